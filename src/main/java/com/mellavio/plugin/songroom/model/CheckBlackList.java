/*
 * Maps one page of a room's blacklist. Each entry in data pairs the roomId with a UserBean that
 * holds the blocked user's two ids, nickname and avatar. fastjson fills both levels through the
 * setters, so the setter names must match the reply's keys.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

/**
 * One page of a room's blacklist from api/v2/ktv/{roomId}/findBlacks (fastjson).
 */
public class CheckBlackList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One blacklist entry. user is null when the reply has no user object, so readers check it
     * before reading the name or avatar.
     */
    public static class DataBean {
        private String roomId;
        private UserBean user;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    /**
     * Holds both id forms as sent: rrjUserId as an int and uid as a string.
     */
    public static class UserBean {
        private int rrjUserId;
        private String uid;
        private String nickname;
        private String avatarUrl;

        public int getRrjUserId() {
            return rrjUserId;
        }

        public void setRrjUserId(int rrjUserId) {
            this.rrjUserId = rrjUserId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }
}
