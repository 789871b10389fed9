// Stand-in for the Flutter embedding (io.flutter), which no registry serves: the host of this plug-in code.
// Channels register their handlers here; what the app sends to Dart goes through send().
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers a MethodChannel.MethodCallHandler or EventChannel.StreamHandler (null removes it). */
    void setMessageHandler(String channel, Object handler);

    /** A message from the app to Dart: a method call, or an event of an event channel. */
    void send(String channel, String method, Object arguments);
}
