/*
 * Registers a factory that builds KsadNativeView instances for the platform view type, and keeps
 * the host activity current through the ActivityAware callbacks so that each new view gets it. The
 * activity is set on attach and reattach and cleared on both detaches. The factory reads it only
 * when Flutter asks for a view, so views can be created only while an activity is attached.
 */
package com.torlanex.ksad.native_

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Registers the native ad view (view type com.torlanex.ksad/NativeView); its views need the host activity. */
class KsadNativePlugin : FlutterPlugin, ActivityAware {
    /**
     * Written by the lifecycle callbacks and read by the factory; it is null from a detach until
     * the next attach.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        // The creation arguments are cast without a check, so Dart must pass a map with string
        // keys when it creates this view.
        binding.platformViewRegistry.registerViewFactory("com.torlanex.ksad/NativeView", object : PlatformViewFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
                KsadNativeView(context, activity!!, messenger, viewId, args as Map<String, Any?>)
        })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * The activity is cleared during a configuration change until
     * onReattachedToActivityForConfigChanges supplies the new one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
