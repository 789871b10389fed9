/*
 * Holds a paged result as plain Java objects: a top-level message and integer code, one PageBean
 * of paging counters, and a list of DataBean entries. Each DataBean can nest a MusicBean, an
 * AccompanyBean, a UserBean and a list of CommentsBean, and each comment can nest a UserBeanX.
 * Every class here relies on the implicit no-argument constructor and pairs each field with a
 * getter and setter that store and return the value with no checks, copies or derived results. All
 * types implement Serializable, so a filled tree can be written with Java serialization as long as
 * every value placed in the Object- and List-typed fields is itself serializable. Setters may be
 * called in any order, and an unset field stays null for references and zero for primitives.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. No serialVersionUID is declared, so the JVM derives one from the class's
 * structure. Adding, removing or retyping a field changes that value, and instances written before
 * the change then fail to read back with InvalidClassException. Each nested class computes its own
 * value the same way, so a change to any one of them affects only streams that contain that class.
 */
public class HotWorkBean implements Serializable {

    /**
     * Stored exactly as given, null until set. Nothing ties this text to code, so a reader has to
     * check both values rather than infer one from the other.
     */
    private String msg;
    /**
     * A primitive int, so a bean whose code was never set reads 0. A stored 0 therefore looks the
     * same as a missing one.
     */
    private int code;
    /**
     * Null until setPage is called. A chain such as getPage().getRows() on a bean whose page was
     * never set throws NullPointerException, so callers must test for null first.
     */
    private PageBean page;
    /**
     * Held by reference. When the bean is serialized, the runtime List object and every DataBean
     * in it are written too, so the list implementation must be serializable; an ArrayList meets
     * this.
     */
    private List<DataBean> data;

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
     * Returns the stored PageBean itself, so setters called on the result change this bean's
     * paging values directly.
     */
    public PageBean getPage() {
        return page;
    }

    /**
     * Only the reference is replaced; the previous PageBean is left as it was. One PageBean
     * instance can be shared by several HotWorkBean objects, and a change made through one is then
     * seen by all of them.
     */
    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Returns the very list that was stored, not a copy. Adding or removing entries through the
     * result changes this bean, and a list that was never set comes back as null, not empty.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show up here as
     * well. Passing null clears the field; an empty list and null stay distinct states.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Four independent int counters, each 0 until set. Nothing links them and no getter derives
     * one from another. For example, after setTotalrows(45) and setRows(10), getTotalpages() still
     * returns 0. A caller that wants 5 has to compute (45 + 10 - 1) / 10 itself and pass it to
     * setTotalpages.
     */
    public static class PageBean implements Serializable {

        /**
         * Because the setter takes an int, the largest value it can hold is 2147483647, and a long
         * count must be narrowed before it is stored.
         */
        private int totalrows;
        /**
         * Shares a name with the outer class's page field, but here it is a plain int rather than
         * a PageBean; the two fields are unrelated.
         */
        private int page;
        /**
         * Not recomputed when totalrows or rows change; it holds only what was last passed to
         * setTotalpages.
         */
        private int totalpages;
        /**
         * A zero here is stored as is. Any caller that divides by this value to work out a page
         * count must guard against 0 itself, because integer division by zero throws
         * ArithmeticException.
         */
        private int rows;

        public int getTotalrows() {
            return totalrows;
        }

        public void setTotalrows(int totalrows) {
            this.totalrows = totalrows;
        }

        public int getPage() {
            return page;
        }

        /**
         * Accepts any int, including 0 and negative numbers, and is not bounded by totalpages; a
         * page of 7 with totalpages of 5 is kept unchanged.
         */
        public void setPage(int page) {
            this.page = page;
        }

        public int getTotalpages() {
            return totalpages;
        }

        public void setTotalpages(int totalpages) {
            this.totalpages = totalpages;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }
    }

    /**
     * One entry of the outer data list. It mixes typed fields (String, int, long and double) with
     * many fields typed as Object, whose runtime class is whatever was last set. Readers must test
     * those with instanceof before casting, and serialization needs those values to be
     * serializable as well. The four nested-bean fields and the comments list stay null until set.
     */
    public static class DataBean implements Serializable {

        /**
         * pagePath here and pagepath further down are two separate fields with separate accessors
         * that differ only in letter case. Setting one leaves the other unchanged, so code must
         * read the one its data source actually fills.
         */
        private String pagePath;
        private int id;
        /**
         * Typed as Object, so numbers and Strings are both accepted. Compare with equals on the
         * runtime objects, and keep the boxed types in mind:
         * Integer.valueOf(5).equals(Long.valueOf(5)) is false, so the same number in two wrapper
         * types does not match.
         */
        private Object pid;
        private Object followId;
        /**
         * Kept apart from the nested user bean; nothing checks that this int equals user.getId(),
         * and changing one does not update the other.
         */
        private int userId;
        private Object communityId;
        /**
         * A plain int defaulting to 0. No ordering rule among entries is applied here; any sort by
         * this value happens in calling code.
         */
        private int communitySort;
        private String background;
        /**
         * Object-typed, so a list, a map or a String may sit here depending on the setter's
         * caller. Code iterating it must check its runtime type before casting.
         */
        private Object banners;
        /**
         * Held as a long, so values above 2147483647 fit. This class does not interpret the unit.
         */
        private long createdAt;
        /**
         * Independent of createdAt; no check makes it equal to or later than createdAt.
         */
        private long updatedAt;
        /**
         * Stored as a plain String with no format check, so an empty or malformed value passes
         * through unchanged to whoever reads it.
         */
        private String drawingUrl;
        private String recordUrl;
        /**
         * Kept verbatim as a String; this class neither parses it nor checks that it is well
         * formed.
         */
        private String filterComplex;
        /**
         * Not kept in step with the nested accompany bean: setAccompany does not update this int,
         * and setAccompanyId does not touch the bean.
         */
        private int accompanyId;
        /**
         * Not kept in step with the nested music bean either, so a reader that needs both must
         * decide which one wins when they differ.
         */
        private int musicId;
        private int score;
        /**
         * Held as an int, not a boolean, so any int value is accepted. Tests should compare
         * against the exact values the data source uses rather than assume that only 0 and 1
         * occur.
         */
        private int isShowAlbum;
        private int isOpen;
        private int isShowDynamic;
        private String dynamicText;
        /**
         * A plain counter that wraps around if a caller increments it past the int limit:
         * 2147483647 + 1 becomes -2147483648.
         */
        private int praiseNum;
        private int visitNum;
        /**
         * A separate int from visitNum; neither setter copies into the other, so the two can hold
         * different values.
         */
        private int controlVisitNum;
        private int togetherNum;
        private int type;
        private Object subtype;
        private int flowerNum;
        private String flowerPhotos;
        /**
         * Not derived from the comments list. It can read 12 while getComments() returns three
         * entries, or a list can be present while this stays 0, because no code here recomputes it
         * from comments.size().
         */
        private int commentsNum;
        /**
         * Unlike praiseNum and commentsNum, this count is typed as Object. Arithmetic needs a cast
         * to Number, for example ((Number) x).intValue(), after a null check.
         */
        private Object followNum;
        /**
         * The only double field in the tree. Sorting by it should use Double.compare: subtracting
         * two values and casting the result to int turns a difference such as 0.3 into 0 and loses
         * the order.
         */
        private double hotSort;
        private String title;
        private Object remark;
        private Object checkinTotalNum;
        private Object checkinSeriesNum;
        private Object typeIndex;
        /**
         * A String held as is; any placeholders inside it are neither expanded nor checked here.
         */
        private String template;
        /**
         * An int with no range check, so any status number is stored without validation.
         */
        private int publishStatus;
        private Object drawingLevel;
        private int weight;
        private Object drawingFrom;
        private String content;
        private Object fromId;
        private Object configs;
        private String appWeburl;
        private String appShareurl;
        private String appEditurl;
        /**
         * The lower-case twin of pagePath. Its accessors are getPagepath and setPagepath, which
         * differ from getPagePath and setPagePath only in case, so a reflective or name-based
         * mapper sees two distinct properties.
         */
        private String pagepath;
        private Object isActivity;
        private Object drawingIndex;
        /**
         * An int flag, 0 when never set. It is separate from praiseNum, and changing it does not
         * change the count.
         */
        private int praised;
        /**
         * Null until set, so getMusic().getTitle() on an entry without music throws
         * NullPointerException.
         */
        private MusicBean music;
        private AccompanyBean accompany;
        /**
         * Holds a UserBean, a different class from the UserBeanX used inside comments, so the two
         * objects cannot be assigned to each other.
         */
        private UserBean user;
        private Object teacherComments;
        private Object boutique;
        private Object clockIn;
        /**
         * Held by reference, like the outer data list. Null and empty mean different things to
         * readers, and the getter returns whichever was stored.
         */
        private List<CommentsBean> comments;

        /**
         * Reads only the camel-case field; a value stored through setPagepath is not visible here.
         */
        public String getPagePath() {
            return pagePath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getFromId() {
            return fromId;
        }

        public void setFromId(Object fromId) {
            this.fromId = fromId;
        }

        public Object getConfigs() {
            return configs;
        }

        public void setConfigs(Object configs) {
            this.configs = configs;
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

        public String getAppEditurl() {
            return appEditurl;
        }

        public void setAppEditurl(String appEditurl) {
            this.appEditurl = appEditurl;
        }

        public String getPagepath() {
            return pagepath;
        }

        public void setPagepath(String pagepath) {
            this.pagepath = pagepath;
        }

        public Object getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(Object isActivity) {
            this.isActivity = isActivity;
        }

        public Object getDrawingIndex() {
            return drawingIndex;
        }

        public void setDrawingIndex(Object drawingIndex) {
            this.drawingIndex = drawingIndex;
        }

        public int getPraised() {
            return praised;
        }

        public void setPraised(int praised) {
            this.praised = praised;
        }

        /**
         * Returns the stored MusicBean itself, so changes made through the result apply to this
         * entry directly.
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

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public Object getTeacherComments() {
            return teacherComments;
        }

        public void setTeacherComments(Object teacherComments) {
            this.teacherComments = teacherComments;
        }

        public Object getBoutique() {
            return boutique;
        }

        public void setBoutique(Object boutique) {
            this.boutique = boutique;
        }

        public Object getClockIn() {
            return clockIn;
        }

        public void setClockIn(Object clockIn) {
            this.clockIn = clockIn;
        }

        /**
         * Returns the stored list without copying; callers that only need to read it should not
         * modify it, because the change lands in this entry.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        /**
         * Stores the given list reference; passing the same list to two entries makes them share
         * it.
         */
        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * A static nested class, so it can be created without a DataBean, as new
         * HotWorkBean.DataBean.MusicBean(). Its content, configs and categorys fields are
         * Object-typed, while AccompanyBean types configs as String, so values cannot move between
         * the two without conversion.
         */
        public static class MusicBean implements Serializable {

            /**
             * An int that defaults to 0. It is not synced with DataBean.musicId or
             * AccompanyBean.musicId.
             */
            private int id;
            /**
             * Object here, while DataBean.userId is an int. Copying from this field into that one
             * needs a Number cast and a null check first, since unboxing null throws
             * NullPointerException.
             */
            private Object userId;
            private String title;
            private String singer;
            /**
             * A String here but an Object in AccompanyBean. Code that reads a cover from either
             * source needs a separate path for each.
             */
            private String cover;
            private long createdAt;
            private long updatedAt;
            /**
             * Stored without being recomputed from any list, so it stays at its last set value.
             */
            private int drawingCount;
            private int isOpus;
            private int type;
            private Object content;
            private Object defaultAcc;
            private Object configs;
            /**
             * Kept as the raw String and never parsed here; turning it into a color is up to
             * callers, who must handle null and bad formats.
             */
            private String bgcolor;
            private String appWeburl;
            private String appShareurl;
            private Object categorys;
            /**
             * Object-typed. Whatever collection or value is stored must be cast by the reader
             * after an instanceof test.
             */
            private Object accompanys;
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

            public Object getAccompanys() {
                return accompanys;
            }

            public void setAccompanys(Object accompanys) {
                this.accompanys = accompanys;
            }

            public Object getCategorySortNum() {
                return categorySortNum;
            }

            public void setCategorySortNum(Object categorySortNum) {
                this.categorySortNum = categorySortNum;
            }
        }

        /**
         * Its musicId is an int, while its music and musics fields are untyped Objects. Nothing
         * keeps musicId in step with either of those or with the outer DataBean.musicId.
         */
        public static class AccompanyBean implements Serializable {

            private int id;
            private Object userId;
            private int musicId;
            private String title;
            private long createdAt;
            private long updatedAt;
            /**
             * Typed as Object, whereas accompanyUrl beside it is a String, so the two URLs need
             * different handling when read.
             */
            private Object originalSingingUrl;
            private String accompanyUrl;
            private Object combineUrl;
            private int type;
            private Object extras;
            /**
             * Stored as one String; nothing here splits it into lines or parses timing tags.
             */
            private String lrc;
            /**
             * This class fixes no unit. The int caps it at 2147483647, and when it is absent it
             * reads 0, which looks the same as a real zero length.
             */
            private int duration;
            private int isOrigin;
            /**
             * Typed as String in this class only; the same-named field is Object in DataBean and
             * MusicBean.
             */
            private String configs;
            private int drawingCount;
            /**
             * Object-typed, unlike MusicBean.cover. A reader wanting text must check instanceof
             * String before casting.
             */
            private Object cover;
            /**
             * A plain String stored unchanged. No fixed set of allowed values is enforced.
             */
            private String channel;
            private Object channelSongId;
            /**
             * Untyped Object. It is not a MusicBean field, so code must not cast it to MusicBean
             * without an instanceof check.
             */
            private Object music;
            private Object musics;
            private Object categorys;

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

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public Object getChannelSongId() {
                return channelSongId;
            }

            public void setChannelSongId(Object channelSongId) {
                this.channelSongId = channelSongId;
            }

            public Object getMusic() {
                return music;
            }

            public void setMusic(Object music) {
                this.music = music;
            }

            public Object getMusics() {
                return musics;
            }

            public void setMusics(Object musics) {
                this.musics = musics;
            }

            public Object getCategorys() {
                return categorys;
            }

            public void setCategorys(Object categorys) {
                this.categorys = categorys;
            }
        }

        /**
         * Author record of a DataBean entry. Its shape is close to CommentsBean.UserBeanX, but
         * listenerCount, fromId and followed are int here and Object there. Every other field has
         * the same name and type in both, so copying between them needs conversion only for those
         * three.
         */
        public static class UserBean implements Serializable {

            private int id;
            /**
             * A String kept apart from uuid below; the two are independent fields and neither is
             * derived from the other.
             */
            private String uid;
            private String phone;
            private Object address;
            private Object realname;
            private Object email;
            /**
             * Held as a plain String. Because it is not marked transient, Java serialization
             * writes it together with the rest of the bean.
             */
            private String passwordDigest;
            /**
             * A plain int counter. It is not incremented here; it holds only what was last set.
             */
            private int signInCount;
            private Object currentSignInAt;
            private Object currentSignInIp;
            private String nickname;
            private Object displayname;
            /**
             * avatar and avatarUrl are two separate Strings. Neither is built from the other, so
             * either can be null while the other is set.
             */
            private String avatar;
            private String avatarUrl;
            private int userType;
            /**
             * A long like DataBean.createdAt but stored separately; the user and the entry each
             * keep their own value.
             */
            private long createdAt;
            private long updatedAt;
            private String description;
            private String background;
            private String pubOpenid;
            private String mobileBrand;
            private String mobileType;
            private String osVision;
            private String version;
            private String uuid;
            /**
             * An int with no bounds check, so zero or negative values are stored as given.
             */
            private int userLevel;
            private int drawCount;
            private int pubdrawCount;
            /**
             * An int here, whereas UserBeanX stores this as an Object. A value copied from
             * UserBeanX must be cast to Number and null-checked first.
             */
            private int listenerCount;
            private int fansCount;
            private int followCount;
            private int flowerCount;
            private int hotCount;
            private int medalCount;
            private int credentialCount;
            private String imId;
            /**
             * A plain int stored as given; it has no link to the id field above.
             */
            private int rrjUserId;
            /**
             * An int flag with no restriction to 0 or 1.
             */
            private int robot;
            private Object role;
            private int weight;
            /**
             * An int here but an Object in both DataBean and UserBeanX, so the same name carries
             * three different handling rules across the tree.
             */
            private int fromId;
            private Object activityId;
            private Object scene;
            private Object gender;
            private Object birthday;
            private Object communityId;
            /**
             * An int here, 0 when never set. In UserBeanX the same field is an Object that may be
             * null.
             */
            private int followed;
            private Object teamRole;
            private Object leaderId;
            private Object inventCount;
            private Object successCount;
            private Object photoAlbumCount;
            private Object familyName;
            private Object identity;
            private Object userStatus;
            private Object reason;
            private Object clockDate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public Object getAddress() {
                return address;
            }

            public void setAddress(Object address) {
                this.address = address;
            }

            public Object getRealname() {
                return realname;
            }

            public void setRealname(Object realname) {
                this.realname = realname;
            }

            public Object getEmail() {
                return email;
            }

            public void setEmail(Object email) {
                this.email = email;
            }

            public String getPasswordDigest() {
                return passwordDigest;
            }

            public void setPasswordDigest(String passwordDigest) {
                this.passwordDigest = passwordDigest;
            }

            public int getSignInCount() {
                return signInCount;
            }

            public void setSignInCount(int signInCount) {
                this.signInCount = signInCount;
            }

            public Object getCurrentSignInAt() {
                return currentSignInAt;
            }

            public void setCurrentSignInAt(Object currentSignInAt) {
                this.currentSignInAt = currentSignInAt;
            }

            public Object getCurrentSignInIp() {
                return currentSignInIp;
            }

            public void setCurrentSignInIp(Object currentSignInIp) {
                this.currentSignInIp = currentSignInIp;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public Object getDisplayname() {
                return displayname;
            }

            public void setDisplayname(Object displayname) {
                this.displayname = displayname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            /**
             * Returns the stored String as is; no fallback to avatar is applied when it is null.
             */
            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public int getUserType() {
                return userType;
            }

            public void setUserType(int userType) {
                this.userType = userType;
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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public String getPubOpenid() {
                return pubOpenid;
            }

            public void setPubOpenid(String pubOpenid) {
                this.pubOpenid = pubOpenid;
            }

            public String getMobileBrand() {
                return mobileBrand;
            }

            public void setMobileBrand(String mobileBrand) {
                this.mobileBrand = mobileBrand;
            }

            public String getMobileType() {
                return mobileType;
            }

            public void setMobileType(String mobileType) {
                this.mobileType = mobileType;
            }

            public String getOsVision() {
                return osVision;
            }

            public void setOsVision(String osVision) {
                this.osVision = osVision;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public int getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(int userLevel) {
                this.userLevel = userLevel;
            }

            public int getDrawCount() {
                return drawCount;
            }

            public void setDrawCount(int drawCount) {
                this.drawCount = drawCount;
            }

            public int getPubdrawCount() {
                return pubdrawCount;
            }

            public void setPubdrawCount(int pubdrawCount) {
                this.pubdrawCount = pubdrawCount;
            }

            public int getListenerCount() {
                return listenerCount;
            }

            public void setListenerCount(int listenerCount) {
                this.listenerCount = listenerCount;
            }

            public int getFansCount() {
                return fansCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public int getFollowCount() {
                return followCount;
            }

            public void setFollowCount(int followCount) {
                this.followCount = followCount;
            }

            public int getFlowerCount() {
                return flowerCount;
            }

            public void setFlowerCount(int flowerCount) {
                this.flowerCount = flowerCount;
            }

            public int getHotCount() {
                return hotCount;
            }

            public void setHotCount(int hotCount) {
                this.hotCount = hotCount;
            }

            public int getMedalCount() {
                return medalCount;
            }

            public void setMedalCount(int medalCount) {
                this.medalCount = medalCount;
            }

            public int getCredentialCount() {
                return credentialCount;
            }

            public void setCredentialCount(int credentialCount) {
                this.credentialCount = credentialCount;
            }

            public String getImId() {
                return imId;
            }

            public void setImId(String imId) {
                this.imId = imId;
            }

            public int getRrjUserId() {
                return rrjUserId;
            }

            public void setRrjUserId(int rrjUserId) {
                this.rrjUserId = rrjUserId;
            }

            public int getRobot() {
                return robot;
            }

            public void setRobot(int robot) {
                this.robot = robot;
            }

            public Object getRole() {
                return role;
            }

            public void setRole(Object role) {
                this.role = role;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            /**
             * Returns a primitive, so callers never see null here, unlike getFromId on DataBean
             * and UserBeanX.
             */
            public int getFromId() {
                return fromId;
            }

            public void setFromId(int fromId) {
                this.fromId = fromId;
            }

            public Object getActivityId() {
                return activityId;
            }

            public void setActivityId(Object activityId) {
                this.activityId = activityId;
            }

            public Object getScene() {
                return scene;
            }

            public void setScene(Object scene) {
                this.scene = scene;
            }

            public Object getGender() {
                return gender;
            }

            public void setGender(Object gender) {
                this.gender = gender;
            }

            public Object getBirthday() {
                return birthday;
            }

            public void setBirthday(Object birthday) {
                this.birthday = birthday;
            }

            public Object getCommunityId() {
                return communityId;
            }

            public void setCommunityId(Object communityId) {
                this.communityId = communityId;
            }

            /**
             * A primitive result, so a missing value comes back as 0 rather than null.
             */
            public int getFollowed() {
                return followed;
            }

            public void setFollowed(int followed) {
                this.followed = followed;
            }

            public Object getTeamRole() {
                return teamRole;
            }

            public void setTeamRole(Object teamRole) {
                this.teamRole = teamRole;
            }

            public Object getLeaderId() {
                return leaderId;
            }

            public void setLeaderId(Object leaderId) {
                this.leaderId = leaderId;
            }

            public Object getInventCount() {
                return inventCount;
            }

            public void setInventCount(Object inventCount) {
                this.inventCount = inventCount;
            }

            public Object getSuccessCount() {
                return successCount;
            }

            public void setSuccessCount(Object successCount) {
                this.successCount = successCount;
            }

            public Object getPhotoAlbumCount() {
                return photoAlbumCount;
            }

            public void setPhotoAlbumCount(Object photoAlbumCount) {
                this.photoAlbumCount = photoAlbumCount;
            }

            public Object getFamilyName() {
                return familyName;
            }

            public void setFamilyName(Object familyName) {
                this.familyName = familyName;
            }

            public Object getIdentity() {
                return identity;
            }

            public void setIdentity(Object identity) {
                this.identity = identity;
            }

            public Object getUserStatus() {
                return userStatus;
            }

            public void setUserStatus(Object userStatus) {
                this.userStatus = userStatus;
            }

            public Object getReason() {
                return reason;
            }

            public void setReason(Object reason) {
                this.reason = reason;
            }

            public Object getClockDate() {
                return clockDate;
            }

            public void setClockDate(Object clockDate) {
                this.clockDate = clockDate;
            }
        }

        /**
         * One comment in a DataBean's list. It holds no reference back to its entry, and drawingId
         * and userId are plain ints set on their own. Nothing ties drawingId to the enclosing
         * DataBean's id, or userId to the nested user's id.
         */
        public static class CommentsBean implements Serializable {

            private int id;
            /**
             * Object-typed. Compare with equals on the runtime value, since a reader cannot assume
             * one wrapper class.
             */
            private Object pid;
            /**
             * An int that defaults to 0. It is not filled from the enclosing entry when a comment
             * is added to a list.
             */
            private int drawingId;
            private Object activityDrawId;
            private String comment;
            private int type;
            /**
             * Object here, while AccompanyBean.duration is an int, so a numeric read needs a
             * Number cast after a null check.
             */
            private Object duration;
            private int userId;
            private Object puserId;
            private long createdAt;
            private long updatedAt;
            /**
             * An int with any value accepted. Comparisons should use the exact values the source
             * sends.
             */
            private int hasRead;
            /**
             * A counter separate from praiseNum and not derived from any list, since a comment
             * holds no list of replies.
             */
            private int reviewNum;
            private int praiseNum;
            /**
             * avatar, avatar2, nickname and nickname2 are Object-typed and stored apart from the
             * String avatar and nickname of the nested UserBeanX. A display path must pick which
             * one to read and handle null in each.
             */
            private Object avatar;
            private Object avatar2;
            private Object nickname;
            private Object nickname2;
            /**
             * Null until set. getUser().getNickname() on a comment without a user throws
             * NullPointerException.
             */
            private UserBeanX user;
            /**
             * An untyped Object that is kept as set. Readers must check its runtime type before
             * use.
             */
            private Object answer;
            private Object identity;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getPid() {
                return pid;
            }

            public void setPid(Object pid) {
                this.pid = pid;
            }

            public int getDrawingId() {
                return drawingId;
            }

            public void setDrawingId(int drawingId) {
                this.drawingId = drawingId;
            }

            public Object getActivityDrawId() {
                return activityDrawId;
            }

            public void setActivityDrawId(Object activityDrawId) {
                this.activityDrawId = activityDrawId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public Object getPuserId() {
                return puserId;
            }

            public void setPuserId(Object puserId) {
                this.puserId = puserId;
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

            public int getHasRead() {
                return hasRead;
            }

            public void setHasRead(int hasRead) {
                this.hasRead = hasRead;
            }

            public int getReviewNum() {
                return reviewNum;
            }

            public void setReviewNum(int reviewNum) {
                this.reviewNum = reviewNum;
            }

            public int getPraiseNum() {
                return praiseNum;
            }

            public void setPraiseNum(int praiseNum) {
                this.praiseNum = praiseNum;
            }

            public Object getAvatar() {
                return avatar;
            }

            public void setAvatar(Object avatar) {
                this.avatar = avatar;
            }

            public Object getAvatar2() {
                return avatar2;
            }

            public void setAvatar2(Object avatar2) {
                this.avatar2 = avatar2;
            }

            public Object getNickname() {
                return nickname;
            }

            public void setNickname(Object nickname) {
                this.nickname = nickname;
            }

            public Object getNickname2() {
                return nickname2;
            }

            public void setNickname2(Object nickname2) {
                this.nickname2 = nickname2;
            }

            public UserBeanX getUser() {
                return user;
            }

            public void setUser(UserBeanX user) {
                this.user = user;
            }

            public Object getAnswer() {
                return answer;
            }

            public void setAnswer(Object answer) {
                this.answer = answer;
            }

            public Object getIdentity() {
                return identity;
            }

            public void setIdentity(Object identity) {
                this.identity = identity;
            }

            /**
             * Its full name is HotWorkBean.DataBean.CommentsBean.UserBeanX, and because it is
             * static it needs no enclosing instance. It mirrors UserBean except that
             * listenerCount, fromId and followed are Object-typed here and may be null.
             */
            public static class UserBeanX implements Serializable {

                private int id;
                private String uid;
                private String phone;
                private Object address;
                private Object realname;
                private Object email;
                private String passwordDigest;
                private int signInCount;
                private Object currentSignInAt;
                private Object currentSignInIp;
                private String nickname;
                private Object displayname;
                private String avatar;
                private String avatarUrl;
                private int userType;
                private long createdAt;
                private long updatedAt;
                private String description;
                private String background;
                private String pubOpenid;
                private String mobileBrand;
                private String mobileType;
                private String osVision;
                private String version;
                private String uuid;
                private int userLevel;
                private int drawCount;
                private int pubdrawCount;
                /**
                 * Object here, int in UserBean. Assigning it to an int requires instanceof Number
                 * and then intValue(), with null handled first.
                 */
                private Object listenerCount;
                private int fansCount;
                private int followCount;
                private int flowerCount;
                private int hotCount;
                private int medalCount;
                private int credentialCount;
                private String imId;
                private int rrjUserId;
                private int robot;
                private Object role;
                private int weight;
                /**
                 * Object-typed like DataBean.fromId, but unlike UserBean.fromId, which is an int.
                 */
                private Object fromId;
                private Object activityId;
                private Object scene;
                private Object gender;
                private Object birthday;
                private Object communityId;
                /**
                 * Object-typed and null when never set, whereas UserBean.followed reads 0 in that
                 * case.
                 */
                private Object followed;
                private Object teamRole;
                private Object leaderId;
                private Object inventCount;
                private Object successCount;
                private Object photoAlbumCount;
                private Object familyName;
                private Object identity;
                private Object userStatus;
                private Object reason;
                private Object clockDate;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public Object getAddress() {
                    return address;
                }

                public void setAddress(Object address) {
                    this.address = address;
                }

                public Object getRealname() {
                    return realname;
                }

                public void setRealname(Object realname) {
                    this.realname = realname;
                }

                public Object getEmail() {
                    return email;
                }

                public void setEmail(Object email) {
                    this.email = email;
                }

                public String getPasswordDigest() {
                    return passwordDigest;
                }

                public void setPasswordDigest(String passwordDigest) {
                    this.passwordDigest = passwordDigest;
                }

                public int getSignInCount() {
                    return signInCount;
                }

                public void setSignInCount(int signInCount) {
                    this.signInCount = signInCount;
                }

                public Object getCurrentSignInAt() {
                    return currentSignInAt;
                }

                public void setCurrentSignInAt(Object currentSignInAt) {
                    this.currentSignInAt = currentSignInAt;
                }

                public Object getCurrentSignInIp() {
                    return currentSignInIp;
                }

                public void setCurrentSignInIp(Object currentSignInIp) {
                    this.currentSignInIp = currentSignInIp;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public Object getDisplayname() {
                    return displayname;
                }

                public void setDisplayname(Object displayname) {
                    this.displayname = displayname;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public int getUserType() {
                    return userType;
                }

                public void setUserType(int userType) {
                    this.userType = userType;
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

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getBackground() {
                    return background;
                }

                public void setBackground(String background) {
                    this.background = background;
                }

                public String getPubOpenid() {
                    return pubOpenid;
                }

                public void setPubOpenid(String pubOpenid) {
                    this.pubOpenid = pubOpenid;
                }

                public String getMobileBrand() {
                    return mobileBrand;
                }

                public void setMobileBrand(String mobileBrand) {
                    this.mobileBrand = mobileBrand;
                }

                public String getMobileType() {
                    return mobileType;
                }

                public void setMobileType(String mobileType) {
                    this.mobileType = mobileType;
                }

                public String getOsVision() {
                    return osVision;
                }

                public void setOsVision(String osVision) {
                    this.osVision = osVision;
                }

                public String getVersion() {
                    return version;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public int getUserLevel() {
                    return userLevel;
                }

                public void setUserLevel(int userLevel) {
                    this.userLevel = userLevel;
                }

                public int getDrawCount() {
                    return drawCount;
                }

                public void setDrawCount(int drawCount) {
                    this.drawCount = drawCount;
                }

                public int getPubdrawCount() {
                    return pubdrawCount;
                }

                public void setPubdrawCount(int pubdrawCount) {
                    this.pubdrawCount = pubdrawCount;
                }

                /**
                 * Returns Object. Convert it with ((Number) value).intValue() only after checking
                 * that it is a Number; a null must be handled before any unboxing.
                 */
                public Object getListenerCount() {
                    return listenerCount;
                }

                /**
                 * Any Object is accepted, so a String stored here later fails a Number cast at the
                 * reader rather than at this setter.
                 */
                public void setListenerCount(Object listenerCount) {
                    this.listenerCount = listenerCount;
                }

                public int getFansCount() {
                    return fansCount;
                }

                public void setFansCount(int fansCount) {
                    this.fansCount = fansCount;
                }

                public int getFollowCount() {
                    return followCount;
                }

                public void setFollowCount(int followCount) {
                    this.followCount = followCount;
                }

                public int getFlowerCount() {
                    return flowerCount;
                }

                public void setFlowerCount(int flowerCount) {
                    this.flowerCount = flowerCount;
                }

                public int getHotCount() {
                    return hotCount;
                }

                public void setHotCount(int hotCount) {
                    this.hotCount = hotCount;
                }

                public int getMedalCount() {
                    return medalCount;
                }

                public void setMedalCount(int medalCount) {
                    this.medalCount = medalCount;
                }

                public int getCredentialCount() {
                    return credentialCount;
                }

                public void setCredentialCount(int credentialCount) {
                    this.credentialCount = credentialCount;
                }

                public String getImId() {
                    return imId;
                }

                public void setImId(String imId) {
                    this.imId = imId;
                }

                public int getRrjUserId() {
                    return rrjUserId;
                }

                public void setRrjUserId(int rrjUserId) {
                    this.rrjUserId = rrjUserId;
                }

                public int getRobot() {
                    return robot;
                }

                public void setRobot(int robot) {
                    this.robot = robot;
                }

                public Object getRole() {
                    return role;
                }

                public void setRole(Object role) {
                    this.role = role;
                }

                public int getWeight() {
                    return weight;
                }

                public void setWeight(int weight) {
                    this.weight = weight;
                }

                /**
                 * May return null, and when it does not, the value is whatever runtime type was
                 * set, so callers must check before casting.
                 */
                public Object getFromId() {
                    return fromId;
                }

                public void setFromId(Object fromId) {
                    this.fromId = fromId;
                }

                public Object getActivityId() {
                    return activityId;
                }

                public void setActivityId(Object activityId) {
                    this.activityId = activityId;
                }

                public Object getScene() {
                    return scene;
                }

                public void setScene(Object scene) {
                    this.scene = scene;
                }

                public Object getGender() {
                    return gender;
                }

                public void setGender(Object gender) {
                    this.gender = gender;
                }

                public Object getBirthday() {
                    return birthday;
                }

                public void setBirthday(Object birthday) {
                    this.birthday = birthday;
                }

                public Object getCommunityId() {
                    return communityId;
                }

                public void setCommunityId(Object communityId) {
                    this.communityId = communityId;
                }

                /**
                 * Returns Object, unlike UserBean.getFollowed, which returns int. Code written for
                 * one class's result will not compile against the other without a conversion.
                 */
                public Object getFollowed() {
                    return followed;
                }

                /**
                 * Stores any Object without validation. A Boolean, Integer or String is accepted
                 * equally, and readers must handle whichever one arrives.
                 */
                public void setFollowed(Object followed) {
                    this.followed = followed;
                }

                public Object getTeamRole() {
                    return teamRole;
                }

                public void setTeamRole(Object teamRole) {
                    this.teamRole = teamRole;
                }

                public Object getLeaderId() {
                    return leaderId;
                }

                public void setLeaderId(Object leaderId) {
                    this.leaderId = leaderId;
                }

                public Object getInventCount() {
                    return inventCount;
                }

                public void setInventCount(Object inventCount) {
                    this.inventCount = inventCount;
                }

                public Object getSuccessCount() {
                    return successCount;
                }

                public void setSuccessCount(Object successCount) {
                    this.successCount = successCount;
                }

                public Object getPhotoAlbumCount() {
                    return photoAlbumCount;
                }

                public void setPhotoAlbumCount(Object photoAlbumCount) {
                    this.photoAlbumCount = photoAlbumCount;
                }

                public Object getFamilyName() {
                    return familyName;
                }

                public void setFamilyName(Object familyName) {
                    this.familyName = familyName;
                }

                public Object getIdentity() {
                    return identity;
                }

                public void setIdentity(Object identity) {
                    this.identity = identity;
                }

                public Object getUserStatus() {
                    return userStatus;
                }

                public void setUserStatus(Object userStatus) {
                    this.userStatus = userStatus;
                }

                public Object getReason() {
                    return reason;
                }

                public void setReason(Object reason) {
                    this.reason = reason;
                }

                public Object getClockDate() {
                    return clockDate;
                }

                /**
                 * Last setter in the tree. Like every other setter here, it only assigns the field
                 * and returns nothing, so no other field or nested bean is updated.
                 */
                public void setClockDate(Object clockDate) {
                    this.clockDate = clockDate;
                }
            }
        }
    }
}
