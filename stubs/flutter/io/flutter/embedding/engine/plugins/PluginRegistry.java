// Stand-in for the Flutter embedding (io.flutter): the engine's plug-ins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
