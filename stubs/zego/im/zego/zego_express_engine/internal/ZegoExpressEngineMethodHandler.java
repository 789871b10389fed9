// Stand-in for the Zego Express Flutter plug-in (im.zego.zego_express_engine), which no registry serves:
// the Dart method calls the app forwards by reflection. createEngine and createEngineWithProfile
// create the stand-in engine; any other method is absent, which the caller answers as not implemented.
package im.zego.zego_express_engine.internal;

import android.app.Application;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.Map;

public final class ZegoExpressEngineMethodHandler {
    private ZegoExpressEngineMethodHandler() {
    }

    public static void initApiCalledCallback() {
        ZegoLog.log("[initApiCalledCallback] engine %s", ZegoExpressEngine.getEngine() != null ? "exists" : "not created");
    }

    /** Arguments: appID (number) and appSign (string). */
    public static void createEngine(MethodCall call, MethodChannel.Result result, PluginRegistry.Registrar registrar,
                                    FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink sink) {
        create(call.arguments, binding, result);
    }

    /** Argument profile: a map with appID and appSign. */
    public static void createEngineWithProfile(MethodCall call, MethodChannel.Result result, PluginRegistry.Registrar registrar,
                                               FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink sink) {
        create(call.argument("profile"), binding, result);
    }

    private static void create(Object arguments, FlutterPlugin.FlutterPluginBinding binding, MethodChannel.Result result) {
        ZegoEngineProfile profile = new ZegoEngineProfile();
        if (arguments instanceof Map) {
            Object appID = ((Map<?, ?>) arguments).get("appID");
            Object appSign = ((Map<?, ?>) arguments).get("appSign");
            if (appID instanceof Number) profile.appID = ((Number) appID).longValue();
            if (appSign instanceof String) profile.appSign = (String) appSign;
        }
        if (binding != null && binding.getApplicationContext() instanceof Application) {
            profile.application = (Application) binding.getApplicationContext();
        }
        ZegoExpressEngine.createEngine(profile, null);
        result.success(null);
    }
}
