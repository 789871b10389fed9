/*
 * Gson model of a user list update: a seq string, an online count and UserUpdateInfo entries, each
 * with role, mic and stage codes plus helpers that test the role and convert to UserInfo.
 */
package com.mellavio.plugin.songroom.model.notify;

import com.google.gson.annotations.SerializedName;
import com.mellavio.plugin.songroom.model.UserInfo;

import java.util.ArrayList;

public class NotifyUserListUpdateInfo {

    @SerializedName("seq")
    public String seq;

    @SerializedName("online_num")
    public int onlineNum;

    @SerializedName("users")
    public ArrayList<UserUpdateInfo> users;

    public static class UserUpdateInfo {
        @SerializedName("room_id")
        public String roomId;

        @SerializedName("uid")
        public long uid;

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("role")
        public int role;

        @SerializedName("mic_index")
        public int micIndex;

        @SerializedName("login_timestamp")
        public long loginTimeStamp;

        @SerializedName("mic")
        public int mic;

        @SerializedName("onstage_state")
        public int onstageState;

        @SerializedName("delta")
        public int delta;

        /**
         * Compares role with the UserInfo constants, so a role matching none of them makes all
         * three role helpers false.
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
         * True only for onstage_state 2; 0 from a missing key and any other code give false.
         */
        public boolean isOnstage() {
            return onstageState == 2;
        }

        /**
         * Reads every value from the argument, not from this object, so pass the entry itself to
         * convert it; mic 2 becomes micOpen true and any other value false, and roomId, micIndex
         * and delta are not copied.
         */
        public UserInfo toUserInfo(UserUpdateInfo userStateInfo) {
            return new UserInfo()
                .setAvatar(userStateInfo.avatar)
                .setMicOpen(userStateInfo.mic == 2)
                .setLoginTimeStamp(userStateInfo.loginTimeStamp)
                .setNickName(userStateInfo.nickName)
                .setOnstageState(userStateInfo.onstageState)
                .setUid(userStateInfo.uid)
                .setRole(userStateInfo.role);
        }
    }
}
