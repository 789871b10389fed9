// Stand-in for Zego's sample module im.zego.common, which no registry serves: the Application that
// keeps the app context for code that has no Activity at hand.
package im.zego.common.application;

import android.app.Application;
import android.content.Context;

public class ZegoApplication extends Application {

    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
