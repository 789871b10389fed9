/*
 * Maps a page of flower records. Each DataBean ties a flower count to the sending user and the
 * receiving target. Both are the same UserBean shape with a nickname and an avatar URL. fastjson
 * binds every level through the setters.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

/**
 * One page of a room's flower records from /api/v2/ktv/{roomId}/flowerRecords (fastjson).
 */
public class GiftItemBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * user and target are null when the reply leaves them out, so an adapter reading names must
     * check both.
     */
    public static class DataBean {
        /**
         * Boxed: the adapter calls toString() on it, so a record without flowerNum throws there.
         */
        private Integer flowerNum;
        /**
         * The sender.
         */
        private UserBean user;
        /**
         * The receiver.
         */
        private UserBean target;

        public Integer getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(Integer flowerNum) {
            this.flowerNum = flowerNum;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public UserBean getTarget() {
            return target;
        }

        public void setTarget(UserBean target) {
            this.target = target;
        }
    }

    /**
     * The sender and the receiver share this class, so a field added here appears on both.
     */
    public static class UserBean {
        private String nickname;
        private String avatarUrl;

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
