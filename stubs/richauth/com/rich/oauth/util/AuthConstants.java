// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.rich.oauth.util;

public final class AuthConstants {
    /** Login pressed with the terms unchecked: shake the terms and show the check tip. */
    public static final int AUTHUNCHECKWAY_SHAKE = 1;

    private AuthConstants() {
    }
}
