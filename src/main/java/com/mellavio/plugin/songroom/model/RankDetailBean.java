/*
 * Models a response envelope of msg, code and one DataBean that carries the details of a single
 * ranked entry: ids, counters, URLs, display flags and timestamps. There is no logic beyond field
 * access: each getter hands back its field, and each setter overwrites it with no checks. Many
 * fields are typed as Object, so their values have no compile-time shape and callers must test and
 * cast them. Primitive fields fall back to 0, or 0.0 for hotSort, when never set, so a zero cannot
 * be told apart from a missing value.
 */
package com.mellavio.plugin.songroom.model;

/**
 * 排行榜详情 item
 */

public class RankDetailBean {

    private String msg;
    /**
     * Primitive int, so it reads 0 until set, never null.
     */
    private int code;
    /**
     * Null until set, so check it before calling any DataBean getter.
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created on its own without a RankDetailBean. Each
     * private field below has a matching getter and setter.
     */
    public static class DataBean {

        private int id;
        /**
         * followId, pid and communityId are Object, while id and userId are int. Only the two int
         * fields default to 0; the Object ones default to null.
         */
        private Object followId;
        private Object pid;
        private int userId;
        private Object communityId;
        private int communitySort;
        private String title;
        private String background;
        /**
         * Object-typed, so the value may be any kind the caller or mapper supplies. getBanners
         * returns that same reference, and callers must cast it.
         */
        private Object banners;
        private Object remark;


        /**
         * The check-in counts and followNum are Object, while praiseNum, commentsNum and
         * togetherNum are int. Code that sums counters must treat the two groups differently,
         * since the Object ones can be null.
         */
        private Object checkinTotalNum;
        private Object checkinSeriesNum;
        private int praiseNum;
        private int commentsNum;
        private Object followNum;
        /**
         * A double and the only floating-point field here; it reads 0.0 when never set.
         */
        private double hotSort;
        private int togetherNum;
        private Object typeIndex;

        /**
         * Object-typed, like accompany and user, so any nested structure stays untyped and must be
         * cast by the caller.
         */
        private Object music;
        private Object accompany;

        private int type;
        private Object subtype;
        /**
         * A long, like updatedAt, so values past the int range fit without overflow.
         */
        private long createdAt;
        private long updatedAt;
        private Object weight;
        private Object template;
        /**
         * A plain int status; the setter keeps whatever number it is given, with no range check.
         */
        private int publishStatus;
        private Object drawingLevel;
        private Object drawingFrom;
        private int drawingIndex;
        /**
         * Object rather than a boolean or int, so it can hold null, which a primitive field could
         * not.
         */
        private Object praised;
        private int flowerNum;
        private Object flowerPhotos;
        private String drawingUrl;
        private Object user;


        /**
         * isOpen, isShowAlbum and isShowDynamic are int flags; nothing here limits them to 0 and
         * 1.
         */
        private int isOpen;
        private int isShowAlbum;
        private String recordUrl;
        private String filterComplex;
        /**
         * accompanyId and musicId are int, while accompany and music above are Object. Setting one
         * field of a pair does not change the other.
         */
        private int  accompanyId;
        private int  musicId;
        /**
         * Primitive, so an unset score reads 0.
         */
        private int score;
        private String dynamicText;
        private int  isShowDynamic;
        /**
         * visitNum and controlVisitNum are two separate ints with separate accessors; neither
         * setter touches the other field.
         */
        private int visitNum;
        private int controlVisitNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored Object unchanged, or null when unset; the caller must cast it.
         */
        public Object getPid() {
            return pid;
        }

        /**
         * Accepts any Object, including null, with no type check.
         */
        public void setPid(Object pid) {
            this.pid = pid;
        }

        public Object getFollowId() {
            return followId;
        }

        public void setFollowId(Object followId) {
            this.followId = followId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Object getCommunityId() {
            return communityId;
        }

        public void setCommunityId(Object communityId) {
            this.communityId = communityId;
        }

        public int getCommunitySort() {
            return communitySort;
        }

        public void setCommunitySort(int communitySort) {
            this.communitySort = communitySort;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public Object getBanners() {
            return banners;
        }

        public void setBanners(Object banners) {
            this.banners = banners;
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


        public String getDrawingUrl() {
            return drawingUrl;
        }

        public void setDrawingUrl(String drawingUrl) {
            this.drawingUrl = drawingUrl;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public void setRecordUrl(String recordUrl) {
            this.recordUrl = recordUrl;
        }

        public String getFilterComplex() {
            return filterComplex;
        }

        public void setFilterComplex(String filterComplex) {
            this.filterComplex = filterComplex;
        }

        public int getAccompanyId() {
            return accompanyId;
        }

        public void setAccompanyId(int accompanyId) {
            this.accompanyId = accompanyId;
        }

        public int getMusicId() {
            return musicId;
        }

        public void setMusicId(int musicId) {
            this.musicId = musicId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getIsShowAlbum() {
            return isShowAlbum;
        }

        public void setIsShowAlbum(int isShowAlbum) {
            this.isShowAlbum = isShowAlbum;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getIsShowDynamic() {
            return isShowDynamic;
        }

        public void setIsShowDynamic(int isShowDynamic) {
            this.isShowDynamic = isShowDynamic;
        }

        public String getDynamicText() {
            return dynamicText;
        }

        public void setDynamicText(String dynamicText) {
            this.dynamicText = dynamicText;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getVisitNum() {
            return visitNum;
        }

        public void setVisitNum(int visitNum) {
            this.visitNum = visitNum;
        }

        public int getControlVisitNum() {
            return controlVisitNum;
        }

        public void setControlVisitNum(int controlVisitNum) {
            this.controlVisitNum = controlVisitNum;
        }

        public int getTogetherNum() {
            return togetherNum;
        }

        public void setTogetherNum(int togetherNum) {
            this.togetherNum = togetherNum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getSubtype() {
            return subtype;
        }

        public void setSubtype(Object subtype) {
            this.subtype = subtype;
        }

        public int getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(int flowerNum) {
            this.flowerNum = flowerNum;
        }

        public Object getFlowerPhotos() {
            return flowerPhotos;
        }

        public void setFlowerPhotos(Object flowerPhotos) {
            this.flowerPhotos = flowerPhotos;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public void setCommentsNum(int commentsNum) {
            this.commentsNum = commentsNum;
        }

        public Object getFollowNum() {
            return followNum;
        }

        public void setFollowNum(Object followNum) {
            this.followNum = followNum;
        }

        /**
         * Returns 0.0 when never set.
         */
        public double getHotSort() {
            return hotSort;
        }

        public void setHotSort(double hotSort) {
            this.hotSort = hotSort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public Object getCheckinTotalNum() {
            return checkinTotalNum;
        }

        public void setCheckinTotalNum(Object checkinTotalNum) {
            this.checkinTotalNum = checkinTotalNum;
        }

        public Object getCheckinSeriesNum() {
            return checkinSeriesNum;
        }

        public void setCheckinSeriesNum(Object checkinSeriesNum) {
            this.checkinSeriesNum = checkinSeriesNum;
        }

        public Object getTypeIndex() {
            return typeIndex;
        }

        public void setTypeIndex(Object typeIndex) {
            this.typeIndex = typeIndex;
        }

        public Object getTemplate() {
            return template;
        }

        public void setTemplate(Object template) {
            this.template = template;
        }

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public Object getDrawingLevel() {
            return drawingLevel;
        }

        public void setDrawingLevel(Object drawingLevel) {
            this.drawingLevel = drawingLevel;
        }

        public Object getWeight() {
            return weight;
        }

        public void setWeight(Object weight) {
            this.weight = weight;
        }

        public Object getDrawingFrom() {
            return drawingFrom;
        }

        public void setDrawingFrom(Object drawingFrom) {
            this.drawingFrom = drawingFrom;
        }

        public int getDrawingIndex() {
            return drawingIndex;
        }

        public void setDrawingIndex(int drawingIndex) {
            this.drawingIndex = drawingIndex;
        }

        public Object getPraised() {
            return praised;
        }

        public void setPraised(Object praised) {
            this.praised = praised;
        }

        public Object getMusic() {
            return music;
        }

        public void setMusic(Object music) {
            this.music = music;
        }

        public Object getAccompany() {
            return accompany;
        }

        public void setAccompany(Object accompany) {
            this.accompany = accompany;
        }

        /**
         * Returns the raw Object unchanged; it may be whatever nested value was last set, or null.
         */
        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }
}
