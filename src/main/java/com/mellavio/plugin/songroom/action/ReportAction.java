package com.mellavio.plugin.songroom.action;

import android.util.Log;

/**
 * Reports a user action in the rooms (e.g. "ktv_loginRoom", "ktv_orderSong") to the log.
 */
public class ReportAction {
    private static final String TAG = "ReportAction";

    public static void reportAction(String action) {
        Log.i(TAG, action);
    }
}
