package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * The annex of an ordered recitation ({"accompany","author","content","title"}), read with Gson.
 */
public class ReciteContent {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
