// Stand-in for Zego's sample module im.zego.common, which no registry serves: runs work on the main
// thread.
package im.zego.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
