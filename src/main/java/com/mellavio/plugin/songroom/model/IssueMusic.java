/*
 * Holds a three-level record as plain mutable state: an outer object with a message string, an
 * integer code and one DataBean, where DataBean carries its own scalar fields plus one UserBean,
 * one MusicBean and one AccompanyBean. Every class keeps private fields behind paired getters and
 * setters that store and return the reference exactly as given, with no validation, defaults or
 * derived values. All four classes implement Serializable, so a whole instance graph can go
 * through Java serialization as long as every Object-typed field holds a serializable value at
 * runtime. Nothing fixes an order of calls: any setter may run at any time, and unset fields keep
 * Java defaults.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * Outer holder. A fresh instance has msg and data null and code 0, so code that reads getData()
 * must check for null before reaching into the nested beans. No serialVersionUID is declared, so
 * the JVM derives one from the class shape. Adding, removing or retyping a field changes that
 * value, and previously serialized instances would then fail to deserialize.
 */
public class IssueMusic implements Serializable {

    /**
     * Free text. Neither this class nor the nested ones read it or tie it to code.
     */
    private String msg;
    /**
     * Primitive int, so an instance can never report a missing code. An unset code reads as 0,
     * which cannot be told apart from an explicit 0.
     */
    private int code;
    /**
     * The only link to the nested record. Serializing the outer object also writes this DataBean
     * and every bean reachable from it.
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
     * Returns the live DataBean rather than a copy, so setters called on the result change what
     * this object holds.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the reference outright. Passing null detaches the nested record, and the previous
     * DataBean is no longer reachable from this object.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so an instance holds no hidden reference to an enclosing IssueMusic. It
     * can be created, kept or serialized on its own. It mixes String, int, long and Object fields
     * with three typed child beans. Only user, music and accompany have concrete bean types; every
     * other structured-looking field is plain Object.
     */
    public static class DataBean implements Serializable {

        /**
         * The String fields below are stored verbatim: no trimming, parsing or null-to-empty
         * conversion happens anywhere in this class.
         */
        private String template;
        private String content;
        /**
         * appShareurl, appEditurl, appWeburl, link and pagepath are independent fields. Nothing
         * derives one from another, so updating one leaves the others unchanged.
         */
        private String appShareurl;
        private String appEditurl;
        private String appWeburl;
        private String shareTitle;
        private String pagepath;
        private String link;
        /**
         * Primitive int. It is 0 until set, and nothing here checks that it is unique or positive.
         */
        private int id;
        /**
         * Object-typed fields such as this one accept any value, including null. A reader must
         * test the runtime type with instanceof before casting, or a mismatch throws
         * ClassCastException at the cast site, not at the setter.
         */
        private Object pid;
        /**
         * Kept separately from user. Nothing keeps this value equal to user.getId(), so the two
         * can disagree if only one is set.
         */
        private int userId;
        private Object communityId;
        private int communitySort;
        private String background;
        private Object banners;
        /**
         * createdAt and updatedAt are long, wider than the int fields around them. This class
         * applies no unit, conversion or ordering check, so updatedAt is not forced to be at or
         * after createdAt.
         */
        private long createdAt;
        private long updatedAt;
        /**
         * drawingUrl is Object while recordUrl is String. A caller that treats both the same way
         * must cast or convert drawingUrl first.
         */
        private Object drawingUrl;
        private String recordUrl;
        /**
         * Held as one opaque string. This class neither parses it nor checks it against the other
         * fields.
         */
        private String filterComplex;
        /**
         * accompanyId and musicId sit beside the accompany and music objects, but no code syncs
         * them. accompanyId need not equal accompany.getId(), and musicId need not equal
         * music.getId() or accompany.getMusicId().
         */
        private int accompanyId;
        private int musicId;
        private int score;
        /**
         * isShowAlbum, isOpen and isShowDynamic are ints, not booleans, and any int is accepted.
         * Code that tests them should compare against the exact values its data source uses
         * instead of assuming only two states.
         */
        private int isShowAlbum;
        private int isOpen;
        private int isShowDynamic;
        private String dynamicText;
        /**
         * visitNum and controlVisitNum are separate fields. Neither is computed from the other
         * here.
         */
        private int visitNum;
        private int controlVisitNum;
        /**
         * The count fields (praiseNum, togetherNum, commentsNum, flowerNum) are plain ints with no
         * lower bound. A caller that increments one past Integer.MAX_VALUE wraps to a negative
         * number under Java int arithmetic.
         */
        private int praiseNum;
        private int togetherNum;
        /**
         * Object even though praiseNum beside it is int, so its runtime type depends entirely on
         * whoever sets it.
         */
        private Object praised;
        private int commentsNum;
        private int flowerNum;
        /**
         * followId, followNum and flowerPhotos are Object-typed and default to null. Null here
         * means only "not set", not zero or an empty list.
         */
        private Object followId;
        private Object followNum;
        private Object flowerPhotos;
        /**
         * type is an int that defaults to 0, while subtype is Object that defaults to null. So an
         * unset type and an unset subtype look different to a reader.
         */
        private int type;
        private Object subtype;
        private Object weekFlowers;
        private int taskComp;
        private Object community;
        /**
         * user, music and accompany are the only typed children. Each one defaults to null and is
         * serialized along with this bean when present.
         */
        private UserBean user;
        private MusicBean music;
        private AccompanyBean accompany;
        /**
         * comments, teacherComments, userComments and parent are Object. Even when they hold
         * collections or beans, callers get no compile-time type and must cast.
         */
        private Object comments;
        private Object teacherComments;
        private Object userComments;
        private Object parent;
        private int hotSort;
        private String title;
        private Object remark;
        /**
         * checkinTotalNum and checkinSeriesNum are Object, while checkinToday below is int. So
         * only checkinToday has a guaranteed non-null reading of 0 when unset.
         */
        private Object checkinTotalNum;
        private Object checkinSeriesNum;
        private int checkinToday;
        private Object typeIndex;
        /**
         * Plain int with no allowed range enforced. Any value passed to setPublishStatus is kept.
         */
        private int publishStatus;
        private String qrcode;

        /**
         * The setter precedes the getter here, unlike the other pairs, but both simply write and
         * read the field.
         */
        public void setTemplate(String template) {
            this.template = template;
        }

        public String getTemplate() {
            return template;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getAppWeburl() {
            return appWeburl;
        }

        public void setAppWeburl(String appWeburl) {
            this.appWeburl = appWeburl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getPagepath() {
            return pagepath;
        }

        public void setPagepath(String pagepath) {
            this.pagepath = pagepath;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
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

        public Object getDrawingUrl() {
            return drawingUrl;
        }

        public void setDrawingUrl(Object drawingUrl) {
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

        public Object getPraised() {
            return praised;
        }

        public void setPraised(Object praised) {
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

        public Object getFlowerPhotos() {
            return flowerPhotos;
        }

        public void setFlowerPhotos(Object flowerPhotos) {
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
         * Returns Object, not a bean type. Callers that expect structure must check and cast the
         * result themselves.
         */
        public Object getCommunity() {
            return community;
        }

        public void setCommunity(Object community) {
            this.community = community;
        }

        /**
         * Returns null until setUser is called. A chain such as getData().getUser().getNickname()
         * needs a null check at each level, or it throws NullPointerException.
         */
        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Typed as MusicBean here, unlike AccompanyBean.getMusic(), which returns Object. The two
         * cannot be used interchangeably without a cast.
         */
        public MusicBean getMusic() {
            return music;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }

        /**
         * Returns the stored AccompanyBean reference or null. Changes made through the returned
         * object are visible through this DataBean.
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

        public Object getTeacherComments() {
            return teacherComments;
        }

        public void setTeacherComments(Object teacherComments) {
            this.teacherComments = teacherComments;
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

        public int getPublishStatus() {
            return publishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.publishStatus = publishStatus;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        /**
         * Static nested inside DataBean. Outside code refers to it as IssueMusic.DataBean.UserBean
         * and can create it without any DataBean instance. Its fields are independent and never
         * cross-checked against DataBean.userId.
         */
        public static class UserBean implements Serializable {

            /**
             * id is an int while uid and uuid are Strings. The class treats them as three
             * unrelated values and derives none of them from the others.
             */
            private int id;
            private String uid;
            private String uuid;
            private String phone;
            /**
             * Object rather than String, unlike phone above it, so reading it as text requires a
             * type check first.
             */
            private Object email;
            private String passwordDigest;
            private int signInCount;
            /**
             * currentSignInAt is Object while createdAt and updatedAt below are long. Code
             * comparing these times must convert currentSignInAt itself.
             */
            private Object currentSignInAt;
            private Object currentSignInIp;
            private String nickname;
            private Object displayname;
            private Object realname;
            /**
             * avatar and avatarUrl are separate Strings. Setting one does not fill the other.
             */
            private String avatar;
            private String avatarUrl;
            private int userType;
            /**
             * Same long representation as the DataBean timestamps, but with no link to them. A
             * user's times and an item's times are set independently.
             */
            private long createdAt;
            private long updatedAt;
            private String background;
            private Object singerPhoto;
            private Object singerPoster;
            private String pubOpenid;
            private Object mobileBrand;
            private Object mobileType;
            private Object osVision;
            private Object version;
            private Object description;
            /**
             * userLevel and the count fields below are ints with no bounds checks. They default to
             * 0 and can hold negative values if set that way.
             */
            private int userLevel;
            private int drawCount;
            private int pubdrawCount;
            private int listenerCount;
            private int fansCount;
            private int followCount;
            private int flowerCount;
            private int hotCount;
            private int medalCount;
            /**
             * An int, not a boolean, so it takes any value a caller passes.
             */
            private int robot;
            private Object role;
            private Object weekFlowers;
            private Object followed;
            /**
             * imId and userSig are Object. Their runtime types depend on how the bean is filled.
             */
            private Object imId;
            private int rrjUserId;
            private Object userSig;
            private Object rankImg;
            private Object rankName;
            /**
             * rankImg, rankName and rankData are separate Object fields. Nothing requires them to
             * be set together.
             */
            private Object rankData;
            private Object seriesDate;
            /**
             * drawings and communityVos are Object even if they hold lists. Iterating them needs a
             * cast to the expected collection type.
             */
            private Object drawings;
            private Object communityVos;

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

            public Object getMobileBrand() {
                return mobileBrand;
            }

            public void setMobileBrand(Object mobileBrand) {
                this.mobileBrand = mobileBrand;
            }

            public Object getMobileType() {
                return mobileType;
            }

            public void setMobileType(Object mobileType) {
                this.mobileType = mobileType;
            }

            public Object getOsVision() {
                return osVision;
            }

            public void setOsVision(Object osVision) {
                this.osVision = osVision;
            }

            public Object getVersion() {
                return version;
            }

            public void setVersion(Object version) {
                this.version = version;
            }

            public Object getDescription() {
                return description;
            }

            public void setDescription(Object description) {
                this.description = description;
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

            public Object getFollowed() {
                return followed;
            }

            public void setFollowed(Object followed) {
                this.followed = followed;
            }

            public Object getImId() {
                return imId;
            }

            public void setImId(Object imId) {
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
         * Static nested inside DataBean and used only through DataBean.music in this class graph.
         * Several fields that AccompanyBean types concretely are plain Object here.
         */
        public static class MusicBean implements Serializable {

            private int id;
            /**
             * Object here, but int in DataBean.userId and UserBean.id. Comparing them needs
             * unboxing or conversion, not ==.
             */
            private Object userId;
            private String title;
            private String singer;
            private String cover;
            private long createdAt;
            private long updatedAt;
            /**
             * Plain int count that defaults to 0. It is not recomputed from any other field.
             */
            private int drawingCount;
            /**
             * An int used as a flag-like value. Any int is accepted, and nothing restricts it to
             * two states.
             */
            private int isOpus;
            private int type;
            private Object content;
            private Object defaultAcc;
            private Object defaultAccObj;
            /**
             * lrc, duration, accompanyUrl and configs are Object here, while AccompanyBean
             * declares lrc, accompanyUrl and configs as String and duration as int. Code moving
             * values between the two beans must convert types.
             */
            private Object lrc;
            private Object duration;
            private Object accompanyUrl;
            private Object configs;
            /**
             * accId and remmdId are Object and are not tied to DataBean.accompanyId or any other
             * id field.
             */
            private Object accId;
            private Object remmdId;
            /**
             * Object. If set, its runtime value must itself be serializable, or serializing the
             * enclosing graph fails with NotSerializableException.
             */
            private Object bouqRemmdVo;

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

            /**
             * Returns whatever was stored, or null. Unlike AccompanyBean.getDuration(), it never
             * yields a default 0.
             */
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
         * Static nested inside DataBean and reached through DataBean.accompany. Its own music and
         * user fields are Object, not MusicBean or UserBean, so the typed graph stops one level
         * below DataBean.
         */
        public static class AccompanyBean implements Serializable {

            private int id;
            /**
             * Object, matching MusicBean.userId rather than the int userId in DataBean.
             */
            private Object userId;
            /**
             * Kept apart from DataBean.musicId and from MusicBean.id. Nothing enforces that these
             * three agree.
             */
            private int musicId;
            private String title;
            private long createdAt;
            private long updatedAt;
            /**
             * originalSingingUrl and combineUrl are Object, while accompanyUrl between them is
             * String. Only accompanyUrl can be read as text without a check.
             */
            private Object originalSingingUrl;
            private String accompanyUrl;
            private Object combineUrl;
            private int type;
            private Object extras;
            /**
             * lrc and configs are held as raw Strings. The class does not parse or validate them.
             */
            private String lrc;
            /**
             * Primitive int that defaults to 0, so a missing duration cannot be told apart from an
             * explicit 0.
             */
            private int duration;
            /**
             * An int, not a boolean. Any value passed in is kept.
             */
            private int isOrigin;
            private String configs;
            /**
             * Object rather than MusicBean, so a MusicBean placed here is seen only as Object by
             * callers until they cast it.
             */
            private Object music;
            private Object singerId;
            /**
             * nickname, avatarUrl and cover are Object here, while UserBean and MusicBean type the
             * matching fields as String. Values copied across need conversion.
             */
            private Object nickname;
            private Object avatarUrl;
            private Object cover;
            /**
             * singStatus, sortNum and roommusicId are Object and default to null. None of them is
             * checked against another field.
             */
            private Object singStatus;
            private Object sortNum;
            private Object roommusicId;
            /**
             * Object, not UserBean, and independent of DataBean.user. The two may hold different
             * values or types.
             */
            private Object user;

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

            /**
             * Returns the primitive value directly, 0 when unset, so callers never see null here.
             */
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

            /**
             * Unlike DataBean.getMusic(), the result has no MusicBean type. Code that treats both
             * results alike must check and cast this one.
             */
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
             * Returns Object. Callers wanting UserBean members must confirm the runtime type
             * before casting, and must handle null when the field was never set.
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
