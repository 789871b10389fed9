/*
 * Builds every log line from a level prefix, the bracketed tag, a bracketed local timestamp and
 * the message, then writes it to Logcat under the caller's tag. Each method picks its own prefix
 * and Logcat priority. info and warn reuse the [ANDROID] prefix but log at info and warn priority,
 * and error is the only method that logs at error priority.
 */
package com.mellavio.sqy4android.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 日志管理中心
public class Logger {
    // 日志前缀常量
    private static final String FLUTTER_TAG = "[FLUTTER]";
    private static final String ANDROID_TAG = "[ANDROID]";
    private static final String COMMUNICATION_TAG = "[COMMUNICATION]";
    private static final String ERROR_TAG = "[ERROR]";
    private static final String DEBUG_TAG = "[DEBUG]";
    
    // Flutter日志
    public static void flutter(String tag, String message) {
        String formattedMessage = FLUTTER_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.d(tag, formattedMessage);
    }
    
    // Android日志
    public static void android(String tag, String message) {
        String formattedMessage = ANDROID_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.d(tag, formattedMessage);
    }
    
    // 通信日志
    public static void communication(String tag, String message, String direction) {
        String timestamp = getCurrentTimestamp();
        // An empty direction adds nothing, giving [COMMUNICATION][tag]; a direction such as
        // Android→Flutter gives [COMMUNICATION][Android→Flutter][tag]. The direction must not be
        // null, since isEmpty is called on it.
        String directionTag = direction.isEmpty() ? "" : "[" + direction + "]";
        String formattedMessage = COMMUNICATION_TAG + directionTag + "[" + tag + "] [" + timestamp + "] " + message;
        Log.d(tag, formattedMessage);
    }
    
    // 错误日志
    public static void error(String tag, String message) {
        String formattedMessage = ERROR_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.e(tag, formattedMessage);
    }
    
    // 调试日志
    public static void debug(String tag, String message) {
        String formattedMessage = DEBUG_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.d(tag, formattedMessage);
    }
    
    // 信息日志
    public static void info(String tag, String message) {
        String formattedMessage = ANDROID_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.i(tag, formattedMessage);
    }
    
    // 警告日志
    public static void warn(String tag, String message) {
        String formattedMessage = ANDROID_TAG + "[" + tag + "] [" + getCurrentTimestamp() + "] " + message;
        Log.w(tag, formattedMessage);
    }
    
    // 当前时间戳
    private static String getCurrentTimestamp() {
        // A fresh formatter on each call means no instance is shared between threads that log at
        // the same time; the pattern gives second-level precision in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}
