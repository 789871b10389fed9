/*
 * Holds a paged list response as plain data: a message string, an int code, a PageBean with paging
 * counts, and a list of DataBean records. Each DataBean nests a typed CommunityBean, UserBean,
 * MusicBean and AccompanyBean beside many fields declared as Object. No method computes, validates
 * or copies anything: each getter returns its field as stored and each setter overwrites it. Calls
 * may therefore come in any order, and a field that was never set keeps its Java default of null,
 * 0, 0L or 0.0. The objects are mutable and unsynchronized, so sharing one across threads needs
 * outside coordination.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

/**
 * The outer type has exactly four fields: msg, code, page and data. Their accessors are not
 * grouped together, because the page getter and setter come after the DataBean class near the end
 * of the file.
 */
public class LeadReadingBean {

    /**
     * Message text for the response. It is null until setMsg is called, and nothing here checks
     * that it agrees with code.
     */
    private String msg;
    /**
     * Primitive int, so a bean whose code was never set reads 0. Callers cannot tell an explicit 0
     * from an unset value through getCode alone.
     */
    private int code;
    /**
     * Paging counts for the list in data. It stays null until setPage runs, so callers that read
     * page numbers must check for null first.
     */
    private PageBean page;
    /**
     * Records of the current page. The list is kept by reference; nothing wraps or copies it.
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
     * Returns the stored list object itself, or null if setData was never called. An empty list
     * and a null list are different states here, so a loop over the result needs a null guard.
     * Adding or removing through the returned list changes this bean's contents directly.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference as is. If the caller later mutates that list, the change
     * shows up through getData. Passing null clears the data.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record in the data list. It mixes primitives, Strings, four typed nested beans and many
     * fields declared as plain Object. The Object fields accept a value of any type, so reading
     * one means an instanceof check or a cast that can throw ClassCastException when the stored
     * type differs.
     */
    public static class DataBean {

        /**
         * Primitive id, so an unset record reports 0 rather than null.
         */
        private int id;
        /**
         * Declared as Object, unlike the int id above it. Any value, including null, can be
         * stored, and callers must inspect its runtime type before using it as a number.
         */
        private Object pid;
        private int userId;
        private int communityId;
        private int communitySort;
        private String background;
        private Object banners;
        /**
         * Held as a long, so values past the int range fit. This class fixes no time unit or
         * epoch; it only carries the number given to it. The same holds for updatedAt and for the
         * createdAt and updatedAt fields in each nested bean.
         */
        private long createdAt;
        private long updatedAt;
        private String drawingUrl;
        private String recordUrl;
        /**
         * Kept as a raw String. No parsing or format check happens here, so any text, including an
         * empty string, is stored as given.
         */
        private String filterComplex;
        /**
         * Plain int id beside the typed accompany object further down. Nothing keeps accompanyId
         * equal to accompany.getId() or musicId equal to music.getId(); each is set on its own.
         */
        private int accompanyId;
        private int musicId;
        private int score;
        /**
         * This flag and the others prefixed "is" are int, not boolean. Any int value is accepted,
         * and an unset flag reads 0.
         */
        private int isShowAlbum;
        private int isOpen;
        private int isShowDynamic;
        private String dynamicText;
        /**
         * The plain count is an int, while controlVisitNum just below is an Object. The two are
         * independent, and nothing derives one from the other.
         */
        private int visitNum;
        private Object controlVisitNum;
        private int praiseNum;
        private int togetherNum;
        /**
         * An int, like the counters around it. Nothing limits it to particular values.
         */
        private int praised;
        private int commentsNum;
        private int flowerNum;
        /**
         * followId and followNum are Object here, even though the counters beside them are ints. A
         * number stored in them would come back as whatever boxed or parsed type was stored, not
         * as an int.
         */
        private Object followId;
        private Object followNum;
        private Object flowerPhotos;
        /**
         * type is a primitive int, but subtype is Object, so the two need different handling when
         * compared or switched on.
         */
        private int type;
        private Object subtype;
        private Object weekFlowers;
        private int taskComp;
        /**
         * community, user, music and accompany are the only four fields in DataBean typed as
         * nested beans. Their getters return null until set, so chained calls such as
         * getUser().getNickname() need a null check on the first step.
         */
        private CommunityBean community;
        /**
         * Typed as UserBean here. The field called user inside CommunityBean and inside
         * AccompanyBean is only Object and cannot be used as a UserBean without a cast.
         */
        private UserBean user;
        private MusicBean music;
        private AccompanyBean accompany;
        /**
         * comments, parent and userComments are all Object. teacherComments, by contrast, is a
         * wildcard List. That gives the comment-like fields three different shapes, which must be
         * handled separately.
         */
        private Object comments;
        private Object parent;
        /**
         * This is the only floating-point field in the file. Its default is 0.0, and any double,
         * including NaN, is stored without checks.
         */
        private double hotSort;
        private Object shareTitle;
        private Object pagepath;
        private Object link;
        private Object drawingFrom;
        private Object userComments;
        /**
         * The wildcard type lets any List be stored. Code that reads it gets its elements only as
         * Object and can add nothing but null through this reference.
         */
        private List<?> teacherComments;
        private String title;
        private Object remark;
        private Object checkinTotalNum;
        private Object checkinSeriesNum;
        /**
         * checkinToday is an int, while checkinTotalNum and checkinSeriesNum above it are Object.
         * The check-in values therefore come back in different types.
         */
        private int checkinToday;
        private Object typeIndex;
        /**
         * Stored as plain text, with no lookup or expansion done by this class.
         */
        private String template;
        /**
         * An int with default 0. Nothing here limits which values mean what.
         */
        private int publishStatus;
        private Object qrcode;

        /**
         * Every accessor pair in DataBean follows the same pattern: the getter returns the field
         * unchanged and the setter assigns its argument with no validation. Changing a field's
         * type means updating both methods, and any code that casts the Object-typed ones.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored Object as is. Callers decide how to interpret it, and a cast to the
         * wrong type fails at runtime.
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
         * Returns the raw long given to setCreatedAt. No conversion to a date type happens here.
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

        public Object getControlVisitNum() {
            return controlVisitNum;
        }

        public void setControlVisitNum(Object controlVisitNum) {
            this.controlVisitNum = controlVisitNum;
        }

        /**
         * Returns the int as stored. Nothing here keeps it in step with the praised flag or with
         * any other counter.
         */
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
         * Returns the nested CommunityBean reference itself, or null. Edits made through it change
         * the data held by this record.
         */
        public CommunityBean getCommunity() {
            return community;
        }

        public void setCommunity(CommunityBean community) {
            this.community = community;
        }

        /**
         * Returns the same UserBean instance that was set, not a copy. Two records given the same
         * instance share changes to it.
         */
        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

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

        public Object getComments() {
            return comments;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }

        /**
         * Returns the stored list, or null if unset. Elements come out typed as Object, because of
         * the wildcard.
         */
        public List<?> getTeacherComments() {
            return teacherComments;
        }

        /**
         * Accepts a list with any element type. The reference is kept, so later changes by the
         * caller are visible through getTeacherComments.
         */
        public void setTeacherComments(List<?> teacherComments) {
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

        /**
         * Reads 0.0 when never set, which cannot be told apart from an explicit zero.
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

        /**
         * The shareTitle, pagepath, link and drawingFrom accessors come after qrcode instead of in
         * field order. Their placement has no effect on behavior.
         */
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

        public Object getDrawingFrom() {
            return drawingFrom;
        }

        public void setDrawingFrom(Object drawingFrom) {
            this.drawingFrom = drawingFrom;
        }

        /**
         * Nested community record reached through DataBean.getCommunity. Like its siblings it has
         * no logic, and several of its fields are Object.
         */
        public static class CommunityBean {

            private int id;
            private String name;
            private String cover;
            private String description;
            private int userId;
            /**
             * Held as a long. This class sets no unit and does no conversion.
             */
            private long createdAt;
            private long updatedAt;
            /**
             * drawCount, userCount, commentCount and visitCount are independent ints. None is
             * derived from another, and each defaults to 0.
             */
            private int drawCount;
            private int userCount;
            private int commentCount;
            private int visitCount;
            /**
             * Object rather than a flag type, so the stored value might be a number, a boolean, a
             * string or null. Readers must check its type first.
             */
            private Object joined;
            /**
             * A String here, whereas MusicBean.configs and AccompanyBean.configs are Object. Code
             * that handles configs across these beans has to treat the types separately.
             */
            private String configs;
            /**
             * rankImg, rankName and rankData have the same names and Object types as the fields in
             * UserBean, but the two sets are separate and nothing copies between them.
             */
            private Object rankImg;
            private Object rankName;
            private Object rankData;
            private Object activity;
            private Object creator;
            /**
             * Typed Object, not UserBean, so getUser here cannot be chained into UserBean getters
             * without a cast.
             */
            private Object user;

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

            public Object getJoined() {
                return joined;
            }

            public void setJoined(Object joined) {
                this.joined = joined;
            }

            /**
             * Returns the raw configuration string. No parsing or splitting is done in this class.
             */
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

            public Object getUser() {
                return user;
            }

            public void setUser(Object user) {
                this.user = user;
            }
        }

        /**
         * Nested user record reached through DataBean.getUser. This is the largest of the nested
         * beans, yet it still only stores values and enforces no relations between fields.
         */
        public static class UserBean {

            private int id;
            /**
             * uid and uuid are two separate String fields. Nothing here keeps them related or
             * unique.
             */
            private String uid;
            private String uuid;
            /**
             * Stored as plain text, with no format check.
             */
            private String phone;
            /**
             * email is Object while phone is a String, so the two contact fields come back in
             * different types.
             */
            private Object email;
            /**
             * Kept and returned exactly as set. This class does no hashing, comparison or masking
             * of the value.
             */
            private String passwordDigest;
            private int signInCount;
            /**
             * currentSignInAt and currentSignInIp are Object, even though signInCount beside them
             * is an int.
             */
            private Object currentSignInAt;
            private Object currentSignInIp;
            private String nickname;
            private Object displayname;
            private Object realname;
            /**
             * avatar and avatarUrl are two independent Strings. Neither is derived from the other.
             */
            private String avatar;
            private String avatarUrl;
            /**
             * An int with default 0. Nothing here restricts which values are valid.
             */
            private int userType;
            private long createdAt;
            private long updatedAt;
            private String background;
            private Object singerPhoto;
            private Object singerPoster;
            private String pubOpenid;
            private String mobileBrand;
            private String mobileType;
            /**
             * Field name used as it stands. It holds any String given to setOsVision.
             */
            private String osVision;
            private String version;
            private Object description;
            /**
             * userLevel and the count fields after it are all plain ints. None is computed here,
             * and each reads 0 when unset.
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
             * An int, not a boolean, so any value is accepted.
             */
            private int robot;
            private Object role;
            private Object weekFlowers;
            /**
             * An int flag with default 0. Nothing ties it to fansCount or followCount.
             */
            private int followed;
            private String imId;
            /**
             * A separate int id that defaults to 0. Nothing here relates it to the id field of
             * this bean.
             */
            private int rrjUserId;
            private Object userSig;
            private Object rankImg;
            private Object rankName;
            private Object rankData;
            /**
             * seriesDate, drawings, communityVos, drawinged and fromId are all Object. Any
             * structure, or null, can be stored in them, and callers must check the runtime type.
             */
            private Object seriesDate;
            private Object drawings;
            private Object communityVos;
            private Object drawinged;
            private Object fromId;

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

            public Object getDrawinged() {
                return drawinged;
            }

            public void setDrawinged(Object drawinged) {
                this.drawinged = drawinged;
            }

            public Object getFromId() {
                return fromId;
            }

            public void setFromId(Object fromId) {
                this.fromId = fromId;
            }
        }

        /**
         * Nested music record reached through DataBean.getMusic. It is a plain holder, and roughly
         * half of its fields are Object.
         */
        public static class MusicBean {

            private int id;
            /**
             * Object here, whereas DataBean.userId is an int. The same name therefore yields
             * different types depending on the bean it is read from.
             */
            private Object userId;
            private String title;
            private String singer;
            private String cover;
            private long createdAt;
            private long updatedAt;
            /**
             * An int count that defaults to 0. This class does not count anything itself.
             */
            private int drawingCount;
            /**
             * An int flag, not a boolean, so any value is accepted.
             */
            private int isOpus;
            private int type;
            /**
             * Raw text stored as given, with no length or format check.
             */
            private String content;
            /**
             * defaultAcc and defaultAccObj are both Object and are set independently. Nothing
             * keeps one consistent with the other.
             */
            private Object defaultAcc;
            private Object defaultAccObj;
            private Object lrc;
            private Object duration;
            /**
             * Object here, but a String in AccompanyBean. Code that reads accompanyUrl from both
             * beans must handle both types.
             */
            private Object accompanyUrl;
            private Object configs;
            private Object accId;
            /**
             * Field name used as it stands. Like bouqRemmdVo and categorys below, it is an untyped
             * Object.
             */
            private Object remmdId;
            private Object bouqRemmdVo;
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

            public Object getCategorys() {
                return categorys;
            }

            public void setCategorys(Object categorys) {
                this.categorys = categorys;
            }
        }

        /**
         * Nested accompaniment record reached through DataBean.getAccompany. Most of its fields
         * are Object, with a few typed exceptions: id, type and drawingCount are int, title and
         * accompanyUrl are String, and createdAt and updatedAt are long.
         */
        public static class AccompanyBean {
            /**
             * id : null
             * userId : null
             * musicId : null
             * title : null
             * createdAt : null
             * updatedAt : null
             * originalSingingUrl : null
             * accompanyUrl : null
             * combineUrl : null
             * type : null
             * extras : null
             * lrc : null
             * duration : null
             * isOrigin : null
             * configs : null
             * drawingCount : null
             * music : null
             * singerId : null
             * nickname : null
             * avatarUrl : null
             * cover : null
             * singStatus : null
             * sortNum : null
             * roommusicId : null
             * user : null
             */

            private int id;
            /**
             * userId and musicId are Object here, while DataBean.musicId is an int. Comparing them
             * means converting the Object value first.
             */
            private Object userId;
            private Object musicId;
            private String title;
            private long createdAt;
            private long updatedAt;
            private Object originalSingingUrl;
            /**
             * The only typed URL field in this bean. It is a String here, although the same name
             * is Object in MusicBean.
             */
            private String accompanyUrl;
            private Object combineUrl;
            /**
             * A primitive int, so it reads 0 when unset.
             */
            private int type;
            private Object extras;
            private Object lrc;
            private Object duration;
            private Object isOrigin;
            private Object configs;
            private int drawingCount;
            /**
             * Typed Object, not MusicBean, so the music nested here cannot be read through
             * MusicBean getters without a cast.
             */
            private Object music;
            private Object singerId;
            private Object nickname;
            private Object avatarUrl;
            private Object cover;
            private Object singStatus;
            private Object sortNum;
            private Object roommusicId;
            /**
             * Object rather than UserBean, just like CommunityBean.user.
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

            public Object getUser() {
                return user;
            }

            public void setUser(Object user) {
                this.user = user;
            }
        }
    }

    /**
     * Accessor for the outer page field, placed after the DataBean class. It returns null until
     * setPage is called.
     */
    public PageBean getPage() {
        return page;
    }

    /**
     * Replaces the stored PageBean reference. Passing null clears it.
     */
    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Paging counts for the outer list. All four fields are ints that default to 0 and are set
     * independently of one another.
     */
    public static class PageBean {
        /**
         * pageNo : 1
         * pageSize : 20
         * total : 25
         * pages : 2
         */

        private int pageNo;
        /**
         * The items-per-page count. No setter checks it against the actual size of the data list.
         */
        private int pageSize;
        /**
         * The overall item count, stored as given. It is not computed from the data list or from
         * pages.
         */
        private int total;
        /**
         * Stored, not computed. Using the sample numbers, 25 items at 20 per page would need 2
         * pages, by (25 + 20 - 1) / 20 = 2 in integer division. That holds only if whoever calls
         * setPages supplies that value.
         */
        private int pages;

        /**
         * Returns the page number as set. Nothing checks that it lies between 1 and pages.
         */
        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPages() {
            return pages;
        }

        /**
         * Overwrites the page count with no check against total or pageSize. A pageSize of 0 is
         * never divided by here, because nothing in this class derives pages.
         */
        public void setPages(int pages) {
            this.pages = pages;
        }
    }
}
