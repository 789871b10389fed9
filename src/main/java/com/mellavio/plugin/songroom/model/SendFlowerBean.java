/*
 * Pairs a msg string and an int code with a nested DataBean, a flat record of ids, counters,
 * timestamps, text and URLs plus many fields typed only as Object. No field carries
 * @SerializedName, so under Gson's default naming each JSON key has to match the Java field name
 * exactly, case included. Every accessor passes its value straight through, with no checks or
 * conversions. Both classes implement Serializable, so the whole object can go through Java
 * serialization as long as every value stored in an Object field is itself serializable.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

public class SendFlowerBean implements Serializable {

    private String msg;
    /**
     * code is a primitive int, so a missing key leaves it at 0, which cannot be told apart from a
     * 0 that was sent; msg and data stay null instead.
     */
    private int code;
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
     * Returns null when no data object was set, so guard before reading its fields.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mixes primitive fields, which default to 0 when unset, with String and Object fields, which
     * default to null. Serializable is checked only on the values present at write time, so a
     * non-serializable object stored in an Object field makes writing fail with
     * NotSerializableException.
     */
    public static class DataBean implements Serializable{

        private int id;
        /**
         * Fields typed Object accept any JSON shape. With Gson a number arrives as a Double, a
         * JSON object as a Map and an array as a List, so cast only after an instanceof check.
         */
        private Object pid;
        private Object followId;
        /**
         * userId is an int, so with Gson a number outside the int range or with a fraction, such
         * as 3000000000 or 1.5, makes parsing fail instead of being truncated.
         */
        private int userId;
        private Object communityId;
        private int communitySort;
        private String background;
        private Object banners;
        /**
         * createdAt and updatedAt are long, so values past the int range, such as 1700000000000,
         * fit.
         */
        private long createdAt;
        private long updatedAt;
        private String drawingUrl;
        private String recordUrl;
        private String filterComplex;
        private int accompanyId;
        private int musicId;
        private int score;
        private int isShowAlbum;
        private int isOpen;
        private int isShowDynamic;
        private String dynamicText;
        private int praiseNum;
        private int visitNum;
        private int controlVisitNum;
        private int togetherNum;
        private int type;
        private Object subtype;
        private int flowerNum;
        private String flowerPhotos;
        private int commentsNum;
        private Object followNum;
        /**
         * hotSort is the only floating-point field, so a fractional value like 12.5 is kept as
         * sent.
         */
        private double hotSort;
        private String title;
        private Object remark;
        private Object checkinTotalNum;
        private Object checkinSeriesNum;
        private Object typeIndex;
        private String template;
        private int publishStatus;
        private Object drawingLevel;
        private int weight;
        private Object drawingFrom;
        private Object content;
        private Object fromId;
        /**
         * With no annotation, the keys are spelled exactly like the fields, appWeburl and
         * appShareurl with a lowercase url, so a key spelled appWebUrl would not fill them.
         */
        private String appWeburl;
        private String appShareurl;
        private Object drawingIndex;
        private Object praised;
        private Object music;
        private Object accompany;
        private Object user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored Object unchanged; nothing here converts it to a number or a string.
         */
        public Object getPid() {
            return pid;
        }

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

        /**
         * The isX fields are ints, not booleans, and their getters pass the number through; none
         * of them applies a 1-means-true test like RoomInfo.isAllowVideo does.
         */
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

        public String getFlowerPhotos() {
            return flowerPhotos;
        }

        public void setFlowerPhotos(String flowerPhotos) {
            this.flowerPhotos = flowerPhotos;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public void setCommentsNum(int commentsNum) {
            this.commentsNum = commentsNum;
        }

        /**
         * followNum is an Object while the other counters are ints, so a number here comes back as
         * whatever type the mapper chose, for example a Double 3.0 for a JSON 3 under Gson.
         */
        public Object getFollowNum() {
            return followNum;
        }

        public void setFollowNum(Object followNum) {
            this.followNum = followNum;
        }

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

        /**
         * Both checkin values are typed as Object, so convert them before comparing, because
         * Double 5.0 and Integer 5 are not equal under equals.
         */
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

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        /**
         * drawingLevel is typed as Object, like drawingFrom and drawingIndex, so the same
         * instanceof check applies to all three.
         */
        public Object getDrawingLevel() {
            return drawingLevel;
        }

        public void setDrawingLevel(Object drawingLevel) {
            this.drawingLevel = drawingLevel;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public Object getDrawingFrom() {
            return drawingFrom;
        }

        public void setDrawingFrom(Object drawingFrom) {
            this.drawingFrom = drawingFrom;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public Object getFromId() {
            return fromId;
        }

        public void setFromId(Object fromId) {
            this.fromId = fromId;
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

        public Object getDrawingIndex() {
            return drawingIndex;
        }

        public void setDrawingIndex(Object drawingIndex) {
            this.drawingIndex = drawingIndex;
        }

        /**
         * Typed as Object, so under Gson a JSON true arrives as a Boolean and a JSON 1 as a
         * Double; test the type before using the value.
         */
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
         * Returns an untyped value, so under Gson a nested JSON object here is a Map of keys to
         * values rather than an instance of any typed class.
         */
        public Object getUser() {
            return user;
        }

        /**
         * Accepts any object, and the run-time type of that object decides whether Java
         * serialization of the enclosing bean succeeds.
         */
        public void setUser(Object user) {
            this.user = user;
        }
    }
}
