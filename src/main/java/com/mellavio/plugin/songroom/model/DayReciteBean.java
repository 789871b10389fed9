/*
 * Models a response as nested Serializable beans: the top-level object carries msg, code and one
 * DataBean, and DataBean holds a MusicBean, an AccompanyBean and a CourseBean, with CourseBean
 * holding a CreatorBean. Values go in and out only through plain setters and getters, with no
 * checks, conversion or defaults beyond Java's own. Any field never set therefore reads back as
 * null, 0 or false. Every nested class implements Serializable, so the whole tree can be written
 * with Java serialization, provided each Object-typed field holds a serializable value or null at
 * that time.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes that derived value, and streams written before the change
 * then fail to deserialize with InvalidClassException.
 */
public class DayReciteBean implements Serializable {

    /**
     * msg has no initializer, so it stays null until setMsg is called.
     */
    private String msg;
    /**
     * code is a primitive int, so an unset code reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int code;
    /**
     * Every level from here down to CreatorBean can be null, so a chain such as
     * getData().getCourse().getCreator() throws NullPointerException when any link is unset.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * DataBean are seen by this object too.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is static, so it can be created without a DayReciteBean instance and serialized on
     * its own; it mixes typed fields with Object fields whose runtime type is whatever the setting
     * code supplies.
     */
    public static class DataBean implements Serializable {

        /**
         * id, status, type, teacherType and courseId are primitive ints and read 0 when never set.
         */
        private int id;
        private String title;
        private String description;
        private int status;
        private String background;
        /**
         * activityDate is kept as the raw String passed to setActivityDate; nothing here parses or
         * validates it.
         */
        private String activityDate;
        private int type;
        /**
         * createdAt and updatedAt are longs stored exactly as given; this class applies no unit or
         * time-zone conversion, and both read 0 when unset.
         */
        private long createdAt;
        private long updatedAt;
        /**
         * shareImg through teacherId, and communityId through isDialog, are typed Object, so the
         * compiler checks nothing about them; a reader must test with instanceof before casting,
         * or a wrong cast fails at run time with ClassCastException.
         */
        private Object shareImg;
        private Object shareTitle;
        private Object pagePath;
        private Object showDraws;
        private Object groupQrcode;
        private Object teacherId;
        /**
         * teacherName, teacherDesc and teacherUrl are independent Strings; setting one leaves the
         * others untouched, and nothing ties them to teacherId.
         */
        private String teacherName;
        private String teacherDesc;
        private String teacherUrl;
        private int teacherType;
        private Object communityId;
        private Object drawingId;
        private Object configs;
        private Object isDialog;
        /**
         * courseId is a separate int from the nested course object; nothing here keeps it equal to
         * course.getId(), so the two can disagree when set separately.
         */
        private int courseId;
        /**
         * music, accompany and course are each null until their setter runs.
         */
        private MusicBean music;
        private AccompanyBean accompany;
        private CourseBean course;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getActivityDate() {
            return activityDate;
        }

        public void setActivityDate(String activityDate) {
            this.activityDate = activityDate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public Object getShareImg() {
            return shareImg;
        }

        public void setShareImg(Object shareImg) {
            this.shareImg = shareImg;
        }

        public Object getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(Object shareTitle) {
            this.shareTitle = shareTitle;
        }

        public Object getPagePath() {
            return pagePath;
        }

        public void setPagePath(Object pagePath) {
            this.pagePath = pagePath;
        }

        public Object getShowDraws() {
            return showDraws;
        }

        public void setShowDraws(Object showDraws) {
            this.showDraws = showDraws;
        }

        public Object getGroupQrcode() {
            return groupQrcode;
        }

        public void setGroupQrcode(Object groupQrcode) {
            this.groupQrcode = groupQrcode;
        }

        public Object getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(Object teacherId) {
            this.teacherId = teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherDesc() {
            return teacherDesc;
        }

        public void setTeacherDesc(String teacherDesc) {
            this.teacherDesc = teacherDesc;
        }

        public String getTeacherUrl() {
            return teacherUrl;
        }

        public void setTeacherUrl(String teacherUrl) {
            this.teacherUrl = teacherUrl;
        }

        public int getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(int teacherType) {
            this.teacherType = teacherType;
        }

        public Object getCommunityId() {
            return communityId;
        }

        public void setCommunityId(Object communityId) {
            this.communityId = communityId;
        }

        public Object getDrawingId() {
            return drawingId;
        }

        public void setDrawingId(Object drawingId) {
            this.drawingId = drawingId;
        }

        public Object getConfigs() {
            return configs;
        }

        public void setConfigs(Object configs) {
            this.configs = configs;
        }

        public Object getIsDialog() {
            return isDialog;
        }

        public void setIsDialog(Object isDialog) {
            this.isDialog = isDialog;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        /**
         * Returns the shared MusicBean reference, so edits through it are visible to every holder
         * of this DataBean.
         */
        public MusicBean getMusic() {
            return music;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }

        public AccompanyBean getAccompany() {
            return accompany;
        }

        public void setAccompany(AccompanyBean accompany) {
            this.accompany = accompany;
        }

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        /**
         * MusicBean is a static nested Serializable holder with no validation; its userId,
         * defaultAcc, configs, categorys and categorySortNum fields are untyped Object values.
         */
        public static class MusicBean implements Serializable  {

            /**
             * id, drawingCount, isOpus and type are primitive ints that read 0 when unset.
             */
            private int id;
            private Object userId;
            private String title;
            private String singer;
            private String cover;
            private long createdAt;
            private long updatedAt;
            private int drawingCount;
            /**
             * isOpus is an int rather than a boolean, so any integer passes through unchanged;
             * this class defines no meaning for its values.
             */
            private int isOpus;
            private int type;
            /**
             * content is stored verbatim; no length limit or format is enforced.
             */
            private String content;
            private Object defaultAcc;
            /**
             * This configs is a separate field from DataBean.configs; setting one does not affect
             * the other.
             */
            private Object configs;
            /**
             * bgcolor, appWeburl and appShareurl are plain Strings with no parsing, so a malformed
             * value is only discovered by whatever consumes it.
             */
            private String bgcolor;
            private String appWeburl;
            private String appShareurl;
            private Object categorys;
            private Object categorySortNum;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getUserId() {
                return userId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSinger() {
                return singer;
            }

            public void setSinger(String singer) {
                this.singer = singer;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(long updatedAt) {
                this.updatedAt = updatedAt;
            }

            public int getDrawingCount() {
                return drawingCount;
            }

            public void setDrawingCount(int drawingCount) {
                this.drawingCount = drawingCount;
            }

            public int getIsOpus() {
                return isOpus;
            }

            public void setIsOpus(int isOpus) {
                this.isOpus = isOpus;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public Object getDefaultAcc() {
                return defaultAcc;
            }

            public void setDefaultAcc(Object defaultAcc) {
                this.defaultAcc = defaultAcc;
            }

            public Object getConfigs() {
                return configs;
            }

            public void setConfigs(Object configs) {
                this.configs = configs;
            }

            public String getBgcolor() {
                return bgcolor;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public String getAppWeburl() {
                return appWeburl;
            }

            public void setAppWeburl(String appWeburl) {
                this.appWeburl = appWeburl;
            }

            public String getAppShareurl() {
                return appShareurl;
            }

            public void setAppShareurl(String appShareurl) {
                this.appShareurl = appShareurl;
            }

            public Object getCategorys() {
                return categorys;
            }

            public void setCategorys(Object categorys) {
                this.categorys = categorys;
            }

            public Object getCategorySortNum() {
                return categorySortNum;
            }

            public void setCategorySortNum(Object categorySortNum) {
                this.categorySortNum = categorySortNum;
            }
        }

        /**
         * AccompanyBean declares no constructor, so it gets the implicit no-argument one; all its
         * reference fields start as null and its ints and longs as 0.
         */
        public static class AccompanyBean implements Serializable  {

            private int id;
            private Object musicId;
            private Object userId;
            private String title;
            private String accompanyUrl;
            /**
             * originalSingingUrl, lrc, extras, combineUrl, duration and isOrigin accept any value;
             * for Java serialization each must hold a serializable object or be null, or writing
             * throws NotSerializableException.
             */
            private Object originalSingingUrl;
            private Object lrc;
            private Object extras;
            private String cover;
            private int type;
            private long createdAt;
            private long updatedAt;
            private int drawingCount;
            private Object configs;
            private Object combineUrl;
            private Object duration;
            private Object isOrigin;
            /**
             * This music field is typed Object, unlike DataBean.music, which is a MusicBean.
             */
            private Object music;
        }

        /**
         * CourseBean keeps snake_case field names, and its accessors carry them unchanged, as in
         * getService_id; renaming a field changes its serialized name, so older streams no longer
         * fill it.
         */
        public static class CourseBean implements Serializable  {

            private int id;
            private int service_id;
            private String live_type;
            /**
             * live_preview and the other boolean flags read false when unset, so an absent flag
             * and an explicit false look the same.
             */
            private boolean live_preview;
            /**
             * status is a String here but an int in DataBean; the two are separate fields and are
             * never converted into each other.
             */
            private String status;
            private String rtype;
            private Object bind_column;
            private String title;
            private String description;
            /**
             * price, verify_way, reservation_count, share_scale, video_status, video_length and
             * popularity are stored as given with no range check, so negative values pass through.
             */
            private int price;
            private int verify_way;
            private int reservation_count;
            private String background;
            private String share_url;
            private int share_scale;
            /**
             * started_at is a long, duration an Object and video_length an int, so no arithmetic
             * between them happens here; a caller that combines them must first find duration's
             * runtime type.
             */
            private long started_at;
            private Object duration;
            private int video_status;
            private int video_length;
            private String media_type;
            private Object history_at;
            private Object preview_video_addr;
            /**
             * pt_id, qr_url, columns, column and service are Object fields, and nothing constrains
             * whether column and columns hold related values.
             */
            private Object pt_id;
            private Object qr_url;
            private boolean charge;
            private Object columns;
            private Object column;
            /**
             * user_id and bind_column_id are ints kept apart from creator.getUser_id() and
             * bind_column; no code here keeps these pairs in sync.
             */
            private int user_id;
            private int bind_column_id;
            /**
             * creator is null until setCreator runs, so getCreator().getNickname() on an unset
             * course throws NullPointerException.
             */
            private CreatorBean creator;
            private boolean isinvited;
            private boolean invitescale_switch;
            private boolean invitecoupon_switch;
            private boolean replay;
            private String wxtype;
            private boolean reward_switch;
            private boolean reprinted_switch;
            private int popularity;
            private boolean locked;
            private Object service;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getService_id() {
                return service_id;
            }

            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public String getLive_type() {
                return live_type;
            }

            public void setLive_type(String live_type) {
                this.live_type = live_type;
            }

            /**
             * Boolean accessors add the is prefix to the field name unchanged, giving
             * isLive_preview here and, for the isinvited field, the doubled isIsinvited.
             */
            public boolean isLive_preview() {
                return live_preview;
            }

            public void setLive_preview(boolean live_preview) {
                this.live_preview = live_preview;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRtype() {
                return rtype;
            }

            public void setRtype(String rtype) {
                this.rtype = rtype;
            }

            public Object getBind_column() {
                return bind_column;
            }

            public void setBind_column(Object bind_column) {
                this.bind_column = bind_column;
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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getVerify_way() {
                return verify_way;
            }

            public void setVerify_way(int verify_way) {
                this.verify_way = verify_way;
            }

            public int getReservation_count() {
                return reservation_count;
            }

            public void setReservation_count(int reservation_count) {
                this.reservation_count = reservation_count;
            }

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public int getShare_scale() {
                return share_scale;
            }

            public void setShare_scale(int share_scale) {
                this.share_scale = share_scale;
            }

            public long getStarted_at() {
                return started_at;
            }

            public void setStarted_at(long started_at) {
                this.started_at = started_at;
            }

            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public int getVideo_status() {
                return video_status;
            }

            public void setVideo_status(int video_status) {
                this.video_status = video_status;
            }

            public int getVideo_length() {
                return video_length;
            }

            public void setVideo_length(int video_length) {
                this.video_length = video_length;
            }

            public String getMedia_type() {
                return media_type;
            }

            public void setMedia_type(String media_type) {
                this.media_type = media_type;
            }

            public Object getHistory_at() {
                return history_at;
            }

            public void setHistory_at(Object history_at) {
                this.history_at = history_at;
            }

            public Object getPreview_video_addr() {
                return preview_video_addr;
            }

            public void setPreview_video_addr(Object preview_video_addr) {
                this.preview_video_addr = preview_video_addr;
            }

            public Object getPt_id() {
                return pt_id;
            }

            public void setPt_id(Object pt_id) {
                this.pt_id = pt_id;
            }

            public Object getQr_url() {
                return qr_url;
            }

            public void setQr_url(Object qr_url) {
                this.qr_url = qr_url;
            }

            public boolean isCharge() {
                return charge;
            }

            public void setCharge(boolean charge) {
                this.charge = charge;
            }

            public Object getColumns() {
                return columns;
            }

            public void setColumns(Object columns) {
                this.columns = columns;
            }

            public Object getColumn() {
                return column;
            }

            public void setColumn(Object column) {
                this.column = column;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getBind_column_id() {
                return bind_column_id;
            }

            public void setBind_column_id(int bind_column_id) {
                this.bind_column_id = bind_column_id;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public void setCreator(CreatorBean creator) {
                this.creator = creator;
            }

            public boolean isIsinvited() {
                return isinvited;
            }

            public void setIsinvited(boolean isinvited) {
                this.isinvited = isinvited;
            }

            public boolean isInvitescale_switch() {
                return invitescale_switch;
            }

            public void setInvitescale_switch(boolean invitescale_switch) {
                this.invitescale_switch = invitescale_switch;
            }

            public boolean isInvitecoupon_switch() {
                return invitecoupon_switch;
            }

            public void setInvitecoupon_switch(boolean invitecoupon_switch) {
                this.invitecoupon_switch = invitecoupon_switch;
            }

            public boolean isReplay() {
                return replay;
            }

            public void setReplay(boolean replay) {
                this.replay = replay;
            }

            public String getWxtype() {
                return wxtype;
            }

            public void setWxtype(String wxtype) {
                this.wxtype = wxtype;
            }

            public boolean isReward_switch() {
                return reward_switch;
            }

            public void setReward_switch(boolean reward_switch) {
                this.reward_switch = reward_switch;
            }

            public boolean isReprinted_switch() {
                return reprinted_switch;
            }

            public void setReprinted_switch(boolean reprinted_switch) {
                this.reprinted_switch = reprinted_switch;
            }

            public int getPopularity() {
                return popularity;
            }

            public void setPopularity(int popularity) {
                this.popularity = popularity;
            }

            public boolean isLocked() {
                return locked;
            }

            public void setLocked(boolean locked) {
                this.locked = locked;
            }

            public Object getService() {
                return service;
            }

            public void setService(Object service) {
                this.service = service;
            }

            /**
             * CreatorBean is static and Serializable, so a CourseBean with a creator set writes
             * the creator along with it.
             */
            public static class CreatorBean implements Serializable  {

                private int user_id;
                private String description;
                /**
                 * fans_count, user_level, user_status, proposal_status and channel_id are ints
                 * that read 0 when unset.
                 */
                private int fans_count;
                /**
                 * uid is a String while user_id is an int; they are stored independently, and
                 * nothing here derives one from the other.
                 */
                private String uid;
                private String avatar;
                private String background;
                /**
                 * displayname and nickname are separate Strings; setting one leaves the other
                 * unchanged, possibly still null.
                 */
                private String displayname;
                private String nickname;
                private int user_level;
                private int user_status;
                private int proposal_status;
                /**
                 * is_followed is an Object, so a caller must check its runtime type before
                 * treating it as a flag; it is null when unset.
                 */
                private Object is_followed;
                private String channel_name;
                private int channel_id;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public int getFans_count() {
                    return fans_count;
                }

                public void setFans_count(int fans_count) {
                    this.fans_count = fans_count;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getBackground() {
                    return background;
                }

                public void setBackground(String background) {
                    this.background = background;
                }

                public String getDisplayname() {
                    return displayname;
                }

                public void setDisplayname(String displayname) {
                    this.displayname = displayname;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public int getUser_level() {
                    return user_level;
                }

                public void setUser_level(int user_level) {
                    this.user_level = user_level;
                }

                public int getUser_status() {
                    return user_status;
                }

                public void setUser_status(int user_status) {
                    this.user_status = user_status;
                }

                public int getProposal_status() {
                    return proposal_status;
                }

                public void setProposal_status(int proposal_status) {
                    this.proposal_status = proposal_status;
                }

                public Object getIs_followed() {
                    return is_followed;
                }

                public void setIs_followed(Object is_followed) {
                    this.is_followed = is_followed;
                }

                public String getChannel_name() {
                    return channel_name;
                }

                public void setChannel_name(String channel_name) {
                    this.channel_name = channel_name;
                }

                public int getChannel_id() {
                    return channel_id;
                }

                public void setChannel_id(int channel_id) {
                    this.channel_id = channel_id;
                }
            }
        }
    }
}
