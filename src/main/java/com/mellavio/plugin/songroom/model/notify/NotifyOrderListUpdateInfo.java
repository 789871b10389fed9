/*
 * Gson model of an order list update: a type code plus the songs list, each song a SongsDTO with
 * ids, creator details, tokens and status codes. Values come straight from the @SerializedName
 * keys with no checks or conversion, and toString prints a short form of each song for logs.
 */
package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotifyOrderListUpdateInfo {
    /**
     * type : 1
     * songs : [{"unique_id":"","song_id":"1717652390994968578","create_time":12332,"order":0,"creator":0,"creator_nick_name":""}]
     */

    @SerializedName("type")
    private int type;
    /**
     * Null if the message has no songs key; setSongs stores the given reference without copying
     * it.
     */
    @SerializedName("songs")
    private List<SongsDTO> songs;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SongsDTO> getSongs() {
        return songs;
    }

    public void setSongs(List<SongsDTO> songs) {
        this.songs = songs;
    }

    @Override
    public String toString() {
        return "NotifyOrderListUpdateInfo{" +
            "type=" + type +
            ", songs=" + songs +
            '}';
    }

    /**
     * One queued song; its own type field is separate from the outer update's type.
     */
    public static class SongsDTO {
        /**
         * unique_id :
         * song_id : 1717652390994968578
         * create_time : 12332
         * order : 0
         * creator : 0
         * creator_nick_name :
         */

        @SerializedName("unique_id")
        private String uniqueId;
        /**
         * Kept as a String because the sample sends song_id quoted; uniqueId is also a String and
         * may be empty, as in the sample.
         */
        @SerializedName("song_id")
        private String songId;
        /**
         * create_time, order and creator are numeric and stay 0 when their keys are absent.
         */
        @SerializedName("create_time")
        private long   createTime;
        @SerializedName("order")
        private int    order;
        @SerializedName("creator")
        private long   creator;
        @SerializedName("creator_nick_name")
        private String creatorNickName;
        /**
         * share_token, krc_token, ready_status and type are not in the sample; absent strings stay
         * null and absent ints stay 0.
         */
        @SerializedName("share_token")
        private String shareToken;
        @SerializedName("krc_token")
        private String krcToken;
        @SerializedName("ready_status")
        private int    readyStatus;
        @SerializedName("type")
        private int    type;
        /**
         * The annex key is read into elocnteData; renaming the field keeps the key, because the
         * annotation sets it.
         */
        @SerializedName("annex")
        private String elocnteData;
        /**
         * creator_avatar is also missing from the sample, so null here is a normal value.
         */
        @SerializedName("creator_avatar")
        private String creatorAvatar;

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public long getCreator() {
            return creator;
        }

        public void setCreator(long creator) {
            this.creator = creator;
        }

        public String getCreatorNickName() {
            return creatorNickName;
        }

        public void setCreatorNickName(String creatorNickName) {
            this.creatorNickName = creatorNickName;
        }

        public String getShareToken() {
            return shareToken;
        }

        public void setShareToken(String shareToken) {
            this.shareToken = shareToken;
        }

        public String getKrcToken() {
            return krcToken;
        }

        public void setKrcToken(String krcToken) {
            this.krcToken = krcToken;
        }

        public int getReadyStatus() {
            return readyStatus;
        }

        public void setReadyStatus(int readyStatus) {
            this.readyStatus = readyStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getElocnteData() {
            return elocnteData;
        }

        public void setElocnteData(String elocnteData) {
            this.elocnteData = elocnteData;
        }

        @Override
        public String toString() {
            // Prints only the ids, nickname and readyStatus; tokens and the annex data do not
            // appear in logs.
            return "SongsDTO{" +
                "uniqueId='" + uniqueId + '\'' +
                ", songId='" + songId + '\'' +
                ", creatorNickName='" + creatorNickName + '\'' +
                ", readyStatus=" + readyStatus +
                '}';
        }
    }
}
