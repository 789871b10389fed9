/*
 * Holds a paged list of entries as plain mutable objects. A LeadList carries an int code, a msg
 * string, a PageBean of paging numbers and a list of LeadItemBean entries, and each entry nests
 * CommunityBean, UserBean, MusicBean and AccompanyBean objects. Every class here only stores what
 * its setters are given and returns it unchanged from its getters, with no validation, copying or
 * derived values, so any agreement between fields is up to the code that fills them. Setters can
 * be called in any order, and an unset field keeps its Java default. All seven classes implement
 * Serializable, so a whole LeadList graph can go through Java serialization as long as the values
 * placed in Object-typed fields and lists are serializable too.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class shape. Adding,
 * removing or retyping a field changes that value, and bytes written before the change then fail
 * to deserialize with InvalidClassException. The same holds for each nested class below, since
 * none of them declares the field either.
 */
public class LeadList implements Serializable {
    /**
     * A primitive int, so it reads 0 until setCode is called, and a reader cannot tell an unset
     * code from an explicit 0.
     */
    private int code;
    private String msg;
    /**
     * page and data start as null and nothing in this class creates them, so callers of getPage or
     * getData must handle null when the setters were never called.
     */
    private PageBean page;
    /**
     * Generic types are erased at run time, so a raw or unchecked list passed to setData can carry
     * elements that are not LeadItemBean; such an element fails with ClassCastException only when
     * it is read as a LeadItemBean.
     */
    private List<LeadItemBean> data;

    /**
     * Returns the stored String, which is null until setMsg is called; no empty-string default is
     * applied.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Accepts any int, including negatives; this class gives no value of code a special meaning.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public PageBean getPage() {
        return page;
    }

    /**
     * Stores the given PageBean reference itself, so later changes the caller makes to that
     * PageBean are seen through getPage. Passing null clears it.
     */
    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Returns the list reference itself, not a copy, so a caller that adds or removes entries
     * changes what every other holder of this LeadList sees.
     */
    public List<LeadItemBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list as is. Later changes to that list show through getData, passing
     * null clears it, and element order is whatever the given list has.
     */
    public void setData(List<LeadItemBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing LeadList. Its four
     * counts are independent ints that default to 0.
     */
    public static class PageBean implements Serializable {
        private int pageNo;
        private int pageSize;
        /**
         * Stored, not computed: with total 45 and pageSize 20, pages stays 0 unless setPages(3) is
         * called. setTotal and setPageSize never adjust it.
         */
        private int pages;
        private int total;

        public int getPageNo() {
            return pageNo;
        }

        /**
         * No range check, so 0, a negative number or a value beyond pages is kept exactly as
         * given.
         */
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * A pageSize of 0 is accepted and stored; this class does no division, so nothing here
         * fails on it.
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Only this field changes; pages and pageNo keep their old values after a new total is
         * set.
         */
        public void setTotal(int total) {
            this.total = total;
        }

        public int getPages() {
            return pages;
        }

        /**
         * Accepts any int, including one that disagrees with total and pageSize, because no check
         * is made against them.
         */
        public void setPages(int pages) {
            this.pages = pages;
        }
    }

    /**
     * One entry of the list. It keeps both id fields and nested objects for the same things, such
     * as musicId next to music and accompanyId next to accompany, and nothing keeps them in step.
     * Setting music to a MusicBean whose id is 7 leaves musicId at its old value, and changing
     * musicId leaves music untouched.
     */
    public static class LeadItemBean implements Serializable {
        private AccompanyBean accompany;
        private int accompanyId;
        private String background;
        /**
         * Fields typed Object hold whatever value is assigned, with no type check. Readers must
         * test the runtime type with instanceof before casting, and each such field starts as
         * null.
         */
        private Object banners;
        private Object checkinSeriesNum;
        private int checkinToday;
        private Object checkinTotalNum;
        private Object comments;
        private int commentsNum;
        private CommunityBean community;
        private int communityId;
        private int communitySort;
        private Object controlVisitNum;
        /**
         * createdAt and updatedAt are long rather than int, so values above 2147483647 fit. Both
         * default to 0 when unset, and neither is refreshed when other fields change.
         */
        private long createdAt;
        private String drawingUrl;
        private String dynamicText;
        private String filterComplex;
        private int flowerNum;
        private String flowerPhotos;
        private Object followId;
        private Object followNum;
        private int hotSort;
        private int id;
        /**
         * The fields named with an is prefix here are ints, not booleans, so any int value is kept
         * as given; this class attaches no meaning to 0, 1 or any other value.
         */
        private int isOpen;
        private int isShowAlbum;
        private int isShowDynamic;
        private Object link;
        private MusicBean music;
        /**
         * A primitive, so an entry whose music was set but whose musicId was not still reports 0
         * here.
         */
        private int musicId;
        private Object pagepath;
        private Object parent;
        private Object pid;
        private int praiseNum;
        /**
         * praised is an int beside the int praiseNum. Changing one does not change the other, so a
         * count kept in praiseNum does not move when praised is set.
         */
        private int praised;
        private int publishStatus;
        private Object qrcode;
        private String recordUrl;
        private Object remark;
        /**
         * Any int, negative ones included, is stored; no scale or limit is enforced.
         */
        private int score;
        private Object shareTitle;
        private Object subtype;
        private int taskComp;
        /**
         * The wildcard type lets any List be assigned. Through this type, elements can only be
         * read as Object, and nothing but null can be added.
         */
        private List<?> teacherComments;
        private String template;
        private String title;
        private int togetherNum;
        private int type;
        private Object typeIndex;
        private long updatedAt;
        /**
         * user is a UserBean while userId is a separate int. user.getId() and userId are not tied
         * together here, so either can change without the other.
         */
        private UserBean user;
        private Object userComments;
        private int userId;
        private int visitNum;
        private Object weekFlowers;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * pid is an Object while id is an int, so the two cannot be compared directly; pid's
         * runtime type must be checked and cast first, and it may be null.
         */
        public Object getPid() {
            return pid;
        }

        public void setPid(Object pid) {
            this.pid = pid;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getCommunityId() {
            return communityId;
        }

        public void setCommunityId(int communityId) {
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

        /**
         * Returns the stored long unchanged. It is 0 when setCreatedAt was never called, which
         * this class does not distinguish from a real 0.
         */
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

        /**
         * Independent of getMusic(): this returns the int field even when music is null or holds a
         * MusicBean with a different id.
         */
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

        public int getVisitNum() {
            return visitNum;
        }

        public void setVisitNum(int visitNum) {
            this.visitNum = visitNum;
        }

        /**
         * controlVisitNum is an Object kept beside the int visitNum; no relation between them is
         * maintained.
         */
        public Object getControlVisitNum() {
            return controlVisitNum;
        }

        public void setControlVisitNum(Object controlVisitNum) {
            this.controlVisitNum = controlVisitNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getTogetherNum() {
            return togetherNum;
        }

        public void setTogetherNum(int togetherNum) {
            this.togetherNum = togetherNum;
        }

        /**
         * Returns the int as stored. Any non-zero value is as valid here as 1.
         */
        public int getPraised() {
            return praised;
        }

        public void setPraised(int praised) {
            this.praised = praised;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public void setCommentsNum(int commentsNum) {
            this.commentsNum = commentsNum;
        }

        public int getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(int flowerNum) {
            this.flowerNum = flowerNum;
        }

        public Object getFollowId() {
            return followId;
        }

        public void setFollowId(Object followId) {
            this.followId = followId;
        }

        public Object getFollowNum() {
            return followNum;
        }

        public void setFollowNum(Object followNum) {
            this.followNum = followNum;
        }

        public String getFlowerPhotos() {
            return flowerPhotos;
        }

        public void setFlowerPhotos(String flowerPhotos) {
            this.flowerPhotos = flowerPhotos;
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

        public Object getWeekFlowers() {
            return weekFlowers;
        }

        public void setWeekFlowers(Object weekFlowers) {
            this.weekFlowers = weekFlowers;
        }

        public int getTaskComp() {
            return taskComp;
        }

        public void setTaskComp(int taskComp) {
            this.taskComp = taskComp;
        }

        /**
         * Returns the held CommunityBean itself, so setters called on it change this entry's
         * community too. It is null until setCommunity is called.
         */
        public CommunityBean getCommunity() {
            return community;
        }

        /**
         * Does not update communityId. A caller that replaces the community keeps the two in
         * agreement only by also calling setCommunityId with the new bean's id.
         */
        public void setCommunity(CommunityBean community) {
            this.community = community;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Returns the stored MusicBean or null. Its getId() may differ from getMusicId(), since
         * the two are set separately.
         */
        public MusicBean getMusic() {
            return music;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }

        /**
         * Returns the shared AccompanyBean reference, so edits through it affect this entry.
         * accompanyId is not read or updated here.
         */
        public AccompanyBean getAccompany() {
            return accompany;
        }

        public void setAccompany(AccompanyBean accompany) {
            this.accompany = accompany;
        }

        public Object getComments() {
            return comments;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }

        public Object getUserComments() {
            return userComments;
        }

        public void setUserComments(Object userComments) {
            this.userComments = userComments;
        }

        public Object getParent() {
            return parent;
        }

        public void setParent(Object parent) {
            this.parent = parent;
        }

        public int getHotSort() {
            return hotSort;
        }

        public void setHotSort(int hotSort) {
            this.hotSort = hotSort;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Stored as given; null and the empty string are both accepted and kept apart.
         */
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

        public int getCheckinToday() {
            return checkinToday;
        }

        public void setCheckinToday(int checkinToday) {
            this.checkinToday = checkinToday;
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

        /**
         * Any int is stored. No set of allowed states is checked, and changing it touches no other
         * field.
         */
        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public Object getQrcode() {
            return qrcode;
        }

        public void setQrcode(Object qrcode) {
            this.qrcode = qrcode;
        }

        public Object getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(Object shareTitle) {
            this.shareTitle = shareTitle;
        }

        public Object getPagepath() {
            return pagepath;
        }

        public void setPagepath(Object pagepath) {
            this.pagepath = pagepath;
        }

        public Object getLink() {
            return link;
        }

        public void setLink(Object link) {
            this.link = link;
        }

        /**
         * Returns the stored list itself. Callers get a List<?> and must cast elements to use them
         * as anything beyond Object.
         */
        public List<?> getTeacherComments() {
            return teacherComments;
        }

        public void setTeacherComments(List<?> teacherComments) {
            this.teacherComments = teacherComments;
        }

        /**
         * Static even though it is nested inside LeadItemBean, so it can be created with new
         * LeadList.LeadItemBean.CommunityBean() and holds no reference back to the entry that
         * contains it.
         */
        public static class CommunityBean implements Serializable {
            private Object activity;
            private int commentCount;
            private String configs;
            private String cover;
            /**
             * Like the entry's timestamps, these are longs that default to 0 and are set only
             * through their setters.
             */
            private long createdAt;
            private Object creator;
            private String description;
            private int drawCount;
            private int id;
            private Object joined;
            private String name;
            private Object rankData;
            private Object rankImg;
            private Object rankName;
            private long updatedAt;
            /**
             * user here is an untyped Object, unlike the UserBean-typed user in LeadItemBean. A
             * UserBean stored here comes back only as Object and must be cast.
             */
            private Object user;
            /**
             * userCount, drawCount, commentCount and visitCount are stored counts. None is
             * recomputed from the other fields, and each reads 0 until set.
             */
            private int userCount;
            private int userId;
            private int visitCount;

            /**
             * This id is independent of the enclosing entry's communityId; the class does not
             * compare them.
             */
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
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

            public int getDrawCount() {
                return drawCount;
            }

            public void setDrawCount(int drawCount) {
                this.drawCount = drawCount;
            }

            public int getUserCount() {
                return userCount;
            }

            public void setUserCount(int userCount) {
                this.userCount = userCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getVisitCount() {
                return visitCount;
            }

            public void setVisitCount(int visitCount) {
                this.visitCount = visitCount;
            }

            /**
             * joined is an Object, so it may hold a Boolean, a number or anything else assigned. A
             * null result cannot be told apart from a field that was never set.
             */
            public Object getJoined() {
                return joined;
            }

            public void setJoined(Object joined) {
                this.joined = joined;
            }

            public String getConfigs() {
                return configs;
            }

            public void setConfigs(String configs) {
                this.configs = configs;
            }

            public Object getRankImg() {
                return rankImg;
            }

            public void setRankImg(Object rankImg) {
                this.rankImg = rankImg;
            }

            public Object getRankName() {
                return rankName;
            }

            public void setRankName(Object rankName) {
                this.rankName = rankName;
            }

            public Object getRankData() {
                return rankData;
            }

            public void setRankData(Object rankData) {
                this.rankData = rankData;
            }

            public Object getActivity() {
                return activity;
            }

            public void setActivity(Object activity) {
                this.activity = activity;
            }

            public Object getCreator() {
                return creator;
            }

            public void setCreator(Object creator) {
                this.creator = creator;
            }

            /**
             * Returns the Object as stored; a caller that stored a UserBean has to cast it back.
             */
            public Object getUser() {
                return user;
            }

            public void setUser(Object user) {
                this.user = user;
            }
        }

        /**
         * Static nested like the others, with each field set and read on its own. Counters such as
         * fansCount, followCount and drawCount are stored as given and never derived from drawings
         * or communityVos, which are untyped Objects.
         */
        public static class UserBean implements Serializable {
            private String avatar;
            private String avatarUrl;
            private String background;
            /**
             * communityVos is an Object, so a list assigned here comes back as Object and needs a
             * cast; its contents are not related to the count fields.
             */
            private Object communityVos;
            private long createdAt;
            private Object currentSignInAt;
            private Object currentSignInIp;
            private String description;
            private Object displayname;
            private int drawCount;
            private Object drawings;
            private Object email;
            private int fansCount;
            private int flowerCount;
            private int followCount;
            /**
             * followed is an int next to the int followCount; nothing here relates the two, so
             * updating one leaves the other as it was.
             */
            private int followed;
            private int hotCount;
            /**
             * This id is separate from the entry's userId. Replacing a UserBean does not update
             * LeadItemBean.userId.
             */
            private int id;
            private String imId;
            private int listenerCount;
            private int medalCount;
            private String mobileBrand;
            private String mobileType;
            private String nickname;
            private String osVision;
            private String passwordDigest;
            private String phone;
            private String pubOpenid;
            private int pubdrawCount;
            private Object rankData;
            private Object rankImg;
            private Object rankName;
            private Object realname;
            /**
             * robot is an int, not a boolean, and any value is kept as given.
             */
            private int robot;
            private Object role;
            /**
             * rrjUserId is an int held apart from id, uid and uuid; none of these identifiers is
             * checked against another.
             */
            private int rrjUserId;
            private Object seriesDate;
            private int signInCount;
            private Object singerPhoto;
            private Object singerPoster;
            /**
             * uid and uuid are both Strings kept independently, so setting one leaves the other
             * unchanged.
             */
            private String uid;
            private long updatedAt;
            private int userLevel;
            private Object userSig;
            private int userType;
            private String uuid;
            private String version;
            private Object weekFlowers;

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

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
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

            public Object getRealname() {
                return realname;
            }

            public void setRealname(Object realname) {
                this.realname = realname;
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

            /**
             * Defaults to 0 like the other long timestamps in this file, and is not compared with
             * updatedAt.
             */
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

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public Object getSingerPhoto() {
                return singerPhoto;
            }

            public void setSingerPhoto(Object singerPhoto) {
                this.singerPhoto = singerPhoto;
            }

            public Object getSingerPoster() {
                return singerPoster;
            }

            public void setSingerPoster(Object singerPoster) {
                this.singerPoster = singerPoster;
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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(int userLevel) {
                this.userLevel = userLevel;
            }

            /**
             * drawCount and pubdrawCount are separate ints. Nothing enforces any order between
             * them, so either may be the larger one.
             */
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

            public Object getWeekFlowers() {
                return weekFlowers;
            }

            public void setWeekFlowers(Object weekFlowers) {
                this.weekFlowers = weekFlowers;
            }

            public int getFollowed() {
                return followed;
            }

            public void setFollowed(int followed) {
                this.followed = followed;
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

            public Object getUserSig() {
                return userSig;
            }

            public void setUserSig(Object userSig) {
                this.userSig = userSig;
            }

            public Object getRankImg() {
                return rankImg;
            }

            public void setRankImg(Object rankImg) {
                this.rankImg = rankImg;
            }

            public Object getRankName() {
                return rankName;
            }

            public void setRankName(Object rankName) {
                this.rankName = rankName;
            }

            public Object getRankData() {
                return rankData;
            }

            public void setRankData(Object rankData) {
                this.rankData = rankData;
            }

            public Object getSeriesDate() {
                return seriesDate;
            }

            public void setSeriesDate(Object seriesDate) {
                this.seriesDate = seriesDate;
            }

            public Object getDrawings() {
                return drawings;
            }

            public void setDrawings(Object drawings) {
                this.drawings = drawings;
            }

            public Object getCommunityVos() {
                return communityVos;
            }

            public void setCommunityVos(Object communityVos) {
                this.communityVos = communityVos;
            }
        }

        /**
         * Static nested class with its own id and type. The MusicBean held by an entry need not
         * match that entry's musicId or type, because neither is copied into the other.
         */
        public static class MusicBean implements Serializable {
            private Object accId;
            private Object accompanyUrl;
            private Object bouqRemmdVo;
            private Object configs;
            private String content;
            private String cover;
            /**
             * A long that reads 0 until set; updatedAt is not moved when other fields change.
             */
            private long createdAt;
            private Object defaultAcc;
            private Object defaultAccObj;
            private int drawingCount;
            private Object duration;
            private int id;
            private int isOpus;
            /**
             * A primitive boolean, so it is false until setUse(true) is called, and an unset value
             * cannot be told apart from an explicit false.
             */
            private boolean isUse;
            private Object lrc;
            private Object remmdId;
            private String singer;
            private String title;
            private int type;
            private long updatedAt;
            /**
             * userId is an Object here, whereas LeadItemBean and UserBean keep user ids as int.
             * Code comparing them must check the type and unwrap this one first.
             */
            private Object userId;

            /**
             * Under JavaBeans naming, the pair isUse() and setUse(boolean) describes a property
             * named use, while the field is named isUse. Tools that work through properties see
             * one name and tools that read fields see the other, so renaming either side changes
             * what they map.
             */
            public boolean isUse() {
                return isUse;
            }

            /**
             * The parameter is named use, so the assignment needs no this qualifier; the value is
             * stored unchanged.
             */
            public void setUse(boolean use) {
                isUse = use;
            }

            /**
             * Independent of LeadItemBean.musicId, which must be set separately to agree with it.
             */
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

            /**
             * This type is a separate int from LeadItemBean.type and AccompanyBean.type; nothing
             * in this file links the three.
             */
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

            public Object getDefaultAccObj() {
                return defaultAccObj;
            }

            public void setDefaultAccObj(Object defaultAccObj) {
                this.defaultAccObj = defaultAccObj;
            }

            public Object getLrc() {
                return lrc;
            }

            public void setLrc(Object lrc) {
                this.lrc = lrc;
            }

            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public Object getAccompanyUrl() {
                return accompanyUrl;
            }

            public void setAccompanyUrl(Object accompanyUrl) {
                this.accompanyUrl = accompanyUrl;
            }

            public Object getConfigs() {
                return configs;
            }

            public void setConfigs(Object configs) {
                this.configs = configs;
            }

            public Object getAccId() {
                return accId;
            }

            public void setAccId(Object accId) {
                this.accId = accId;
            }

            public Object getRemmdId() {
                return remmdId;
            }

            public void setRemmdId(Object remmdId) {
                this.remmdId = remmdId;
            }

            public Object getBouqRemmdVo() {
                return bouqRemmdVo;
            }

            public void setBouqRemmdVo(Object bouqRemmdVo) {
                this.bouqRemmdVo = bouqRemmdVo;
            }
        }

        /**
         * Another static nested holder, set and read field by field. Many of its fields are
         * untyped Objects, and its id, musicId and userId are not tied to the matching ids of the
         * enclosing entry.
         */
        public static class AccompanyBean implements Serializable {
            /**
             * accompanyUrl is a String here but an Object in MusicBean, so a value moved between
             * the two needs a cast or conversion.
             */
            private String accompanyUrl;
            private Object avatarUrl;
            private Object combineUrl;
            private Object configs;
            private Object cover;
            /**
             * A long defaulting to 0, set only through setCreatedAt and never derived from
             * updatedAt.
             */
            private long createdAt;
            private int drawingCount;
            private Object duration;
            private Object extras;
            private int id;
            private Object isOrigin;
            private Object lrc;
            /**
             * music is an untyped Object, not a MusicBean. A MusicBean stored here is returned as
             * Object and needs a cast, and it has no link to LeadItemBean.music.
             */
            private Object music;
            /**
             * musicId is an Object here but an int in LeadItemBean, so comparing them needs a type
             * check and unboxing. A null here means unset or explicitly cleared.
             */
            private Object musicId;
            private Object nickname;
            private Object originalSingingUrl;
            private Object roommusicId;
            private Object singStatus;
            private Object singerId;
            private Object sortNum;
            private String title;
            private int type;
            private long updatedAt;
            private Object user;
            private Object userId;

            /**
             * This id is independent of LeadItemBean.accompanyId; setting one does not set the
             * other.
             */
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

            public Object getMusicId() {
                return musicId;
            }

            public void setMusicId(Object musicId) {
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

            /**
             * Returns the String as stored, which is null until set; no URL format is checked.
             */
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

            public Object getLrc() {
                return lrc;
            }

            public void setLrc(Object lrc) {
                this.lrc = lrc;
            }

            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public Object getIsOrigin() {
                return isOrigin;
            }

            public void setIsOrigin(Object isOrigin) {
                this.isOrigin = isOrigin;
            }

            public Object getConfigs() {
                return configs;
            }

            public void setConfigs(Object configs) {
                this.configs = configs;
            }

            /**
             * A primitive int defaulting to 0, kept apart from MusicBean's drawingCount with no
             * syncing between them.
             */
            public int getDrawingCount() {
                return drawingCount;
            }

            public void setDrawingCount(int drawingCount) {
                this.drawingCount = drawingCount;
            }

            public Object getMusic() {
                return music;
            }

            public void setMusic(Object music) {
                this.music = music;
            }

            public Object getSingerId() {
                return singerId;
            }

            public void setSingerId(Object singerId) {
                this.singerId = singerId;
            }

            public Object getNickname() {
                return nickname;
            }

            public void setNickname(Object nickname) {
                this.nickname = nickname;
            }

            public Object getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(Object avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public Object getCover() {
                return cover;
            }

            public void setCover(Object cover) {
                this.cover = cover;
            }

            public Object getSingStatus() {
                return singStatus;
            }

            public void setSingStatus(Object singStatus) {
                this.singStatus = singStatus;
            }

            public Object getSortNum() {
                return sortNum;
            }

            public void setSortNum(Object sortNum) {
                this.sortNum = sortNum;
            }

            public Object getRoommusicId() {
                return roommusicId;
            }

            public void setRoommusicId(Object roommusicId) {
                this.roommusicId = roommusicId;
            }

            /**
             * user is likewise an Object, and nothing links it to userId, so either may be set
             * without the other.
             */
            public Object getUser() {
                return user;
            }

            public void setUser(Object user) {
                this.user = user;
            }
        }
    }
}
