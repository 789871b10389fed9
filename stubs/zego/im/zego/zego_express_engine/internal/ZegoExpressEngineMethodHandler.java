// Stand-in for the Zego Express Flutter plug-in (im.zego.zego_express_engine), which no registry serves:
// the Dart method calls the app forwards by reflection, done on the stand-in engine: create and destroy it, log
// in and out of a room, publish and play streams. The engine's room-state, room-user and room-stream updates
// go to the event sink given at creation, as maps naming the event under "method". Any other method is
// absent, which the caller answers as not implemented.
package im.zego.zego_express_engine.internal;

import android.app.Application;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class ZegoExpressEngineMethodHandler {
    private ZegoExpressEngineMethodHandler() {
    }

    public static void initApiCalledCallback() {
        ZegoLog.log("[initApiCalledCallback] engine %s", ZegoExpressEngine.getEngine() != null ? "exists" : "not created");
    }

    /** Arguments: appID (number) and appSign (string). */
    public static void createEngine(MethodCall call, MethodChannel.Result result, PluginRegistry.Registrar registrar,
                                    FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink sink) {
        create(call.arguments, binding, sink, result);
    }

    /** Argument profile: a map with appID and appSign. */
    public static void createEngineWithProfile(MethodCall call, MethodChannel.Result result, PluginRegistry.Registrar registrar,
                                               FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink sink) {
        create(call.argument("profile"), binding, sink, result);
    }

    private static void create(Object arguments, FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink sink,
                               MethodChannel.Result result) {
        ZegoEngineProfile profile = new ZegoEngineProfile();
        // Only appID and appSign are read here; the plug-in also uses the scenario (and, for the
        // older createEngine call, isTestEnv), which are ignored.
        if (arguments instanceof Map) {
            Object appID = ((Map<?, ?>) arguments).get("appID");
            Object appSign = ((Map<?, ?>) arguments).get("appSign");
            if (appID instanceof Number) profile.appID = ((Number) appID).longValue();
            if (appSign instanceof String) profile.appSign = (String) appSign;
        }
        if (binding != null && binding.getApplicationContext() instanceof Application) {
            profile.application = (Application) binding.getApplicationContext();
        }
        ZegoExpressEngine engine = ZegoExpressEngine.createEngine(profile, null);
        // Publisher-state and player-state events are not passed to the sink here, unlike the
        // plug-in, whose handler sends those to Dart as well.
        if (sink != null) engine.setEventHandler(new EventSender(sink));
        result.success(null);
    }

    public static void destroyEngine(MethodCall call, MethodChannel.Result result) {
        ZegoExpressEngine.destroyEngine(() -> result.success(null));
    }

    /** Arguments: roomID, user {userID, userName}, config {maxMemberCount, isUserStatusNotify}; answers {errorCode, extendedData}. */
    public static void loginRoom(MethodCall call, MethodChannel.Result result) {
        Map<?, ?> user = call.argument("user"), config = call.argument("config");
        // The config's token is not read here, unlike the plug-in, which copies it into the room
        // config.
        ZegoRoomConfig roomConfig = new ZegoRoomConfig();
        if (config != null && config.get("maxMemberCount") instanceof Number) {
            roomConfig.maxMemberCount = ((Number) config.get("maxMemberCount")).intValue();
        }
        roomConfig.isUserStatusNotify = config != null && Boolean.TRUE.equals(config.get("isUserStatusNotify"));
        ZegoExpressEngine.getEngine().loginRoom(call.argument("roomID"),
                new ZegoUser((String) user.get("userID"), (String) user.get("userName")), roomConfig,
                (errorCode, extendedData) -> result.success(map("errorCode", errorCode, "extendedData", extendedData.toString())));
    }

    /** Argument roomID (all rooms when absent); answers {errorCode, extendedData}. */
    public static void logoutRoom(MethodCall call, MethodChannel.Result result) {
        String roomID = call.argument("roomID");
        if (roomID != null) ZegoExpressEngine.getEngine().logoutRoom(roomID);
        else ZegoExpressEngine.getEngine().logoutRoom();
        result.success(map("errorCode", 0, "extendedData", "{}"));
    }

    /** Arguments: streamID, channel (0 main, 1 aux), config {roomID}. */
    public static void startPublishingStream(MethodCall call, MethodChannel.Result result) {
        Map<?, ?> config = call.argument("config");
        ZegoPublisherConfig publisherConfig = new ZegoPublisherConfig();
        if (config != null && config.get("roomID") instanceof String && !((String) config.get("roomID")).isEmpty()) {
            publisherConfig.roomID = (String) config.get("roomID");
        }
        ZegoExpressEngine.getEngine().startPublishingStream(call.argument("streamID"), publisherConfig, channel(call));
        result.success(null);
    }

    /** Argument: channel. */
    public static void stopPublishingStream(MethodCall call, MethodChannel.Result result) {
        ZegoExpressEngine.getEngine().stopPublishingStream(channel(call));
        result.success(null);
    }

    /** Argument: streamID (the stand-in draws no video, so the canvas is not read). */
    public static void startPlayingStream(MethodCall call, MethodChannel.Result result) {
        ZegoExpressEngine.getEngine().startPlayingStream(call.argument("streamID"), null);
        result.success(null);
    }

    public static void stopPlayingStream(MethodCall call, MethodChannel.Result result) {
        ZegoExpressEngine.getEngine().stopPlayingStream(call.argument("streamID"));
        result.success(null);
    }

    private static ZegoPublishChannel channel(MethodCall call) {
        Number channel = call.argument("channel");
        return ZegoPublishChannel.values()[channel != null ? channel.intValue() : 0];
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Enums go as their index, users and streams as maps, extended data as JSON text. */
    private static final class EventSender extends IZegoEventHandler {
        private final EventChannel.EventSink sink;

        EventSender(EventChannel.EventSink sink) {
            this.sink = sink;
        }

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            sink.success(map("method", "onRoomStateUpdate", "roomID", roomID, "state", state.ordinal(), "errorCode", errorCode,
                    "extendedData", extendedData.toString()));
        }

        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (ZegoUser u : userList) users.add(map("userID", u.userID, "userName", u.userName));
            sink.success(map("method", "onRoomUserUpdate", "roomID", roomID, "updateType", updateType.ordinal(), "userList", users));
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList,
                                       JSONObject extendedData) {
            List<Map<String, Object>> streams = new ArrayList<>();
            for (ZegoStream s : streamList) {
                streams.add(map("user", map("userID", s.user.userID, "userName", s.user.userName), "streamID", s.streamID,
                        "extraInfo", s.extraInfo));
            }
            sink.success(map("method", "onRoomStreamUpdate", "roomID", roomID, "updateType", updateType.ordinal(),
                    "streamList", streams, "extendedData", extendedData.toString()));
        }
    }
}
