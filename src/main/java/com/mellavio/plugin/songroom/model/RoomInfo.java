/*
 * Holds a room's state as read from JSON, with each field filled from the key named in its
 * @SerializedName string and a nested SongInfoDTO for the song entry. Fields are filled by a JSON
 * mapper or the setters and read back through the getters. Two flags are also offered as booleans,
 * isAllowVideo here and isPauseing on the nested class, and each is true only for the value 1.
 * Both classes implement Serializable, so a RoomInfo and its song can be written together with
 * Java serialization.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All fields are private and reached only through the accessors below. A missing JSON key leaves
 * ints and longs at 0 and leaves strings and songInfo at null, so callers have to treat null as
 * not sent.
 */
public class RoomInfo implements Serializable {

    /**
     * Each annotation fixes the JSON key, so a Java field can be renamed without changing the wire
     * format, but editing the annotation string changes which key fills the field.
     */
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("subject")
    private String subject;
    @SerializedName("creator_id")
    private long creatorId;
    @SerializedName("creator_name")
    private String creatorName;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("origin_play")
    private int originPlay;
    /**
     * Refers to a separate SongInfoDTO instance, which is null when the key is absent, so check it
     * before calling its getters.
     */
    @SerializedName("song_info")
    private SongInfoDTO songInfo;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("online_count")
    private int onlineCount;
    @SerializedName("notice")
    private String notice;
    /**
     * open_status and song_status keep snake_case field names, and their accessors getOpen_status
     * and getSong_status carry the same spelling.
     */
    @SerializedName("open_status")
    private int open_status;
    @SerializedName("pwd")
    private String pwd;
    @SerializedName("song_status")
    private int song_status;
    /**
     * The key performance_area fills performanceStatus, so search by the key rather than by the
     * accessor name when tracing this value.
     */
    @SerializedName("performance_area")
    private int performanceStatus;
    @SerializedName("on_stage_status")
    private int onStageStatus;
    /**
     * Kept as the raw int; isAllowVideo turns it into a boolean.
     */
    @SerializedName("allow_video")
    private int allowVideo;

    public int getPerformanceStatus() {
        return performanceStatus;
    }

    public void setPerformanceStatus(int performanceStatus) {
        this.performanceStatus = performanceStatus;
    }

    public int getOnStageStatus() {
        return onStageStatus;
    }

    public void setOnStageStatus(int onStageStatus) {
        this.onStageStatus = onStageStatus;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getOpen_status() {
        return open_status;
    }

    public void setOpen_status(int open_status) {
        this.open_status = open_status;
    }

    public int getSong_status() {
        return song_status;
    }

    public void setSong_status(int song_status) {
        this.song_status = song_status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOriginPlay() {
        return originPlay;
    }

    public void setOriginPlay(int originPlay) {
        this.originPlay = originPlay;
    }

    public SongInfoDTO getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfoDTO songInfo) {
        this.songInfo = songInfo;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * True only for exactly 1, so 0 (also the default when the key is missing), 2 or -1 all give
     * false. Gson maps fields rather than getters, so with Gson this boolean never appears in
     * serialized JSON.
     */
    public boolean isAllowVideo(){
        return allowVideo == 1;
    }

    public void setAllowVideo(int allowVideo) {
        this.allowVideo = allowVideo;
    }

    /**
     * Returns the raw number, for callers that need more than the 1-or-not test of isAllowVideo.
     */
    public int getAllowVideo() {
        return allowVideo;
    }

    /**
     * Prints every field, pwd included. songInfo is concatenated through its own toString, which
     * SongInfoDTO does not override, so that part shows the class name and hash code, or null when
     * the field is unset.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomId='" + roomId + '\'' +
                ", subject='" + subject + '\'' +
                ", creatorId=" + creatorId +
                ", creatorName='" + creatorName + '\'' +
                ", createTime=" + createTime +
                ", originPlay=" + originPlay +
                ", songInfo=" + songInfo +
                ", coverImg='" + coverImg + '\'' +
                ", onlineCount=" + onlineCount +
                ", notice='" + notice + '\'' +
                ", open_status=" + open_status +
                ", pwd='" + pwd + '\'' +
                ", song_status=" + song_status +
                ", performanceStatus=" + performanceStatus +
                ", onStageStatus=" + onStageStatus +
                ", allowVideo=" + allowVideo +
                '}';
    }

    /**
     * Implements Serializable because RoomInfo holds one in a non-transient field. Without it,
     * Java serialization of a RoomInfo would throw NotSerializableException once songInfo is set.
     */
    public static class SongInfoDTO  implements Serializable {

        @SerializedName("song_id")
        private String songId;
        @SerializedName("ready_status")
        private int readyStatus;
        /**
         * Uses the same key as RoomInfo's create_time but is read from the nested song object, so
         * the two values are independent.
         */
        @SerializedName("create_time")
        private long createTime;
        @SerializedName("order")
        private int order;
        @SerializedName("type")
        private int type;
        @SerializedName("creator")
        private long creator;
        @SerializedName("creator_nick_name")
        private String creatorNickName;
        @SerializedName("creator_avatar")
        private String creatorAvatar;

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        /**
         * The key annex fills elocnteData, and the accessors follow the field name, not the key.
         */
        @SerializedName("annex")
        private String elocnteData;

        @SerializedName("unique_id")
        private String uniqueId;

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        @SerializedName("share_token")
        private String shareToken;

        @SerializedName("krc_token")
        private String krcToken;

        /**
         * pause_status == 1 暂停
         */
        @SerializedName("pause_status")
        private int pauseStatus;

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

        /**
         * Private, so code outside this class reads the value only through isPauseing.
         * setPauseStatus stays public, so the value can be written but not read back raw.
         */
        private int getPauseStatus() {
            return pauseStatus;
        }

        /**
         * True only when the value is 1; 0, which is the default for a missing key, and any other
         * number give false.
         */
        public boolean isPauseing(){
            return getPauseStatus() == 1;
        }

        public void setPauseStatus(int pauseStatus) {
            this.pauseStatus = pauseStatus;
        }
    }
}
