/*
 * Room participant record that Gson fills from the JSON keys named in @SerializedName; followed
 * has no annotation, so Gson maps it by its field name. Role, mic and stage are stored as raw ints
 * and read through the is* helpers, for example role 4 meaning host and mic 2 meaning open. Most
 * setters return this so calls can be chained. Identity rests on uid alone, and update copies
 * display and stage state from another record into this one, so an instance held in a collection
 * can be refreshed in place.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class UserInfo implements Serializable {
    /**
     * Role codes compared against role by isAudience, isSinging, isHomeOwner and isHost; any other
     * value, including the default 0, makes all four return false.
     */
    public static final int ROLE_AUDIENCE = 1;
    public static final int ROLE_SINGER = 2;
    public static final int ROLE_HOME_OWNER = 3;
    public static final int ROLE_HOST = 4;

    @SerializedName("room_id")
    private String roomId;
    @SerializedName("uid")
    private long uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("role")
    private int role;

    /**
     * Kept as an int rather than a boolean; isFollowed returns the number unchanged, so callers
     * interpret it themselves.
     */
    private int followed;

    public SongBean getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongBean songInfo) {
        this.songInfo = songInfo;
    }

    /**
     * Stays null when the JSON has no song_info key and setSongInfo has not run.
     */
    @SerializedName("song_info")
    private SongBean songInfo;

    /**
     * Song entry attached to a user; its fields carry no annotations, so Gson matches JSON keys to
     * these snake_case field names exactly.
     */
    public static class SongBean implements Serializable {

        private String song_id;
        private long creator;
        private String creator_nick_name;
        private String creator_avatar;
        private String share_token;
        private String krc_token;
        private int ready_status;
        private int raise_status;
        private int type;
        private String song_name;

        public void setSong_id(String song_id) {
            this.song_id = song_id;
        }

        public String getSong_id() {
            return song_id;
        }

        public void setCreator(long creator) {
            this.creator = creator;
        }

        public long getCreator() {
            return creator;
        }

        public void setCreator_nick_name(String creator_nick_name) {
            this.creator_nick_name = creator_nick_name;
        }

        public String getCreator_nick_name() {
            return creator_nick_name;
        }

        public void setCreator_avatar(String creator_avatar) {
            this.creator_avatar = creator_avatar;
        }

        public String getCreator_avatar() {
            return creator_avatar;
        }

        public void setShare_token(String share_token) {
            this.share_token = share_token;
        }

        public String getShare_token() {
            return share_token;
        }

        public void setKrc_token(String krc_token) {
            this.krc_token = krc_token;
        }

        public String getKrc_token() {
            return krc_token;
        }

        public void setReady_status(int ready_status) {
            this.ready_status = ready_status;
        }

        public int getReady_status() {
            return ready_status;
        }

        public void setRaise_status(int raise_status) {
            this.raise_status = raise_status;
        }

        public int getRaise_status() {
            return raise_status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setSong_name(String song_name) {
            this.song_name = song_name;
        }

        public String getSong_name() {
            return song_name;
        }
    }

    @SerializedName("login_timestamp")
    private long loginTimeStamp;

    @SerializedName("isBlackList")
    private boolean isBlackList;

    public int getWaitIndex() {
        return waitIndex;
    }

    public void setWaitIndex(int waitIndex) {
        this.waitIndex = waitIndex;
    }

    public int getWaitState() {
        return waitState;
    }

    public void setWaitState(int waitState) {
        this.waitState = waitState;
    }

    /**
     * Waiting-stage state and position; update never copies these, so they change only through
     * their own setters or deserialization.
     */
    @SerializedName("waitstage_state")
    private int waitState;
    @SerializedName("waitstage_index")
    private int waitIndex;
    /**
     * Raw mic code: isMicOpen treats only 2 as open and setMicOpen writes 2 or 1, so a default 0
     * from missing JSON also reads as closed.
     */
    @SerializedName("mic")
    private int mic;
    /**
     * isOnstage treats only 2 as on stage; the default 0 reads as off stage.
     */
    @SerializedName("onstage_state")
    private int onstageState;
    @SerializedName("mic_index")
    private int micIndex;

    public int isFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public boolean isBlackList() {
        return isBlackList;
    }


    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }

    /**
     * Sets only uid, nick name and role; roomId and the remaining fields keep Java defaults (null,
     * 0 or false) until set.
     */
    public UserInfo(long uid, String nickName, int role) {
        this.uid = uid;
        this.nickName = nickName;
        this.role = role;
    }

    public UserInfo() {
    }

    /**
     * Returns this for chaining, e.g. new UserInfo().setRoomID(r).setUid(7).setRole(ROLE_HOST).
     */
    public UserInfo setRoomID(String roomID) {
        this.roomId = roomID;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getUserID() {
        return uid;
    }

    public UserInfo setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public UserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public UserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public int getRole() {
        return role;
    }

    public UserInfo setRole(int role) {
        this.role = role;
        return this;
    }

    public long getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public UserInfo setLoginTimeStamp(long loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
        return this;
    }

    public boolean isMicOpen() {
        return mic == 2;
    }

    /**
     * Example: setMicOpen(false) stores 1 and isMicOpen then returns false; setMicOpen(true)
     * stores 2 and it returns true.
     */
    public UserInfo setMicOpen(boolean open) {
        this.mic = open ? 2 : 1;
        return this;
    }

    public int getMic() {
        return mic;
    }

    public int getOnstageState() {
        return onstageState;
    }

    public UserInfo setOnstageState(int onstageState) {
        this.onstageState = onstageState;
        return this;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public UserInfo setMicIndex(int micIndex) {
        this.micIndex = micIndex;
        return this;
    }

    public boolean isHost() {
        return role == ROLE_HOST;
    }

    public boolean isHomeOwner() {
        return role == ROLE_HOME_OWNER;
    }

    public boolean isSinging() {
        return role == ROLE_SINGER;
    }

    public boolean isAudience() {
        return role == ROLE_AUDIENCE;
    }

    public boolean isOnstage() {
        return onstageState == 2;
    }

    /**
     * Copies nick name, avatar, role, login time, mic, stage state and mic index; uid, roomId,
     * songInfo, the wait fields, isBlackList and followed keep their current values. A null
     * argument throws NullPointerException.
     */
    public void update(UserInfo meetingUserInfo) {
        this.nickName = meetingUserInfo.nickName;
        this.avatar = meetingUserInfo.avatar;
        this.role = meetingUserInfo.role;
        this.loginTimeStamp = meetingUserInfo.loginTimeStamp;
        this.mic = meetingUserInfo.mic;
        this.onstageState = meetingUserInfo.onstageState;
        this.micIndex = meetingUserInfo.micIndex;
    }

    /**
     * Records with the same uid are equal even if every other field differs; the getClass check
     * keeps a subclass instance from equalling a plain UserInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo userInfo = (UserInfo) o;
        return uid == userInfo.uid;
    }

    /**
     * Hashes uid alone to match equals; calling setUid while the object is a HashMap key or in a
     * HashSet leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    /**
     * Debug text; leaves out songInfo, waitState and waitIndex.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "roomId='" + roomId + '\'' +
                ", uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", role=" + role +
                ", loginTimeStamp=" + loginTimeStamp +
                ", mic=" + mic +
                ", onstageState=" + onstageState +
                ", micIndex=" + micIndex +
                ", isBlackList=" + isBlackList +
                ", followed=" + followed +
                '}';
    }
}
