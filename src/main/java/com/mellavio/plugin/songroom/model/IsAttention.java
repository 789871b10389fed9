/*
 * Maps the user profile reply. data carries whether the caller follows the user, plus the follow,
 * fan and draw counts. These are ints that read 0 when the reply leaves a key out, and a missing
 * data object leaves data null.
 */
package com.mellavio.plugin.songroom.model;

/**
 * A user's follow state and counts from api/v2/user/show (fastjson).
 */
public class IsAttention {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class so that fastjson can build it without an IsAttention instance.
     */
    public static class DataBean {
        /**
         * 1 when the caller follows this user.
         */
        private int followed;
        private int followCount;
        private int fansCount;
        private int drawCount;

        public int getFollowed() {
            return followed;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getDrawCount() {
            return drawCount;
        }

        public void setDrawCount(int drawCount) {
            this.drawCount = drawCount;
        }
    }
}
