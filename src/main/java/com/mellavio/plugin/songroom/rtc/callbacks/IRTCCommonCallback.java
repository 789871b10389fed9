/*
 * Single-method callback reporting an operation's result as an integer error code.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

public interface IRTCCommonCallback {
    void onRTCCallback(int errorCode);
}
