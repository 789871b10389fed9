/*
 * Model of a song play-state push: a type code for play or pause and the list of affected songs,
 * each a SongsBean. It has no @SerializedName annotations, so JSON keys map by field name, and the
 * fields use the snake_case key names such as unique_id. Both classes implement Serializable, so a
 * parsed message can be passed whole through Java serialization, for example in an Android Intent
 * or Bundle.
 */
package com.mellavio.plugin.songroom.model.notify;

import java.io.Serializable;
import java.util.List;

public class NotifySongPlayStateChangeInfo implements Serializable {

    /**
     * Values for the outer type: RESUME is 0 and PASUE is 1.
     */
    public static final int RESUME = 0;
    public static final int PASUE = 1;

    /**
     * type : 0
     * songs : [{"unique_id":"1723154346818322434","song_id":"1723154346789142530","create_time":1695975958,"creator":0,"creator_nick_name":"","creator_avatar":"","share_token":"","krc_token":"","ready_status":1,"type":0}]
     */

    private int type; // 0 播放 1 暂停
    /**
     * Null when songs is absent; setSongs stores the given list as is.
     */
    private List<SongsBean> songs;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SongsBean> getSongs() {
        return songs;
    }

    public void setSongs(List<SongsBean> songs) {
        this.songs = songs;
    }

    /**
     * One affected song; its pause_status and type are per song and separate from the outer type.
     */
    public static class SongsBean implements Serializable{

        /**
         * unique_id and song_id stay Strings, as the sample quotes them.
         */
        private String unique_id;
        private String song_id;
        private long   create_time;
        private int    creator;
        private String creator_nick_name;
        private String creator_avatar;
        /**
         * share_token and krc_token stay null when absent, and empty when sent as "" like in the
         * sample.
         */
        private String share_token;
        private String krc_token;
        /**
         * ready_status is 1 in the sample; raise_status is not in the sample and stays 0 when
         * absent.
         */
        private int    ready_status;
        private int    raise_status;
        private int    pause_status; // 0 播放 1 暂停
        private int    type;

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String getSong_id() {
            return song_id;
        }

        public void setSong_id(String song_id) {
            this.song_id = song_id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public String getCreator_nick_name() {
            return creator_nick_name;
        }

        public void setCreator_nick_name(String creator_nick_name) {
            this.creator_nick_name = creator_nick_name;
        }

        public String getCreator_avatar() {
            return creator_avatar;
        }

        public void setCreator_avatar(String creator_avatar) {
            this.creator_avatar = creator_avatar;
        }

        public String getShare_token() {
            return share_token;
        }

        public void setShare_token(String share_token) {
            this.share_token = share_token;
        }

        public String getKrc_token() {
            return krc_token;
        }

        public void setKrc_token(String krc_token) {
            this.krc_token = krc_token;
        }

        public int getReady_status() {
            return ready_status;
        }

        public void setReady_status(int ready_status) {
            this.ready_status = ready_status;
        }

        public int getRaise_status() {
            return raise_status;
        }

        public void setRaise_status(int raise_status) {
            this.raise_status = raise_status;
        }

        public int getPause_status() {
            return pause_status;
        }

        public void setPause_status(int pause_status) {
            this.pause_status = pause_status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
