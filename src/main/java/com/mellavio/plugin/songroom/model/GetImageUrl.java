package com.mellavio.plugin.songroom.model;

/**
 * Answer of /api/v2/server/upload (fastjson): the address the uploaded file is served at.
 */
public class GetImageUrl {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
