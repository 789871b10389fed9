// Stand-in for the Flutter embedding (io.flutter): the Dart side of the engine. It keeps each channel's handler,
// lets a script or test play Dart (invokeFromDart, listenFromDart) and records every reply and every message
// that the app sends to Dart, in order; a handler that throws answers Dart with an error, and a reply or message
// sent off the main thread throws, as in Flutter.
package io.flutter.embedding.engine.dart;

import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        onMainThread();
        messages.add("to Dart " + channel + " " + method + " " + arguments);
    }

    /** The channels that have a handler, sorted. */
    public List<String> channels() {
        return new ArrayList<>(new TreeSet<>(handlers.keySet()));
    }

    /** Dart calls a method; the reply (now or later) is recorded as "reply channel method: ...". */
    public void invokeFromDart(String channel, String method, Object arguments) {
        String tag = "reply " + channel + " " + method + ": ";
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            messages.add(tag + "MissingPluginException(no handler on this channel)");
            return;
        }
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                onMainThread();
                messages.add(tag + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                onMainThread();
                messages.add(tag + "error " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void notImplemented() {
                onMainThread();
                messages.add(tag + "notImplemented");
            }
        };
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null); // as Flutter's channel answers a handler that throws
        }
    }

    /** Dart listens to an event channel; each event is recorded as "event channel: ...". */
    public void listenFromDart(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) {
            messages.add("event " + channel + ": MissingPluginException(no handler on this channel)");
            return;
        }
        ((EventChannel.StreamHandler) handler).onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                messages.add("event " + channel + ": " + event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                messages.add("event " + channel + ": error " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void endOfStream() {
                messages.add("event " + channel + ": end");
            }
        });
    }

    /** Flutter takes replies and messages on the platform (main) thread only, and throws on any other. */
    private static void onMainThread() {
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }

    /** Every reply, event and call that reached Dart so far, in order. */
    public List<String> messages() {
        return messages;
    }
}
