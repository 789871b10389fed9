// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.rich.oauth.util;

import android.util.Log;

public final class RichLogUtil {
    private RichLogUtil() {
    }

    public static void e(String message) {
        Log.e("RichAuth", message);
    }
}
