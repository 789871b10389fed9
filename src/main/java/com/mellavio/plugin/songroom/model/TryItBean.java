/*
 * Holds one result record with several stream addresses, preview settings, status and message
 * text, and a nested creator record. Each field is private with a get/set or is/set pair that
 * stores and returns values unchanged, so unset fields stay null, 0 or false. Both the class and
 * its CreatorBean are Serializable, and every field is a primitive, a String or a CreatorBean, so
 * an instance can be serialized as a whole.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class structure, so any field
 * change makes earlier serialized instances fail to deserialize.
 */
public class TryItBean implements Serializable {

    /**
     * result and message are free text stored unchanged; status is a separate int that this class
     * never derives from them.
     */
    private String result;
    private String live_type;
    private int live_watch_count;
    /**
     * preview_time is a bare int with no unit defined here, and preview_end and live_preview are
     * separate flags; none is derived from another, so callers set each one.
     */
    private int preview_time;
    private int video_id;
    private int status;
    private boolean preview_end;
    private boolean live_preview;
    private boolean has_block;
    private String media_type;
    /**
     * The four address fields, rtmp_url, hls_url, hls_preview_url and preview_url, are stored
     * independently; this class never chooses between them, and any of them may be null.
     */
    private String rtmp_url;
    private String hls_url;
    private String title;
    /**
     * faye_url and faye_channel are two plain Strings; neither is checked or combined here.
     */
    private String faye_url;
    private String faye_channel;
    /**
     * null until setCreator is called or a deserializer fills it, so readers must check it before
     * calling its getters.
     */
    private CreatorBean creator;
    private String hls_preview_url;
    private String preview_url;
    private boolean horizontal;
    private String message;

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public int getLive_watch_count() {
        return live_watch_count;
    }

    public void setLive_watch_count(int live_watch_count) {
        this.live_watch_count = live_watch_count;
    }

    public boolean isLive_preview() {
        return live_preview;
    }

    public void setLive_preview(boolean live_preview) {
        this.live_preview = live_preview;
    }

    public boolean isPreview_end() {
        return preview_end;
    }

    public void setPreview_end(boolean preview_end) {
        this.preview_end = preview_end;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CreatorBean getCreator() {
        return creator;
    }

    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    public String getFaye_channel() {
        return faye_channel;
    }

    public void setFaye_channel(String faye_channel) {
        this.faye_channel = faye_channel;
    }

    public String getFaye_url() {
        return faye_url;
    }

    public void setFaye_url(String faye_url) {
        this.faye_url = faye_url;
    }

    public boolean isHas_block() {
        return has_block;
    }

    public void setHas_block(boolean has_block) {
        this.has_block = has_block;
    }

    public String getHls_preview_url() {
        return hls_preview_url;
    }

    public void setHls_preview_url(String hls_preview_url) {
        this.hls_preview_url = hls_preview_url;
    }

    public String getHls_url() {
        return hls_url;
    }

    public void setHls_url(String hls_url) {
        this.hls_url = hls_url;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public int getPreview_time() {
        return preview_time;
    }

    public void setPreview_time(int preview_time) {
        this.preview_time = preview_time;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    /**
     * Static nested and Serializable, so it can be created without a TryItBean and serialized both
     * on its own and as the creator field.
     */
    public static class CreatorBean implements Serializable{

        private int user_id;
        private String nickname;
        /**
         * displayname is a String here, whereas TeacherBean and UserBean type a field of the same
         * name as Object.
         */
        private String displayname;
        private String description;
        private String information;
        private String background;
        private String avatar;
        /**
         * followed is a boolean here, while UserBean keeps an int field of that name.
         */
        private boolean followed;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
