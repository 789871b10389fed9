/*
 * Holds one response as plain mutable objects: an int code and a message wrap a single DataBean,
 * which nests a MusicBean, an AccompanyBean and a CourseBean. The CourseBean in turn carries a
 * CreatorBean, a BindColumnBean and a list of ColumnsBean. Every type is a set of fields with
 * plain accessors and no logic, validation or defaults beyond Java's own (0, false, null), so
 * whatever code fills an instance decides what it holds. Callers must null-check each nested
 * reference before walking down the tree. All types implement Serializable, and none overrides
 * equals or hashCode, so instances compare by identity, including when used as map keys.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * No class in this tree declares serialVersionUID, so the JVM computes one from the class
 * structure. Adding, removing or retyping a field or accessor changes that value, and previously
 * serialized instances then fail to deserialize with InvalidClassException.
 */
public class DayMusicBean implements Serializable{

    /**
     * Primitive, so an instance that was never given a code reports 0 and an absent code cannot be
     * told from a real zero. No method here consults it before data is read, so any check of it is
     * up to the caller.
     */
    private int code;
    /**
     * Kept exactly as set; nothing here formats, trims or checks it, and it stays null until
     * setMsg is called.
     */
    private String msg;
    /**
     * The single payload object, null until setData is called. A chain such as
     * getData().getMusic().getTitle() on an unpopulated response therefore throws
     * NullPointerException at the first step.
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
     * Returns the stored reference itself, not a copy, so edits made through the returned DataBean
     * change this response as well.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Holds the payload fields. As a static nested class it keeps no hidden reference to an
     * enclosing DayMusicBean, so it can be created, serialized and passed around on its own. A
     * non-static inner class would need an outer instance and would carry it into serialization.
     */
    public static class DataBean implements Serializable{
        /**
         * Typed as AccompanyBean, so its contents are reached through that class's getters. It is
         * null until setAccompany is called.
         */
        private AccompanyBean accompany;
        private String activityDate;
        private String background;
        /**
         * Fields typed Object, such as this one, accept any runtime value, and their getters
         * return it uncast, so callers need instanceof checks or casts before use. Java
         * serialization writes the runtime value, so if any Object field holds something not
         * Serializable, serializing the whole DataBean throws NotSerializableException.
         */
        private Object communityId;
        private Object configs;
        /**
         * createdAt and updatedAt are long rather than int, so values above Integer.MAX_VALUE
         * (2147483647) fit without overflow. When unset they read 0.
         */
        private long createdAt;
        private String description;
        private Object drawingId;
        private Object groupQrcode;
        private int id;
        private Object isDialog;
        /**
         * music and accompany are separate objects. AccompanyBean also stores its own int musicId,
         * and nothing here checks that it equals music.getId().
         */
        private MusicBean music;
        private Object pagePath;
        private Object shareImg;
        private Object shareTitle;
        private Object showDraws;
        /**
         * This field has a different type at each level that has one: Object here, String in
         * CourseBean and int in BindColumnBean. A status read at one level therefore cannot be
         * compared with another without conversion.
         */
        private Object status;
        private Object teacherDesc;
        private Object teacherId;
        private Object teacherName;
        private Object teacherType;
        private Object teacherUrl;
        private String title;
        private int type;
        private long updatedAt;
        /**
         * course and courseId are stored independently, and setting one never updates the other.
         * course.getId() and courseId can therefore disagree, so code that needs both must decide
         * which one to use.
         */
        private CourseBean course;
        private int courseId;

        /**
         * The accessors below are plain reads and writes with no validation or copying. For
         * example, setId(-1) or setTitle(null) are stored exactly as given.
         */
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

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        /**
         * A plain String, never parsed or checked here.
         */
        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        /**
         * Kept as a String and never parsed here, so its format is whatever was stored. Code that
         * compares or orders dates must parse it itself.
         */
        public String getActivityDate() {
            return activityDate;
        }

        public void setActivityDate(String activityDate) {
            this.activityDate = activityDate;
        }

        /**
         * A plain int with no enumeration behind it in this class, so any value is accepted and an
         * unset type reads 0.
         */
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

        /**
         * The share fields are Object-typed even where a text value might be expected.
         * getShareTitle returns the value uncast, so a caller wanting a String must check its type
         * first.
         */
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

        /**
         * All teacher fields are Object-typed, so even the name and description come back uncast
         * and must be type-checked before String use.
         */
        public Object getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(Object teacherId) {
            this.teacherId = teacherId;
        }

        public Object getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(Object teacherName) {
            this.teacherName = teacherName;
        }

        public Object getTeacherDesc() {
            return teacherDesc;
        }

        public void setTeacherDesc(Object teacherDesc) {
            this.teacherDesc = teacherDesc;
        }

        public Object getTeacherUrl() {
            return teacherUrl;
        }

        public void setTeacherUrl(Object teacherUrl) {
            this.teacherUrl = teacherUrl;
        }

        public Object getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(Object teacherType) {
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

        /**
         * configs is Object here and in MusicBean but String in AccompanyBean. The three configs
         * values cannot share one code path without type checks.
         */
        public Object getConfigs() {
            return configs;
        }

        public void setConfigs(Object configs) {
            this.configs = configs;
        }

        /**
         * Named getIsDialog rather than isDialog because the field is Object, and JavaBeans
         * recognizes the is-prefix only for boolean getters. Introspection therefore derives the
         * property name isDialog from this pair.
         */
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
         * Returns the nested MusicBean itself. Editing the returned object edits this DataBean's
         * music too, and the result is null until setMusic is called.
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

        /**
         * Returns the nested CourseBean or null. getCourse().getCreator() and similar chains need
         * a null check at each step.
         */
        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        /**
         * Describes one piece of music. Several fields repeat names from DataBean (id, title,
         * type, configs, createdAt, updatedAt) but are stored separately, so DataBean.getTitle()
         * and getMusic().getTitle() may hold different text.
         */
        public static class MusicBean implements Serializable{

            private String appShareurl;
            private String appWeburl;
            private String bgcolor;
            private Object categorySortNum;
            private Object categorys;
            private Object configs;
            private Object content;
            /**
             * cover is a String here but Object in AccompanyBean, so the two covers are read
             * differently.
             */
            private String cover;
            private long createdAt;
            private Object defaultAcc;
            /**
             * A primitive count that reads 0 when unset. Nothing keeps it in step with any list or
             * with AccompanyBean's own drawingCount.
             */
            private int drawingCount;
            private int id;
            /**
             * An int, not a boolean, so any value is accepted. Nothing limits it to 0 and 1, and
             * getIsOpus returns whatever was stored, for example 7.
             */
            private int isOpus;
            private String singer;
            private String title;
            private int type;
            private long updatedAt;
            /**
             * Object-typed, unlike the int ids in this class, so a caller must check its runtime
             * type before treating it as a number.
             */
            private Object userId;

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

            public Object getContent() {
                return content;
            }

            public void setContent(Object content) {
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

            /**
             * Kept as a String and never parsed here, so an invalid value is only noticed by
             * whatever code later interprets it.
             */
            public String getBgcolor() {
                return bgcolor;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            /**
             * The URL fields are plain Strings with no format check. An empty or malformed value
             * is stored and returned as is.
             */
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
         * Describes one accompaniment. It refers to its music only by the int musicId, while its
         * own music field is an untyped Object, so the structured MusicBean is reached through
         * DataBean.getMusic() instead.
         */
        public static class AccompanyBean implements Serializable{

            /**
             * accompanyUrl is a String while originalSingingUrl and combineUrl are Object, so only
             * this one can be used as text without a type check.
             */
            private String accompanyUrl;
            private Object combineUrl;
            private String configs;
            private Object cover;
            private long createdAt;
            private int drawingCount;
            /**
             * An int here but Object in CourseBean. No unit is enforced by this class, and an
             * unset duration reads 0.
             */
            private int duration;
            private Object extras;
            private int id;
            /**
             * An int flag like isOpus. Any value is stored, and nothing restricts it to two
             * states.
             */
            private int isOrigin;
            /**
             * Held as one String; nothing in this class splits, parses or validates its contents.
             */
            private String lrc;
            private Object music;
            /**
             * Defaults to 0 when never set, so a 0 here may mean either an unset link or a stored
             * id of 0.
             */
            private int musicId;
            private Object originalSingingUrl;
            private String title;
            private int type;
            private long updatedAt;
            private Object userId;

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

            public int getMusicId() {
                return musicId;
            }

            public void setMusicId(int musicId) {
                this.musicId = musicId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public Object getOriginalSingingUrl() {
                return originalSingingUrl;
            }

            public void setOriginalSingingUrl(Object originalSingingUrl) {
                this.originalSingingUrl = originalSingingUrl;
            }

            public String getAccompanyUrl() {
                return accompanyUrl;
            }

            public void setAccompanyUrl(String accompanyUrl) {
                this.accompanyUrl = accompanyUrl;
            }

            public Object getCombineUrl() {
                return combineUrl;
            }

            public void setCombineUrl(Object combineUrl) {
                this.combineUrl = combineUrl;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Object getExtras() {
                return extras;
            }

            public void setExtras(Object extras) {
                this.extras = extras;
            }

            public String getLrc() {
                return lrc;
            }

            public void setLrc(String lrc) {
                this.lrc = lrc;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getIsOrigin() {
                return isOrigin;
            }

            public void setIsOrigin(int isOrigin) {
                this.isOrigin = isOrigin;
            }

            /**
             * Returns a String, unlike the Object-typed configs getters in DataBean and MusicBean.
             */
            public String getConfigs() {
                return configs;
            }

            public void setConfigs(String configs) {
                this.configs = configs;
            }

            public int getDrawingCount() {
                return drawingCount;
            }

            public void setDrawingCount(int drawingCount) {
                this.drawingCount = drawingCount;
            }

            public Object getCover() {
                return cover;
            }

            public void setCover(Object cover) {
                this.cover = cover;
            }

            /**
             * Returns an untyped Object rather than a MusicBean, so code expecting MusicBean
             * methods must cast after an instanceof check.
             */
            public Object getMusic() {
                return music;
            }

            public void setMusic(Object music) {
                this.music = music;
            }
        }

        /**
         * Field names here use snake_case and the accessors keep it (getBind_column_id,
         * isLive_preview), so JavaBeans property names derived from them are the snake_case names.
         * Renaming a field or accessor changes the property name seen by reflection-based code and
         * the field name recorded by Java serialization.
         */
        public static class CourseBean implements Serializable {
            /**
             * Boolean fields default to false, so an unset flag cannot be told apart from an
             * explicit false.
             */
            private boolean live_preview;
            private Object preview_video_addr;
            private boolean reprinted_switch;
            private int reservation_count;
            /**
             * Object here, while AccompanyBean.duration is an int and video_length below is an
             * int, so these three lengths need separate handling.
             */
            private Object duration;
            private String rtype;
            private int share_scale;
            private boolean invitecoupon_switch;
            private String media_type;
            /**
             * Stored as an int, so only whole numbers fit. Negative values are accepted unchanged.
             */
            private int price;
            private Object qr_url;
            private Object pt_id;
            private int popularity;
            private int service_id;
            private int id;
            private int verify_way;
            private boolean locked;
            private boolean isinvited;
            private boolean invitescale_switch;
            /**
             * Typed as CreatorBean here, whereas BindColumnBean.creator is an untyped Object, so
             * only this creator offers typed getters.
             */
            private CreatorBean creator;
            private boolean charge;
            private Object column;
            private boolean reward_switch;
            private int video_length;
            private boolean replay;
            /**
             * bind_column and bind_column_id are set separately. bind_column.getId() may differ
             * from bind_column_id, and either may be set while the other is not.
             */
            private BindColumnBean bind_column;
            private Object history_at;
            private int user_id;
            private String background;
            private String share_url;
            private Object service;
            /**
             * A long, like the createdAt fields, so large values fit without int overflow. It
             * reads 0 when unset.
             */
            private long started_at;
            private String wxtype;
            private String status;
            /**
             * Holds whatever list reference setColumns was given and is null until then. For Java
             * serialization, the List implementation and each element must be Serializable;
             * ColumnsBean is.
             */
            private List<ColumnsBean> columns;
            private String title;
            private int bind_column_id;
            private int video_status;
            private String live_type;
            private String description;

            /**
             * JavaBeans drops the is-prefix from boolean getters, so this accessor exposes the
             * property live_preview.
             */
            public boolean isLive_preview() {
                return live_preview;
            }

            public void setLive_preview(boolean live_preview) {
                this.live_preview = live_preview;
            }

            public Object getPreview_video_addr() {
                return preview_video_addr;
            }

            public void setPreview_video_addr(Object preview_video_addr) {
                this.preview_video_addr = preview_video_addr;
            }

            public int getBind_column_id() {
                return bind_column_id;
            }

            public void setBind_column_id(int bind_column_id) {
                this.bind_column_id = bind_column_id;
            }

            public int getVideo_status() {
                return video_status;
            }

            public void setVideo_status(int video_status) {
                this.video_status = video_status;
            }

            public String getLive_type() {
                return live_type;
            }

            public void setLive_type(String live_type) {
                this.live_type = live_type;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isReprinted_switch() {
                return reprinted_switch;
            }

            public void setReprinted_switch(boolean reprinted_switch) {
                this.reprinted_switch = reprinted_switch;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getReservation_count() {
                return reservation_count;
            }

            public void setReservation_count(int reservation_count) {
                this.reservation_count = reservation_count;
            }

            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public String getRtype() {
                return rtype;
            }

            public void setRtype(String rtype) {
                this.rtype = rtype;
            }

            public int getShare_scale() {
                return share_scale;
            }

            public void setShare_scale(int share_scale) {
                this.share_scale = share_scale;
            }

            public boolean isInvitecoupon_switch() {
                return invitecoupon_switch;
            }

            public void setInvitecoupon_switch(boolean invitecoupon_switch) {
                this.invitecoupon_switch = invitecoupon_switch;
            }

            public String getMedia_type() {
                return media_type;
            }

            public void setMedia_type(String media_type) {
                this.media_type = media_type;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public Object getQr_url() {
                return qr_url;
            }

            public void setQr_url(Object qr_url) {
                this.qr_url = qr_url;
            }

            public Object getPt_id() {
                return pt_id;
            }

            public void setPt_id(Object pt_id) {
                this.pt_id = pt_id;
            }

            public int getPopularity() {
                return popularity;
            }

            public void setPopularity(int popularity) {
                this.popularity = popularity;
            }

            public int getService_id() {
                return service_id;
            }

            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getVerify_way() {
                return verify_way;
            }

            public void setVerify_way(int verify_way) {
                this.verify_way = verify_way;
            }

            public boolean isLocked() {
                return locked;
            }

            public void setLocked(boolean locked) {
                this.locked = locked;
            }

            /**
             * Under the same JavaBeans rule, isIsinvited yields the property isinvited, matching
             * the field name.
             */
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

            public CreatorBean getCreator() {
                return creator;
            }

            public void setCreator(CreatorBean creator) {
                this.creator = creator;
            }

            /**
             * charge and price are independent. For example, charge false with price 500 is stored
             * as given, and nothing here derives one from the other.
             */
            public boolean isCharge() {
                return charge;
            }

            public void setCharge(boolean charge) {
                this.charge = charge;
            }

            public Object getColumn() {
                return column;
            }

            public void setColumn(Object column) {
                this.column = column;
            }

            public boolean isReward_switch() {
                return reward_switch;
            }

            public void setReward_switch(boolean reward_switch) {
                this.reward_switch = reward_switch;
            }

            public int getVideo_length() {
                return video_length;
            }

            public void setVideo_length(int video_length) {
                this.video_length = video_length;
            }

            public boolean isReplay() {
                return replay;
            }

            public void setReplay(boolean replay) {
                this.replay = replay;
            }

            public BindColumnBean getBind_column() {
                return bind_column;
            }

            public void setBind_column(BindColumnBean bind_column) {
                this.bind_column = bind_column;
            }

            public Object getHistory_at() {
                return history_at;
            }

            public void setHistory_at(Object history_at) {
                this.history_at = history_at;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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

            public Object getService() {
                return service;
            }

            public void setService(Object service) {
                this.service = service;
            }

            public long getStarted_at() {
                return started_at;
            }

            public void setStarted_at(long started_at) {
                this.started_at = started_at;
            }

            public String getWxtype() {
                return wxtype;
            }

            public void setWxtype(String wxtype) {
                this.wxtype = wxtype;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Returns the stored list, not a copy, so adding or removing through it changes this
             * course. Callers must handle null when setColumns was never called.
             */
            public List<ColumnsBean> getColumns() {
                return columns;
            }

            /**
             * Keeps the caller's list by reference, so later changes the caller makes to that list
             * appear here too.
             */
            public void setColumns(List<ColumnsBean> columns) {
                this.columns = columns;
            }

            /**
             * Describes the course creator as a nested value. It is reached only through
             * CourseBean.getCreator, which returns null until setCreator is called.
             */
            public static class CreatorBean implements Serializable{
                private String channel_name;
                private int user_status;
                private int proposal_status;
                /**
                 * Object-typed, so even a yes/no answer comes back uncast and may be null; callers
                 * must check the runtime type before branching on it.
                 */
                private Object is_followed;
                private String description;
                private String avatar;
                /**
                 * uid is a String while user_id is an int. The two are stored independently, and
                 * nothing here relates one to the other.
                 */
                private String uid;
                /**
                 * Primitive counters such as this one and user_level read 0 when unset, with no
                 * lower or upper bound enforced.
                 */
                private int fans_count;
                private int user_id;
                private String background;
                private String displayname;
                private String nickname;
                private int user_level;
                private int channel_id;

                public String getChannel_name() {
                    return channel_name;
                }

                public void setChannel_name(String channel_name) {
                    this.channel_name = channel_name;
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

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public int getFans_count() {
                    return fans_count;
                }

                public void setFans_count(int fans_count) {
                    this.fans_count = fans_count;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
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

                public int getChannel_id() {
                    return channel_id;
                }

                public void setChannel_id(int channel_id) {
                    this.channel_id = channel_id;
                }
            }

            /**
             * Carries one bound column. It is a separate type from ColumnsBean even though many
             * field names repeat (id, title, price, share_url, subscriptions, ctype,
             * activities_count, estimated_activities, background), so an object of one cannot
             * stand in for the other and copying between them goes field by field.
             */
            public static class BindColumnBean implements Serializable{
                private int period;
                private int subscriptions;
                /**
                 * Untyped here, unlike CourseBean.creator, so callers cannot use CreatorBean
                 * getters on it without an instanceof check and cast.
                 */
                private Object creator;
                private int estimated_activities;
                private Object icon_flag_url;
                private Object icon_flag;
                private String title;
                private int share_scale;
                /**
                 * Nothing compares subscriptions with max_subscription. For example, subscriptions
                 * 120 with max_subscription 100 is stored without complaint.
                 */
                private int max_subscription;
                private int ctype;
                private int user_id;
                private String background;
                private int price;
                private int activities_count;
                private String share_url;
                private int id;
                /**
                 * An int here, whereas CourseBean.status is a String. A status read from this
                 * column and from its course needs conversion before comparison.
                 */
                private int status;

                public int getPeriod() {
                    return period;
                }

                public void setPeriod(int period) {
                    this.period = period;
                }

                public int getSubscriptions() {
                    return subscriptions;
                }

                public void setSubscriptions(int subscriptions) {
                    this.subscriptions = subscriptions;
                }

                public Object getCreator() {
                    return creator;
                }

                public void setCreator(Object creator) {
                    this.creator = creator;
                }

                public int getEstimated_activities() {
                    return estimated_activities;
                }

                public void setEstimated_activities(int estimated_activities) {
                    this.estimated_activities = estimated_activities;
                }

                public Object getIcon_flag_url() {
                    return icon_flag_url;
                }

                public void setIcon_flag_url(Object icon_flag_url) {
                    this.icon_flag_url = icon_flag_url;
                }

                public Object getIcon_flag() {
                    return icon_flag;
                }

                public void setIcon_flag(Object icon_flag) {
                    this.icon_flag = icon_flag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getShare_scale() {
                    return share_scale;
                }

                public void setShare_scale(int share_scale) {
                    this.share_scale = share_scale;
                }

                public int getMax_subscription() {
                    return max_subscription;
                }

                public void setMax_subscription(int max_subscription) {
                    this.max_subscription = max_subscription;
                }

                public int getCtype() {
                    return ctype;
                }

                public void setCtype(int ctype) {
                    this.ctype = ctype;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getBackground() {
                    return background;
                }

                public void setBackground(String background) {
                    this.background = background;
                }

                public int getPrice() {
                    return price;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public int getActivities_count() {
                    return activities_count;
                }

                public void setActivities_count(int activities_count) {
                    this.activities_count = activities_count;
                }

                public String getShare_url() {
                    return share_url;
                }

                public void setShare_url(String share_url) {
                    this.share_url = share_url;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * The element type of CourseBean.columns. It has fields that BindColumnBean lacks
             * (activity_sort, activity_allow_buy) and lacks others that BindColumnBean has
             * (period, creator, icon_flag, icon_flag_url, share_scale, max_subscription, user_id,
             * status).
             */
            public static class ColumnsBean implements Serializable{
                private int activities_count;
                private String background;
                private int id;
                private String share_url;
                /**
                 * Kept as a String; nothing here sorts the columns list or interprets this value.
                 */
                private String activity_sort;
                private int price;
                private String title;
                private int ctype;
                private boolean activity_allow_buy;
                private int estimated_activities;
                private int subscriptions;

                /**
                 * JavaBeans derives the property name activity_allow_buy from this is-prefixed
                 * boolean getter. An unset flag reads false.
                 */
                public boolean isActivity_allow_buy() {
                    return activity_allow_buy;
                }

                public void setActivity_allow_buy(boolean activity_allow_buy) {
                    this.activity_allow_buy = activity_allow_buy;
                }

                public int getSubscriptions() {
                    return subscriptions;
                }

                public void setSubscriptions(int subscriptions) {
                    this.subscriptions = subscriptions;
                }

                public String getActivity_sort() {
                    return activity_sort;
                }

                public void setActivity_sort(String activity_sort) {
                    this.activity_sort = activity_sort;
                }

                public int getCtype() {
                    return ctype;
                }

                public void setCtype(int ctype) {
                    this.ctype = ctype;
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

                public int getPrice() {
                    return price;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public int getActivities_count() {
                    return activities_count;
                }

                public void setActivities_count(int activities_count) {
                    this.activities_count = activities_count;
                }

                public int getEstimated_activities() {
                    return estimated_activities;
                }

                public void setEstimated_activities(int estimated_activities) {
                    this.estimated_activities = estimated_activities;
                }

                /**
                 * This id is stored separately from CourseBean.bind_column_id and
                 * BindColumnBean.id. Whether any column in the list matches the bound column is
                 * left to the caller to check.
                 */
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
            }
        }
    }
}
