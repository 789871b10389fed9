/*
 * Shows short, long or centred toasts through the application context, so callers need no
 * Activity.
 */
package com.mellavio.plugin.common;

import android.view.Gravity;
import android.widget.Toast;

import im.zego.common.application.ZegoApplication;

public class ToastUtil {
    public static void showShortToast(String tip) {
        Toast.makeText(ZegoApplication.getAppContext(), tip, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String tip) {
        Toast.makeText(ZegoApplication.getAppContext(), tip, Toast.LENGTH_LONG).show();
    }

    public static void showCenterToast(String tip) {
        Toast toast = Toast.makeText(ZegoApplication.getAppContext(), tip, Toast.LENGTH_SHORT);
        // Centres the toast with zero x and y offsets; the other two methods keep the system's
        // default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
