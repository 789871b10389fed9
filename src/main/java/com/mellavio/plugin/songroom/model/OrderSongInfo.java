/*
 * Holds one song's unique id, which Gson reads from and writes to the JSON key song_uni_id.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

public class OrderSongInfo {
    @SerializedName("song_uni_id")
    private String songUniId;

    public String getSongUniId() {
        return songUniId;
    }
    public void setSongUniId(String songUniId) {
        this.songUniId = songUniId;
    }
}
