/*
 * Gson model of a room state push: a type code plus a snapshot of the room, covering ids, subject,
 * the current song and its status, play mode, creator, counts, cover, notice, openness, password
 * and flags for video, stage and performance area. Each field maps to one @SerializedName key. The
 * nested ExtraInfoDTO and the reused RoomInfo.SongInfoDTO carry song details, and toString lists
 * every field for logs.
 */
package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;
import com.mellavio.plugin.songroom.model.RoomInfo;

public class NotifyRoomStateUpdateInfo {

    /**
     * Codes for the type field; only 2, 3 and 4 are named, so other values such as the 5 in the
     * sample have no constant here.
     */
    public static final int ORIGINAL_SONG_CHANGE = 2;
    public static final int ROOM_INFO_CHANGE = 3;
    public static final int ROOM_NOTICE_CHANGE = 4;
    /**
     * type : 5
     * room_id : 1764867308388470786
     * subject :
     * cur_song_id : 1764865755420684290
     * cur_song_creator_id :
     * cur_song_status : 0
     * origin_play : 1
     * create_time : 1691120119
     * creator_name :
     * creator_id :
     * online_count : 4
     * on_stage_count : 3
     * cover_img :
     * extra_info : {"song_id":"","create_time":0,"order":0,"creator":0,"creator_nick_name":""}
     */
    @SerializedName("type")
    private int                type;
    /**
     * Stored as an int rather than a boolean; an absent key leaves 0.
     */
    @SerializedName("allow_video")
    private int                 allowVideo; // 当前房间是否是视频房间
    /**
     * room_id is quoted in the sample, so it stays a String.
     */
    @SerializedName("room_id")
    private String             roomId;
    @SerializedName("subject")
    private String             subject;
    @SerializedName("cur_song_id")
    private String             curSongId;
    @SerializedName("cur_song_creator_id")
    private long               curSongCreatorId;
    /**
     * cur_song_status and origin_play are codes stored as sent; this class maps no names or
     * meanings to them.
     */
    @SerializedName("cur_song_status")
    private int                curSongStatus;
    @SerializedName("origin_play")
    private int                originPlay; //播放方式
    @SerializedName("create_time")
    private long               createTime;
    @SerializedName("creator_name")
    private String             creatorName;
    @SerializedName("creator_id")
    private long               creatorId;
    /**
     * online_count and on_stage_count are stored independently (4 and 3 in the sample); nothing
     * here checks one against the other.
     */
    @SerializedName("online_count")
    private int                onlineCount;
    @SerializedName("cover_img")
    private String             coverImg;
    @SerializedName("on_stage_count")
    private int                onStageCount;
    /**
     * Read as sent; this class does not interpret the code.
     */
    @SerializedName("on_stage_status")
    private int                onStageStatus;  // 自己是否在麦上 0 麦上  1 不在麦上
    /**
     * The annotation sits on the line above the field, so the performance_area key fills
     * performanceStatus despite the different name.
     */
    @SerializedName("performance_area") // 上台表演区
    private int                performanceStatus;  //  0 无表演台 1 有表演台
    /**
     * Null when extra_info is absent; otherwise an ExtraInfoDTO with the song fields shown in the
     * sample.
     */
    @SerializedName("extra_info")
    private ExtraInfoDTO       extraInfo;
    /**
     * Parsed with the shape of RoomInfo.SongInfoDTO, so changes to that class change what this
     * message accepts.
     */
    @SerializedName("song_info")
    private RoomInfo.SongInfoDTO songInfoDTO;
    /**
     * Null when the notice key is absent.
     */
    @SerializedName("notice")
    private String notice;

    /**
     * Underscored names match the keys, and the getters and setters keep that spelling, e.g.
     * getOpen_status.
     */
    @SerializedName("open_status")
    private int open_status;   //  房间是否公开
    @SerializedName("pwd")
    private String pwd;   //  房间密码
    /**
     * song_status is a separate field from cur_song_status; both are read as sent.
     */
    @SerializedName("song_status")
    private int song_status;   //0 停止 1 播放 2 暂停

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

    public int getAllowVideo() {
        return allowVideo;
    }

    public void setAllowVideo(int allowVideo) {
        this.allowVideo = allowVideo;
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

    public RoomInfo.SongInfoDTO getSongInfoDTO() {
        return songInfoDTO;
    }

    public void setSongInfoDTO(RoomInfo.SongInfoDTO songInfoDTO) {
        this.songInfoDTO = songInfoDTO;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCurSongId() {
        return curSongId;
    }

    public void setCurSongId(String curSongId) {
        this.curSongId = curSongId;
    }

    public long getCurSongCreatorId() {
        return curSongCreatorId;
    }

    public void setCurSongCreatorId(long curSongCreatorId) {
        this.curSongCreatorId = curSongCreatorId;
    }

    public int getCurSongStatus() {
        return curSongStatus;
    }

    public void setCurSongStatus(int curSongStatus) {
        this.curSongStatus = curSongStatus;
    }

    public int getOriginPlay() {
        return originPlay;
    }

    public void setOriginPlay(int originPlay) {
        this.originPlay = originPlay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getOnStageCount() {
        return onStageCount;
    }

    public void setOnStageCount(int onStageCount) {
        this.onStageCount = onStageCount;
    }

    public ExtraInfoDTO getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfoDTO extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Null strings and a null extraInfo or songInfoDTO print as null, so a partly filled
        // message still prints.
        return "NotifyRoomStateUpdateInfo{" +
            "type=" + type +
            ", roomId='" + roomId + '\'' +
            ", subject='" + subject + '\'' +
            ", curSongId='" + curSongId + '\'' +
            ", curSongCreatorId=" + curSongCreatorId +
            ", curSongStatus=" + curSongStatus +
            ", originPlay=" + originPlay +
            ", createTime=" + createTime +
            ", creatorName='" + creatorName + '\'' +
            ", creatorId=" + creatorId +
            ", onlineCount=" + onlineCount +
            ", coverImg='" + coverImg + '\'' +
            ", onStageCount=" + onStageCount +
            ", extraInfo=" + extraInfo +
            ", songInfoDTO=" + songInfoDTO +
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
     * Song details nested under extra_info; the sample shows an empty song_id and zeros.
     */
    public static class ExtraInfoDTO {
        /**
         * song_id :
         * create_time : 0
         * order : 0
         * creator : 0
         * creator_nick_name :
         */

        @SerializedName("song_id")
        private String songId;
        /**
         * create_time, order and creator stay 0 when their keys are absent.
         */
        @SerializedName("create_time")
        private long   createTime;
        @SerializedName("order")
        private int    order;
        @SerializedName("creator")
        private long   creator;
        /**
         * Null when creator_nick_name is absent; an empty string, as in the sample, stays empty.
         */
        @SerializedName("creator_nick_name")
        private String creatorNickName;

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

        @Override
        public String toString() {
            return "ExtraInfoDTO{" +
                "songId='" + songId + '\'' +
                ", createTime=" + createTime +
                ", order=" + order +
                ", creator=" + creator +
                ", creatorNickName='" + creatorNickName + '\'' +
                '}';
        }
    }
}
