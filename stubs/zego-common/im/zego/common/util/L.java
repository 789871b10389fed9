// Stand-in for Zego's sample module im.zego.common, which no registry serves: short log calls.
package im.zego.common.util;

import android.util.Log;

public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
