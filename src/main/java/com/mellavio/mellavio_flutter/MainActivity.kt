package com.mellavio.mellavio_flutter

import android.content.IntentFilter
import android.os.Build
import com.mellavio.sqy4android.aichat.AiVoiceAssistantPlugin
import com.mellavio.sqy4android.widget.WidgetEventReceiver
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * FlutterActivity registers the generated plug-ins; this adds the voice assistant and the receiver that
 * passes the widget's events to Dart, both of which need the engine.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        AiVoiceAssistantPlugin.registerWith(flutterEngine, applicationContext)
        val receiver = WidgetEventReceiver(flutterEngine)
        val filter = IntentFilter("com.mellavio.sqy4android.WIDGET_EVENT")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }
}
