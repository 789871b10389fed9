package com.mellavio.sqy4android.aichat;

import android.content.Context;

import com.bytedance.speech.speechengine.SpeechEngine;

/**
 * The speech service's settings, read from system properties (empty when unset): the app's id and token on
 * the service, its address and path, and the dialog resource. configEngineParams hands them, the user id and
 * the AEC model folder to the engine.
 */
public class ConfigManager {

    private static String setting(String name) {
        return System.getProperty("speech." + name, "");
    }

    /** True when the app id, the token and the address are all set. */
    public static boolean validateConfig() {
        return !setting("appid").isEmpty() && !setting("token").isEmpty() && !setting("address").isEmpty();
    }

    public static String getConfigSummary() {
        return "appid=" + setting("appid") + ", address=" + setting("address") + setting("uri")
                + ", resource=" + setting("resource");
    }

    public static void configEngineParams(SpeechEngine engine, Context context, String userId, String aecModelDir) {
        engine.setOptionString("appid", setting("appid"));
        engine.setOptionString("token", setting("token"));
        engine.setOptionString("address", setting("address"));
        engine.setOptionString("uri", setting("uri"));
        engine.setOptionString("resource_id", setting("resource"));
        engine.setOptionString("uid", userId);
        engine.setOptionBoolean("enable_aec", true);
        engine.setOptionString("aec_model_path", aecModelDir);
    }
}
