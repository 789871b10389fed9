package com.mellavio.plugin.songroom.utils;

import android.os.SystemClock;

/**
 * Guards buttons against a second tap that follows the first too soon.
 */
public class CheckDoubleClick {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * True when the previous accepted tap was less than 500 ms ago; otherwise this tap is recorded
     * and false is returned. A second check within the same tap (same time) is not a repeat: a
     * button's handler and the method it calls may both check.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now > lastClickTime && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
