/*
 * Room attendee snapshot filled by Gson: the room id, an online count held as a string, two
 * sequence numbers and the list of UserInfo entries. The sequence numbers and the list have
 * setters, while roomId and onlineNum are only readable.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoData {
    public String getRoomId() {
        return roomId;
    }

    @SerializedName("room_id")
    private String roomId;
    @SerializedName("attendee_list_seq")
    private int attendeeListSeq;
    @SerializedName("online_num")
    private String onlineNum;

    public int getGbPersonalStateSeq() {
        return gbPersonalStateSeq;
    }

    public void setGbPersonalStateSeq(int gbPersonalStateSeq) {
        this.gbPersonalStateSeq = gbPersonalStateSeq;
    }

    @SerializedName("gb_personal_state_seq")
    private int gbPersonalStateSeq;
    /**
     * Null when the JSON has no attendee_list key; getAttendeeList hands back this same list
     * object.
     */
    @SerializedName("attendee_list")
    private List<UserInfo> attendeeList;


    public String getOnlineNum() {
        return onlineNum;
    }


    public int getAttendeeListSeq() {
        return attendeeListSeq;
    }

    public void setAttendeeListSeq(int attendeeListSeq) {
        this.attendeeListSeq = attendeeListSeq;
    }

    public List<UserInfo> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<UserInfo> attendeeList) {
        this.attendeeList = attendeeList;
    }
}
