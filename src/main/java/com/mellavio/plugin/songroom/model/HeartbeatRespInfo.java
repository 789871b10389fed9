/*
 * Gson response model: @SerializedName maps interval, attendee_list_seq and gb_personal_state_seq
 * onto int fields, and only interval has a getter.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

public class HeartbeatRespInfo {
    @SerializedName("interval")
    private int interval;


    @SerializedName("attendee_list_seq")
    private int attendeeListSeq;

    @SerializedName("gb_personal_state_seq")
    private int gbPersonalStateSeq;



    public int getInterval() {
        return interval;
    }
}
