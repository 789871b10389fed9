package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of cmd 6010: a song was ordered and is next but one, so its singer prepares it.
 * {"unique_id","song_id","type":0 song|2 recitation,"share_token","annex":recitation JSON text}.
 */
public class NotifyPreOrderUpdateInfo {

    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("song_id")
    private String songId;
    @SerializedName("type")
    private int type;
    @SerializedName("share_token")
    private String shareToken;
    /**
     * For a recitation: {"accompany","author","content","title"} as text.
     */
    @SerializedName("annex")
    private String elocnteData;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSongId() {
        return songId;
    }

    public int getType() {
        return type;
    }

    public String getShareToken() {
        return shareToken;
    }

    public String getElocnteData() {
        return elocnteData;
    }

    @Override
    public String toString() {
        return "NotifyPreOrderUpdateInfo{" +
            "uniqueId='" + uniqueId + '\'' +
            ", songId='" + songId + '\'' +
            ", type=" + type +
            ", shareToken='" + shareToken + '\'' +
            ", elocnteData='" + elocnteData + '\'' +
            '}';
    }
}
