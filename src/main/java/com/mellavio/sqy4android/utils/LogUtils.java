/*
 * Package-private wrappers that forward to the matching Logger method. logError adds the
 * throwable's stack trace on a new line when a throwable is given, and passes the message
 * unchanged when it is null.
 */
package com.mellavio.sqy4android.utils;

import android.util.Log;

// 日志工具类
class LogUtils {
    public static void logFlutter(String tag, String message) {
        Logger.flutter(tag, message);
    }
    
    public static void logAndroid(String tag, String message) {
        Logger.android(tag, message);
    }
    
    public static void logComm(String tag, String message, String direction) {
        Logger.communication(tag, message, direction);
    }
    
    public static void logError(String tag, String message, Throwable throwable) {
        Logger.error(tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
    }
    
    public static void logDebug(String tag, String message) {
        Logger.debug(tag, message);
    }
}
