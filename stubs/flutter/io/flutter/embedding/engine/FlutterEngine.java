// Stand-in for the Flutter embedding (io.flutter): an engine with no Dart VM. It holds the plug-ins and hands
// them the messenger, the platform-view registry and the host activity, and makes the platform views that Dart asks for.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new LinkedHashMap<>();
    private final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;
    private int nextViewId;

    public FlutterEngine(Context context) {
        PlatformViewRegistry registry = (type, factory) -> viewFactories.putIfAbsent(type, factory) == null;
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, registry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Flutter's registry also has has, get, remove and removeAll, but this stub offers only add,
     * which, as in Flutter, skips a plug-in whose class was already added.
     */
    public PluginRegistry getPlugins() {
        return new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                if (plugins.containsKey(plugin.getClass())) return;
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(pluginBinding);
                if (activityBinding != null && plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        };
    }

    /** The view factories that plug-ins registered, by view type. */
    public Map<String, PlatformViewFactory> getPlatformViewFactories() {
        return viewFactories;
    }

    /** Dart creates a platform view: its type's factory makes it with the next view id, shown in the host activity. */
    public PlatformView createPlatformView(String viewType, Object args) {
        Activity activity = activityBinding.getActivity();
        PlatformView view = viewFactories.get(viewType).create(activity, nextViewId++, args);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getView());
        return view;
    }

    /**
     * Flutter attaches through getActivityControlSurface().attachToActivity with a lifecycle, but
     * this stub takes the bare activity.
     */
    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
                resultListeners.add(listener);
            }
        };
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener l : new ArrayList<>(resultListeners)) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        resultListeners.clear();
        activityBinding = null;
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins.values()) plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }
}
