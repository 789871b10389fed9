/*
 * Adds three plugin instances to the engine's plugin registry in a fixed order. Each add has its
 * own try block, so a plugin that throws while it is built or attached is logged under TAG and the
 * remaining plugins are still added. No exception reaches the caller.
 */
package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine; FlutterActivity calls it when it configures its engine.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.example.mellavio_keylogin.MellavioKeyloginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mellavio_keylogin, com.example.mellavio_keylogin.MellavioKeyloginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new mellavio.FlutterMellavioAudioPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mellavio_audio, mellavio.FlutterMellavioAudioPlugin", e);
    }
    try {
      // Adding a plugin attaches it to the engine, which is when KsadNativePlugin registers its
      // view factory.
      flutterEngine.getPlugins().add(new com.torlanex.ksad.native_.KsadNativePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ksad, com.torlanex.ksad.native_.KsadNativePlugin", e);
    }
  }
}
