/*
 * Models a list of resource packages and builds them from JSON. ColumnBean only wraps a list of
 * ColumnsBean. The two static parsers try fastjson first, fall back to Gson when fastjson throws,
 * and return null for null or empty input. ColumnsBean is the per-package record; setCreatorData
 * and setLecturerBeanData create its CreatorBean and LecturerBean on first use and then overwrite
 * them field by field. ColumnsBean and CreatorBean pin their serialVersionUID.
 */
package com.mellavio.plugin.songroom.model;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the columns list, so the runtime List must be
 * Serializable, as ArrayList is.
 */
public class ColumnBean extends ItemBean implements Serializable {

    private List<ColumnsBean> columns;

    /**
     * Returns the stored list itself, so a caller that edits it changes this bean.
     */
    public List<ColumnsBean> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnsBean> columns) {
        this.columns = columns;
    }

    /**
     * Prints only the list, with each element shown through ColumnsBean.toString under the label
     * ColumnsResult.
     */
    @Override
    public String toString() {
        return "ColumnBean{" +
                "columns=" + columns +
                '}';
    }

    /**
     * 解析json数据成专栏对象列表
     */
    public static List<ColumnsBean> parseColumnListFromJson(String json) {
        // Null and the empty string both return null at once, without calling either parser.
        if (json != null && json.length() > 0) {
            ColumnBean column = null;
            try {
                // fastjson is tried first; any Exception it throws, such as for malformed input,
                // sends the same text to Gson instead.
                column = JSON.parseObject(json, ColumnBean.class);
            } catch (Exception e) {
                // Gson's own parse errors are not caught here, so input that both libraries reject
                // ends with Gson's exception reaching the caller.
                column = new Gson().fromJson(json, ColumnBean.class);
            }
            if (column != null) {
                // The result can still be null when the JSON has no columns value, because the
                // field then keeps its default.
                return column.getColumns();
            }
        }
        return null;
    }

    /**
     * Uses the same two-step parse as parseColumnListFromJson, but reads one ColumnsBean object
     * instead of a wrapper holding a list.
     */
    public static ColumnsBean parseColumnFromJson(String json) {
        if (json != null && json.length() > 0) {
            ColumnsBean column = null;
            try {
                column = JSON.parseObject(json, ColumnsBean.class);
            } catch (Exception e) {
                column = new Gson().fromJson(json, ColumnsBean.class);
            }
            if (column != null) {
                return column;
            }
        }
        return null;
    }


    /**
     * 渲染机构/栏目/系列/课程资源包实体类
     */
    public static class ColumnsBean extends ItemBean implements Serializable {

        /**
         * A fixed id keeps streams written before compatible field changes readable; changing the
         * number makes those old streams fail to load.
         */
        private static final long serialVersionUID = -97071847103014674L;

        /**
         * 资源包id
         */
        private int id;
        private int item_type;
        /**
         * 背景图
         */
        private String background;
        /**
         * 标题
         */
        private String title;
        /**
         * 描述
         */
        private String description;
        /**
         * 详细描述
         */
        private String notes;
        /**
         * 适合人群
         */
        private String crowd;
        /**
         * 订阅次数
         */
        private int subscriptions;
        /**
         * 栏目等的分享微信群二维码等
         */
        private String group_path;
        /**
         * 课程包的入群图片链接
         */
        private String group_intro_path;
        /**
         * 活动数量
         */
        private int activities_count;
        /**
         * 开始时间
         */
        private long started_at;
        /**
         * 结束时间
         */
        private long stopped_at;
        /**
         * 订阅结束时间
         */
        private long subscribe_end_at;

        /**
         * 非系列添加的直播序号
         */
        private String estimated_activities;

        /**
         * 是否支持付费后生成票
         */
        private boolean activity_allow_buy;

        private int ctype;
        private int max_subscription;
        /**
         * 资源包状态
         */
        private int status;
        /**
         * 渲染id
         */
        private CreatorBean creator;
        /**
         * 资源包价格
         */
        private String price;
        /**
         * 有效期
         */
        private int period;
        /**
         * 是否支持活动单独购买
         */
        private boolean icon_flag;
        /**
         * 活动单独购买图标url
         */
        private String icon_flag_url;
        /**
         * 讲师
         */
        private LecturerBean lecturer;
        /**
         * 资源包分享url
         */
        private String share_url;
        /**
         * 资源包分享比例
         */
        private double share_scale;
        /**
         * 绑定的活动列表
         */
        private String activities;

        /**
         * Both flags start false and change only through their setters or a parser. isupload uses
         * isIsupload/setIsupload, and isBinding uses isBinding/getBinding/setBinding.
         */
        private boolean isupload = false;
        private boolean isBinding = false;

        /**
         * isIcon_flag and getIcon_flag return the same field, as do isBinding and getBinding
         * below, so either name gives the same value.
         */
        public boolean isIcon_flag() {
            return icon_flag;
        }

        public boolean isBinding() {
            return isBinding;
        }

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public String getGroup_intro_path() {
            return group_intro_path;
        }

        public void setGroup_intro_path(String group_intro_path) {
            this.group_intro_path = group_intro_path;
        }

        public void setBinding(boolean binding) {
            isBinding = binding;
        }

        public boolean getBinding() {
            return isBinding;
        }

        public String getIcon_flag_url() {
            return icon_flag_url;
        }

        public void setIcon_flag(boolean icon_flag) {
            this.icon_flag = icon_flag;
        }

        public void setIcon_flag_url(String icon_flag_url) {
            this.icon_flag_url = icon_flag_url;
        }

        public boolean getIcon_flag() {
            return icon_flag;
        }

        public String getGroup_path() {
            return group_path;
        }

        public void setGroup_path(String group_path) {
            this.group_path = group_path;
        }

        public long getStarted_at() {
            return started_at;
        }

        public void setStarted_at(long started_at) {
            this.started_at = started_at;
        }

        public long getStopped_at() {
            return stopped_at;
        }

        public void setStopped_at(long stopped_at) {
            this.stopped_at = stopped_at;
        }

        public long getSubscribe_end_at() {
            return subscribe_end_at;
        }

        public void setSubscribe_end_at(long subscribe_end_at) {
            this.subscribe_end_at = subscribe_end_at;
        }

        public String getEstimated_activities() {
            return estimated_activities;
        }

        public void setEstimated_activities(String estimated_activities) {
            this.estimated_activities = estimated_activities;
        }

        public boolean isActivity_allow_buy() {
            return activity_allow_buy;
        }

        public void setActivity_allow_buy(boolean activity_allow_buy) {
            this.activity_allow_buy = activity_allow_buy;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public int getMax_subscription() {
            return max_subscription;
        }

        public void setMax_subscription(int max_subscription) {
            this.max_subscription = max_subscription;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getCrowd() {
            return crowd;
        }

        public void setCrowd(String crowd) {
            this.crowd = crowd;
        }

        public int getSubscriptions() {
            return subscriptions;
        }

        public void setSubscriptions(int subscriptions) {
            this.subscriptions = subscriptions;
        }

        public int getActivities_count() {
            return activities_count;
        }

        public void setActivities_count(int activities_count) {
            this.activities_count = activities_count;
        }

        public LecturerBean getLecturer() {
            return lecturer;
        }

        public void setLecturer(LecturerBean lecturer) {
            this.lecturer = lecturer;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Inside ColumnsBean, the name CreatorBean means the nested ColumnsBean.CreatorBean. It
         * shadows the model package's top-level CreatorBean that ActivitiesBean uses, and the two
         * are not interchangeable.
         */
        public CreatorBean getCreator() {
            return creator;
        }

        public void setCreator(CreatorBean creator) {
            this.creator = creator;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Held as a double while price is a String, so any arithmetic between them needs price
         * parsed first.
         */
        public double getShare_scale() {
            return share_scale;
        }

        public void setShare_scale(double share_scale) {
            this.share_scale = share_scale;
        }

        /**
         * Held as one String, not a list, so reading individual activities out of it is left to
         * the caller.
         */
        public String getActivities() {
            return activities;
        }

        public void setActivities(String activities) {
            this.activities = activities;
        }

        public boolean isIsupload() {
            return isupload;
        }

        public void setIsupload(boolean isupload) {
            this.isupload = isupload;
        }

        /**
         * 设置渲染数据
         */
        public void setCreatorData(int userId, String nickname, String avatar, String description) {
            // Creates the creator on first use, then writes all four of its fields. When a creator
            // already exists, the same object is reused, so any other holder of that reference
            // sees the new values.
            if (creator == null) {
                creator = new CreatorBean();
            }
            creator.setDescription(description);
            creator.setAvatar(avatar);
            creator.setUser_id(userId);
            creator.setNickname(nickname);
        }

        /**
         * 设置讲师数据
         */
        public void setLecturerBeanData(int userId, String nickname, double invitedScale) {
            // Follows the same create-or-reuse pattern as setCreatorData; invitedScale is stored
            // unchanged with no range check, so for example 0.3 stays 0.3.
            if (lecturer == null) {
                lecturer = new LecturerBean();
            }
            lecturer.setInvited_scale(invitedScale);
            lecturer.setUser_id(userId);
            lecturer.setNickname(nickname);
        }


        /**
         * 讲师相关信息:user_id,nickname,invited_scale
         */
        public static class LecturerBean extends ItemBean implements Serializable {
            /**
             * user_id 为讲师id
             */
            private int user_id;

            /**
             * Unlike CreatorBean, LecturerBean leaves serialVersionUID to the default computed
             * from the class, so changing its members changes that id.
             */
            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            /**
             * 昵称
             */
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * 分成比例
             */
            private double invited_scale;

            public double getInvited_scale() {
                return invited_scale;
            }

            public void setInvited_scale(double invited_scale) {
                this.invited_scale = invited_scale;
            }
        }

        /**
         * 渲染相关信息:user_id,nickname,avatar,description
         */
        public static class CreatorBean extends ItemBean implements Serializable {

            private static final long serialVersionUID = 9109343775243999047L;
            /**
             * 用户id
             */
            private int user_id;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            /**
             * 昵称
             */
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * 头像
             */
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            /**
             * 简介
             */
            private String description;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

        }

        /**
         * Labels its output ColumnsResult and prints only id, background, title, description,
         * notes, crowd, subscriptions, activities_count, status, creator, price and period. Times,
         * share fields, flags and lecturer are left out.
         */
        @Override
        public String toString() {
            return "ColumnsResult{" +
                    "id=" + id +
                    ", background='" + background + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", notes='" + notes + '\'' +
                    ", crowd='" + crowd + '\'' +
                    ", subscriptions=" + subscriptions +
                    ", activities_count=" + activities_count +
                    ", status=" + status +
                    ", creator=" + creator +
                    ", price='" + price + '\'' +
                    ", period=" + period +
                    '}';
        }
    }
}
