/*
 * Holds one song-room server response: an outer envelope with msg, code and data, where data
 * carries room fields and a nested user object. Gson fills the fields through their
 * @SerializedName keys. Each key equals its field name, so fastjson, which takes property names
 * from the getters and setters, binds the same keys. The room mode is the one exception, because
 * its key differs between the two libraries. All three types are plain mutable beans with no
 * validation, so every value is whatever the parser or a setter last stored.
 */
package com.mellavio.plugin.songroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope has no default values. If a body lacks "code", getCode returns null, and comparing
 * it as an int (unboxing) throws NullPointerException, so null-check or use equals first.
 */
public class KtvRoomData {

    /**
     * Whatever text arrives under "msg" is kept unchanged; a missing key or a JSON null leaves the
     * field null.
     */
    @SerializedName("msg")
    private String msg;
    @SerializedName("code")
    private Integer code;
    /**
     * data is a single object, not a list. If the body holds an array under "data", Gson fails the
     * whole parse with a JsonSyntaxException. A JSON null leaves the field null, so
     * getData().getName() then throws NullPointerException.
     */
    @SerializedName("data")
    private DataBean data;

    /**
     * Getters return the stored reference as is, and setters replace it without any check.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The class is static nested, so Gson and fastjson can create it through its implicit
     * no-argument constructor. A non-static inner class would need an enclosing KtvRoomData
     * instance, and neither library supplies one.
     */
    public static class DataBean {
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("cover")
        private String cover;
        /**
         * Fields typed Object receive whatever JSON shape arrives. Under Gson that is a map for an
         * object, a list for an array, a String, a Boolean, or a Double for any number. So
         * "currentIndex": 3 comes back as Double 3.0, and casting it to Integer throws
         * ClassCastException. Fastjson returns its own JSONObject or an Integer instead, so
         * readers must check the runtime type.
         */
        @SerializedName("currentMusic")
        private Object currentMusic;
        @SerializedName("currentIndex")
        private Object currentIndex;
        /**
         * Boxed Integer counts stay null when their key is absent. Gson rejects any value that
         * does not fit an int, so 3000000000 or 2.5 under "memberCount" fails the whole parse with
         * a JsonSyntaxException instead of being truncated.
         */
        @SerializedName("memberCount")
        private Integer memberCount;
        @SerializedName("onlineCount")
        private Integer onlineCount;
        /**
         * userId is Object while creatorId is Integer. Under Gson the same JSON number 42 becomes
         * Double 42.0 in userId but Integer 42 in creatorId, so equals between the two returns
         * false.
         */
        @SerializedName("userId")
        private Object userId;
        @SerializedName("creatorId")
        private Integer creatorId;
        /**
         * pushUrl, playUrl, pushMode and playMode are all Object. Read them as a String only after
         * an instanceof check, because a JSON number or object here produces a Double or a map
         * under Gson.
         */
        @SerializedName("pushUrl")
        private Object pushUrl;
        @SerializedName("playUrl")
        private Object playUrl;
        @SerializedName("pushMode")
        private Object pushMode;
        @SerializedName("playMode")
        private Object playMode;
        /**
         * Long timestamps are stored exactly as the JSON number, with no unit conversion. Long is
         * needed once values pass the int limit: 5000000000 fits here but would fail in an Integer
         * field.
         */
        @SerializedName("createdAt")
        private Long createdAt;
        @SerializedName("updatedAt")
        private Long updatedAt;
        /**
         * The room's imId is a String, but UserBean's imId is an Object. Values from the two
         * levels must be converted to one type before they are compared.
         */
        @SerializedName("imId")
        private String imId;
        @SerializedName("state")
        private Integer state;
        /**
         * isOpen is an Integer, not a Boolean. A JSON true or false under "isOpen" makes Gson fail
         * the parse, so the server must send a number or null.
         */
        @SerializedName("isOpen")
        private Integer isOpen;
        /**
         * configs stays raw text. Structured content sent as a quoted string is not parsed
         * further, so callers that need its parts must parse it again. A JSON object sent under
         * this key makes Gson fail, because its String adapter accepts only strings, numbers,
         * booleans and null.
         */
        @SerializedName("configs")
        private String configs;
        @SerializedName("notice")
        private String notice;
        /**
         * songStatus and state are boxed, and nothing restricts their range. Any int the server
         * sends is kept, and null means the key was absent.
         */
        @SerializedName("songStatus")
        private Integer songStatus;
        @SerializedName("pwd")
        private String pwd;
        @SerializedName("maxOnlineCount")
        private Integer maxOnlineCount;
        @SerializedName("onstageCount")
        private Integer onstageCount;
        @SerializedName("flowerCount")
        private Integer flowerCount;
        @SerializedName("flowerTopUser")
        private String flowerTopUser;
        /**
         * Gson matches the annotation text, not the field name. Renaming the field keeps the Gson
         * binding as long as the annotation still reads "stopedAt", but fastjson follows the
         * getter name, so getStopedAt must keep that spelling too.
         */
        @SerializedName("startedAt")
        private Long startedAt;
        @SerializedName("stopedAt")
        private Long stopedAt;
        /**
         * The user object nests one level deeper. It is reached as getData().getUser(), and either
         * step can return null when its key is absent.
         */
        @SerializedName("user")
        private UserBean user;
        @JSONField(name = "ktvMode")
        private int ktvRoomMode;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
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

        public Object getCurrentMusic() {
            return currentMusic;
        }

        public void setCurrentMusic(Object currentMusic) {
            this.currentMusic = currentMusic;
        }

        public Object getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(Object currentIndex) {
            this.currentIndex = currentIndex;
        }

        public Integer getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(Integer memberCount) {
            this.memberCount = memberCount;
        }

        public Integer getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(Integer onlineCount) {
            this.onlineCount = onlineCount;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Integer getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(Integer creatorId) {
            this.creatorId = creatorId;
        }

        public Object getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(Object pushUrl) {
            this.pushUrl = pushUrl;
        }

        public Object getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(Object playUrl) {
            this.playUrl = playUrl;
        }

        public Object getPushMode() {
            return pushMode;
        }

        public void setPushMode(Object pushMode) {
            this.pushMode = pushMode;
        }

        public Object getPlayMode() {
            return playMode;
        }

        public void setPlayMode(Object playMode) {
            this.playMode = playMode;
        }

        public Long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
        }

        public Long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(Long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getImId() {
            return imId;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public Integer getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(Integer isOpen) {
            this.isOpen = isOpen;
        }

        public String getConfigs() {
            return configs;
        }

        public void setConfigs(String configs) {
            this.configs = configs;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public Integer getSongStatus() {
            return songStatus;
        }

        public void setSongStatus(Integer songStatus) {
            this.songStatus = songStatus;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public Integer getMaxOnlineCount() {
            return maxOnlineCount;
        }

        public void setMaxOnlineCount(Integer maxOnlineCount) {
            this.maxOnlineCount = maxOnlineCount;
        }

        public Integer getOnstageCount() {
            return onstageCount;
        }

        public void setOnstageCount(Integer onstageCount) {
            this.onstageCount = onstageCount;
        }

        public Integer getFlowerCount() {
            return flowerCount;
        }

        public void setFlowerCount(Integer flowerCount) {
            this.flowerCount = flowerCount;
        }

        public String getFlowerTopUser() {
            return flowerTopUser;
        }

        public void setFlowerTopUser(String flowerTopUser) {
            this.flowerTopUser = flowerTopUser;
        }

        public Long getStartedAt() {
            return startedAt;
        }

        public void setStartedAt(Long startedAt) {
            this.startedAt = startedAt;
        }

        public Long getStopedAt() {
            return stopedAt;
        }

        public void setStopedAt(Long stopedAt) {
            this.stopedAt = stopedAt;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * The setter accepts any int with no range check. Fastjson routes "ktvMode" to it because
         * the annotation on the backing field sets the property name.
         */
        public void setKtvRoomMode(int ktvRoomMode) {
            this.ktvRoomMode = ktvRoomMode;
        }

        public int getKtvRoomMode() {
            return ktvRoomMode;
        }

        /**
         * The user class is also static nested, so the parsers can build it without a DataBean
         * instance. Its keys are resolved independently of the room's keys, so "createdAt" or
         * "flowerCount" here never mixes with the room-level field of the same name.
         */
        public static class UserBean {
            @SerializedName("id")
            private Integer id;
            @SerializedName("uid")
            private String uid;
            @SerializedName("phone")
            private String phone;
            /**
             * As in the room class, each Object field is filled with a map, list, String, Boolean
             * or Double under Gson. A JSON number must therefore be read as a Number and
             * converted, not cast to Integer.
             */
            @SerializedName("address")
            private Object address;
            @SerializedName("realname")
            private Object realname;
            @SerializedName("email")
            private Object email;
            @SerializedName("passwordDigest")
            private Object passwordDigest;
            /**
             * Integer counters keep the same rules as the room counts: null when absent, and a
             * parse failure for non-integral or out-of-range numbers.
             */
            @SerializedName("signInCount")
            private Integer signInCount;
            @SerializedName("currentSignInAt")
            private Object currentSignInAt;
            @SerializedName("currentSignInIp")
            private Object currentSignInIp;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("displayname")
            private Object displayname;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("avatarUrl")
            private String avatarUrl;
            @SerializedName("userType")
            private Integer userType;
            /**
             * These Long values are kept as raw numbers. They are separate from DataBean's
             * createdAt and updatedAt even though the JSON keys match.
             */
            @SerializedName("createdAt")
            private Long createdAt;
            @SerializedName("updatedAt")
            private Long updatedAt;
            @SerializedName("description")
            private String description;
            @SerializedName("background")
            private String background;
            @SerializedName("pubOpenid")
            private Object pubOpenid;
            @SerializedName("mobileBrand")
            private Object mobileBrand;
            @SerializedName("mobileType")
            private Object mobileType;
            @SerializedName("osVision")
            private Object osVision;
            @SerializedName("version")
            private Object version;
            @SerializedName("uuid")
            private String uuid;
            /**
             * userLevel and the counters that follow are stored as sent. Nothing here keeps them
             * non-negative or consistent with each other.
             */
            @SerializedName("userLevel")
            private Integer userLevel;
            @SerializedName("drawCount")
            private Integer drawCount;
            @SerializedName("pubdrawCount")
            private Integer pubdrawCount;
            @SerializedName("listenerCount")
            private Integer listenerCount;
            @SerializedName("fansCount")
            private Integer fansCount;
            @SerializedName("followCount")
            private Integer followCount;
            @SerializedName("flowerCount")
            private Integer flowerCount;
            @SerializedName("hotCount")
            private Integer hotCount;
            @SerializedName("medalCount")
            private Integer medalCount;
            @SerializedName("credentialCount")
            private Integer credentialCount;
            @SerializedName("praiseCount")
            private Integer praiseCount;
            @SerializedName("bepraiseCount")
            private Integer bepraiseCount;
            /**
             * imId is an Object here, so a JSON string arrives as a String but a number arrives as
             * a Double. Compare it with DataBean.getImId() only after converting to text.
             */
            @SerializedName("imId")
            private Object imId;
            /**
             * The key must be "rrjUserId" exactly. Gson matches the annotation and fastjson
             * matches the getter, and both currently spell it that way.
             */
            @SerializedName("rrjUserId")
            private Integer rrjUserId;
            @SerializedName("robot")
            private Integer robot;
            @SerializedName("role")
            private Object role;
            @SerializedName("weight")
            private Integer weight;
            @SerializedName("fromId")
            private Object fromId;
            @SerializedName("activityId")
            private Object activityId;
            @SerializedName("scene")
            private Object scene;
            @SerializedName("gender")
            private String gender;
            @SerializedName("birthday")
            private Object birthday;
            @SerializedName("communityId")
            private Object communityId;
            @SerializedName("songTime")
            private Object songTime;
            /**
             * elocnteTime is a Long and is used under that spelling in the key, the field and the
             * accessors. All three must change together, or one of the two parsers loses the
             * value.
             */
            @SerializedName("elocnteTime")
            private Long elocnteTime;
            @SerializedName("tags")
            private Object tags;
            @SerializedName("city")
            private Object city;
            /**
             * followed is an Object. A JSON true arrives as Boolean.TRUE under Gson, but a 1
             * arrives as Double 1.0, so test it with instanceof before treating it as a flag.
             */
            @SerializedName("followed")
            private Object followed;
            @SerializedName("teamRole")
            private Object teamRole;
            @SerializedName("leaderId")
            private Object leaderId;
            /**
             * inventCount, successCount, photoAlbumCount and contentCount are Objects, unlike the
             * Integer counters above. Under Gson a value of 5 comes back as Double 5.0.
             */
            @SerializedName("inventCount")
            private Object inventCount;
            @SerializedName("successCount")
            private Object successCount;
            @SerializedName("photoAlbumCount")
            private Object photoAlbumCount;
            @SerializedName("familyName")
            private Object familyName;
            @SerializedName("identity")
            private Object identity;
            @SerializedName("userStatus")
            private Object userStatus;
            @SerializedName("contentCount")
            private Object contentCount;
            @SerializedName("reason")
            private Object reason;
            @SerializedName("community")
            private Object community;
            /**
             * clockDate is the last field and follows the same Object rules. A JSON string stays a
             * String, with no date parsing by either library.
             */
            @SerializedName("clockDate")
            private Object clockDate;

            /**
             * An Integer getter can return null. Assigning getId() to an int therefore throws
             * NullPointerException when the JSON had no "id".
             */
            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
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

            /**
             * Setters store the given reference directly. A map passed into an Object field is
             * shared with the caller, so later changes to it show through the getter.
             */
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

            public Object getPasswordDigest() {
                return passwordDigest;
            }

            public void setPasswordDigest(Object passwordDigest) {
                this.passwordDigest = passwordDigest;
            }

            public Integer getSignInCount() {
                return signInCount;
            }

            public void setSignInCount(Integer signInCount) {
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

            public Integer getUserType() {
                return userType;
            }

            public void setUserType(Integer userType) {
                this.userType = userType;
            }

            public Long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(Long createdAt) {
                this.createdAt = createdAt;
            }

            public Long getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(Long updatedAt) {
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

            public Object getPubOpenid() {
                return pubOpenid;
            }

            public void setPubOpenid(Object pubOpenid) {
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

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public Integer getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(Integer userLevel) {
                this.userLevel = userLevel;
            }

            public Integer getDrawCount() {
                return drawCount;
            }

            public void setDrawCount(Integer drawCount) {
                this.drawCount = drawCount;
            }

            public Integer getPubdrawCount() {
                return pubdrawCount;
            }

            public void setPubdrawCount(Integer pubdrawCount) {
                this.pubdrawCount = pubdrawCount;
            }

            public Integer getListenerCount() {
                return listenerCount;
            }

            public void setListenerCount(Integer listenerCount) {
                this.listenerCount = listenerCount;
            }

            public Integer getFansCount() {
                return fansCount;
            }

            public void setFansCount(Integer fansCount) {
                this.fansCount = fansCount;
            }

            public Integer getFollowCount() {
                return followCount;
            }

            public void setFollowCount(Integer followCount) {
                this.followCount = followCount;
            }

            public Integer getFlowerCount() {
                return flowerCount;
            }

            public void setFlowerCount(Integer flowerCount) {
                this.flowerCount = flowerCount;
            }

            public Integer getHotCount() {
                return hotCount;
            }

            public void setHotCount(Integer hotCount) {
                this.hotCount = hotCount;
            }

            public Integer getMedalCount() {
                return medalCount;
            }

            public void setMedalCount(Integer medalCount) {
                this.medalCount = medalCount;
            }

            public Integer getCredentialCount() {
                return credentialCount;
            }

            public void setCredentialCount(Integer credentialCount) {
                this.credentialCount = credentialCount;
            }

            public Integer getPraiseCount() {
                return praiseCount;
            }

            public void setPraiseCount(Integer praiseCount) {
                this.praiseCount = praiseCount;
            }

            public Integer getBepraiseCount() {
                return bepraiseCount;
            }

            public void setBepraiseCount(Integer bepraiseCount) {
                this.bepraiseCount = bepraiseCount;
            }

            public Object getImId() {
                return imId;
            }

            public void setImId(Object imId) {
                this.imId = imId;
            }

            public Integer getRrjUserId() {
                return rrjUserId;
            }

            public void setRrjUserId(Integer rrjUserId) {
                this.rrjUserId = rrjUserId;
            }

            public Integer getRobot() {
                return robot;
            }

            public void setRobot(Integer robot) {
                this.robot = robot;
            }

            public Object getRole() {
                return role;
            }

            public void setRole(Object role) {
                this.role = role;
            }

            public Integer getWeight() {
                return weight;
            }

            public void setWeight(Integer weight) {
                this.weight = weight;
            }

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

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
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

            public Object getSongTime() {
                return songTime;
            }

            public void setSongTime(Object songTime) {
                this.songTime = songTime;
            }

            public Long getElocnteTime() {
                return elocnteTime;
            }

            public void setElocnteTime(Long elocnteTime) {
                this.elocnteTime = elocnteTime;
            }

            public Object getTags() {
                return tags;
            }

            public void setTags(Object tags) {
                this.tags = tags;
            }

            public Object getCity() {
                return city;
            }

            public void setCity(Object city) {
                this.city = city;
            }

            public Object getFollowed() {
                return followed;
            }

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

            public Object getContentCount() {
                return contentCount;
            }

            public void setContentCount(Object contentCount) {
                this.contentCount = contentCount;
            }

            public Object getReason() {
                return reason;
            }

            public void setReason(Object reason) {
                this.reason = reason;
            }

            public Object getCommunity() {
                return community;
            }

            public void setCommunity(Object community) {
                this.community = community;
            }

            /**
             * The getter returns the field as stored, so its runtime type depends on which parser
             * filled it and what JSON shape arrived.
             */
            public Object getClockDate() {
                return clockDate;
            }

            /**
             * The setter takes any Object, so code reading clockDate after a manual set must
             * accept types other than those a parser would produce.
             */
            public void setClockDate(Object clockDate) {
                this.clockDate = clockDate;
            }
        }
    }
}
