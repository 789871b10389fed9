// Stand-in for the Zego Express Flutter plug-in (im.zego.zego_express_engine), which no registry serves:
// small helpers.
package im.zego.zego_express_engine.internal;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ZegoUtils {
    private ZegoUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
