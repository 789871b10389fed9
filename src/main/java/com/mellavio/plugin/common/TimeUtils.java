package com.mellavio.plugin.common;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as "mm:ss" (minutes not capped at 59); negative values count as 0.
     */
    public static String parseMMSSString(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
