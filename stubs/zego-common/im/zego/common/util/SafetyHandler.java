// Stand-in for Zego's sample module im.zego.common, which no registry serves: a main-thread handler
// bound to an activity's life; its posts are dropped once the activity is destroyed.
package im.zego.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public class SafetyHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private SafetyHandler() {
    }

    public static SafetyHandler with(FragmentActivity activity) {
        SafetyHandler safetyHandler = new SafetyHandler();
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                safetyHandler.onDestroy();
            }
        });
        return safetyHandler;
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return !destroyed && handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
