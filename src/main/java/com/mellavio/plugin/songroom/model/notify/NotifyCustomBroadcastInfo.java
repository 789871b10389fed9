/*
 * Gson model of a custom broadcast carrying a data string, a time in millis and a type code; it
 * has only getters, so its values come from deserialization.
 */
package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;

public class NotifyCustomBroadcastInfo {

    public static final int START_PLAY = 0;
    public static final int PAUSE_PLAY = 1;
    public static final int STOP_PLAY = 2;

    public static final int RESET = 3;

    String data;
    @SerializedName("time")
    long millis;
    @SerializedName("type")
    int type;

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public long getMillis() {
        return millis;
    }
}
