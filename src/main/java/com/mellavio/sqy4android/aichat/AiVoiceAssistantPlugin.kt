/*
 * Bridges a Flutter method channel to an EngineManager voice engine. Dart calls initialize, then
 * start or stop listening, speak, stop speaking and dispose, and each known method answers with a
 * boolean. The channel, engine manager and context live in companion state, so registerWith must
 * run before any call arrives. Initialize must run before engine calls can return true. Message
 * and volume callbacks from the engine are pushed back to Dart over the same channel.
 */
package com.mellavio.sqy4android.aichat

import android.content.Context
import com.mellavio.plugin.common.PreferenceUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AiVoiceAssistantPlugin : MethodChannel.MethodCallHandler {

    companion object {
        private const val CHANNEL_NAME = "ai_voice_assistant"
        internal var channel: MethodChannel? = null
        private var engineManager: EngineManager? = null
        private var context: Context? = null

        fun registerWith(flutterEngine: FlutterEngine, appContext: Context) {
            context = appContext
            channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
            val plugin = AiVoiceAssistantPlugin()
            channel?.setMethodCallHandler(plugin)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // Without an aecModelDir argument, the path falls back to an aec_model folder
                // under the app's files directory.
                val aecModelDir = call.argument<String>("aecModelDir") ?: "${context?.filesDir}/aec_model"
                // Any previous engine is destroyed first, so a repeated initialize does not leave
                // two engines alive.
                engineManager?.destroyEngine()
                engineManager = EngineManager(context, aecModelDir)
                engineManager?.initEngine(PreferenceUtils.getUserId().toString())
                engineManager?.setMessageCallback(object : EngineManager.MessageCallback {
                    override fun onMessage(role: String?, text: String?, isIncremental: Boolean, isFinal: Boolean) {
                        // A null role becomes "log" and null text an empty string, since the map
                        // holds only non-null values.
                        val data = hashMapOf<String, Any>(
                            "role" to (role ?: "log"),
                            "text" to (text ?: ""),
                            "isIncremental" to isIncremental,
                            "isFinal" to isFinal
                        )
                        channel?.invokeMethod("onAiResponse", data)
                    }
                    override fun onVolume(volume: Int) {
                        channel?.invokeMethod("onVolumeChanged", hashMapOf("volume" to volume))
                    }
                })
                result.success(true)
            }
            "startListening" -> {
                // Before initialize or after dispose, engineManager is null, so this and the other
                // engine calls answer false instead of throwing.
                val success = engineManager?.startEngine() ?: false
                result.success(success)
            }
            "stopListening" -> {
                val success = engineManager?.stopEngine() ?: false
                result.success(success)
            }
            "speak" -> {
                val text = call.argument<String>("text")
                // A missing text argument answers false without touching the engine.
                if (text != null) {
                    val success = engineManager?.playCustomTtsText(true, text, true) ?: false
                    result.success(success)
                } else {
                    result.success(false)
                }
            }
            "stopSpeaking" -> {
                val success = engineManager?.cancelSession() ?: false
                result.success(success)
            }
            "dispose" -> {
                engineManager?.destroyEngine()
                engineManager = null
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }
}
