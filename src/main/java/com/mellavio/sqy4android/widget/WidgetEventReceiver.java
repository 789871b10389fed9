/*
 * Receives widget event broadcasts and passes each one to Dart code over a MethodChannel on the
 * engine it was built with. onReceive ignores intents without an action and accepts only the
 * WIDGET_EVENT action. It copies the event_type, widget_id and event_data extras into a map and
 * calls onWidgetEvent on the widget channel. Its only constructor takes an engine, so the system
 * cannot create it from a manifest entry. Code that holds the engine has to create and register it
 * at runtime.
 */
package com.mellavio.sqy4android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellavio.sqy4android.utils.Logger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件事件接收器
 * 用于接收组件事件并转发到Flutter端
 */
public class WidgetEventReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetEventReceiver";
    private static final String CHANNEL = "com.mellavio.sqy4android/widget";
    /**
     * May be null; onReceive then logs an error and drops the event instead of forwarding it.
     */
    private final FlutterEngine flutterEngine;

    public WidgetEventReceiver(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        Logger.android(TAG, "WidgetEventReceiver已创建，包含FlutterEngine");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.android(TAG, "onReceive被调用，Intent: " + intent);
        
        if (intent == null || intent.getAction() == null) {
            Logger.error(TAG, "Intent或Action为null");
            return;
        }
        
        Logger.android(TAG, "Intent动作: " + intent.getAction());
        
        if (intent.getAction().equals("com.mellavio.sqy4android.WIDGET_EVENT")) {
            Logger.communication(TAG, "处理WIDGET_EVENT", "Android→Flutter");
            
            String eventType = intent.getStringExtra("event_type");
            // A missing widget_id extra arrives as -1, and missing string extras arrive as null
            // values in the map.
            int widgetId = intent.getIntExtra("widget_id", -1);
            String eventData = intent.getStringExtra("event_data");
            
            Logger.communication(TAG, "事件详情 - 类型: " + eventType + ", 组件ID: " + widgetId + ", 数据: " + eventData, "Android→Flutter");
            
            // 通过MethodChannel发送事件到Flutter端
            if (flutterEngine != null) {
                Logger.communication(TAG, "FlutterEngine可用，发送事件到Flutter", "Android→Flutter");
                
                try {
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("widgetId", widgetId);
                    eventMap.put("eventType", eventType);
                    eventMap.put("eventData", eventData);
                    
                    Logger.communication(TAG, "发送事件到Flutter: " + eventMap, "Android→Flutter");
                    
                    // A new channel object is built for each event, on the same name and
                    // messenger. invokeMethod is called without a result handler, so a reply or a
                    // missing Dart handler goes unseen, and the success log only means the call
                    // was sent.
                    MethodChannel methodChannel = new MethodChannel(
                            flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
                    
                    methodChannel.invokeMethod("onWidgetEvent", eventMap);
                    Logger.communication(TAG, "事件发送到Flutter成功", "Android→Flutter");
                } catch (Exception e) {
                    Logger.error(TAG, "发送事件到Flutter时出错: " + e.getMessage());
                }
            } else {
                Logger.error(TAG, "FlutterEngine为null，无法发送事件到Flutter");
            }
        } else {
            Logger.android(TAG, "未知的Intent动作: " + intent.getAction());
        }
    }
}
