// Stand-in for the Flutter embedding (io.flutter): view type -> factory.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
