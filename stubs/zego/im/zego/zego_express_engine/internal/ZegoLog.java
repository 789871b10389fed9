// Stand-in for the Zego Express Flutter plug-in (im.zego.zego_express_engine), which no registry serves:
// the plug-in's log.
package im.zego.zego_express_engine.internal;

import android.util.Log;
import java.util.IllegalFormatException;

public final class ZegoLog {
    private ZegoLog() {
    }

    public static void log(String format, Object... args) {
        String text;
        try {
            text = String.format(format, args);
        } catch (IllegalFormatException e) {
            text = format;
        }
        Log.i("ZegoExpressPlugin", text);
    }
}
