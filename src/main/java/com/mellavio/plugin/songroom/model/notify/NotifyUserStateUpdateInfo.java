/*
 * Gson model of a user state change: who made it, a type code, a global sequence number, a
 * timestamp and the affected users. The users list is parsed straight into UserInfo, while the
 * nested UserStateInfo describes the same per-user keys and can build a UserInfo itself through
 * toUserInfo.
 */
package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;
import com.mellavio.plugin.songroom.model.UserInfo;

import java.util.ArrayList;

public class NotifyUserStateUpdateInfo {

    /**
     * operator_uid :
     * operator_name :
     * type : 4
     * gb_personal_state_seq : 0
     * timestamp : 1690374723681
     * users : [{"room_id":"","uid":"","nick_name":"","avatar":"","role":3,"mic_index":0,"login_timestamp":1690374712,"mic":2,"onstage_state":2}]
     */

    @SerializedName("operator_uid")
    public  long               operatorUid;
    @SerializedName("operator_name")
    public  String                          operatorName;
    @SerializedName("type")
    public  int                             type; // 2:加入， 3：退出，4：角色更换
    /**
     * Kept as a plain int; this class does not compare it with earlier messages.
     */
    @SerializedName("gb_personal_state_seq")
    public  int                             globalPersonalStateSeq; // 全局状态seq
    @SerializedName("timestamp")
    public  long                            timestamp;
    /**
     * The element type is UserInfo, not UserStateInfo, so each user's keys must match UserInfo's
     * own field mapping.
     */
    @SerializedName("users")
    public  ArrayList<UserInfo> users;

    @Override
    public String toString() {
        // The users list prints through each element's toString.
        return "NotifyUserStateUpdateInfo{" +
            "operatorUid=" + operatorUid +
            ", operatorName='" + operatorName + '\'' +
            ", type=" + type +
            ", globalPersonalStateSeq=" + globalPersonalStateSeq +
            ", timestamp=" + timestamp +
            ", users=" + users +
            '}';
    }

    /**
     * Per-user state with private fields; only uid, nickname and role have getters, and the rest
     * leave only through toUserInfo.
     */
    public static class UserStateInfo {
        /**
         * room_id :
         * uid :
         * nick_name :
         * avatar :
         * role : 3
         * mic_index : 0
         * login_timestamp : 1690374712
         * mic : 2
         * onstage_state : 2
         */

        @SerializedName("room_id")
        private String roomID;
        @SerializedName("uid")
        private long uid;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("role")
        private int    role;
        @SerializedName("mic_index")
        private int    micIndex;
        @SerializedName("login_timestamp")
        private long   loginTimestamp;
        /**
         * Turned into a boolean in toUserInfo, where only 2 counts as open.
         */
        @SerializedName("mic")
        private int mic; // 1 mic close, 2: mic open
        @SerializedName("onstage_state")
        private int    onstageState; //1 STAGE_STATE_VIEWER, 2 STAGE_STATE_ONSTAGE

        public long getUserID() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRole() {
            return role;
        }

        /**
         * Tests role against the UserInfo constants; a role matching none gives false from all
         * three helpers.
         */
        public boolean isHomeOwner() {
            return role == UserInfo.ROLE_HOME_OWNER;
        }

        public boolean isSinging() {
            return role == UserInfo.ROLE_SINGER;
        }

        public boolean isAudience() {
            return role == UserInfo.ROLE_AUDIENCE;
        }

        /**
         * Copies all nine fields into a new UserInfo through its chained setters; mic 2 gives
         * micOpen true and any other value false, so a missing mic key (0) reads as closed.
         */
        public UserInfo toUserInfo(){
            return new UserInfo()
                .setRoomID(roomID)
                .setUid(uid)
                .setNickName(nickName)
                .setAvatar(avatar)
                .setRole(role)
                .setMicIndex(micIndex)
                .setLoginTimeStamp(loginTimestamp)
                .setMicOpen(mic == 2)
                .setOnstageState(onstageState);
        }
    }
}
