/*
 * Public mutable fields hold a user's data with no accessors or checks; the only behavior is the
 * constructor, which sets the inherited itemType.
 */
package com.mellavio.plugin.songroom.model;

public class UserBean extends DelegateMultiEntity{


    public Object communityVos;

    /**
     * Several separate identifiers exist: the int id, the String uid and uuid, and the int
     * rrjUserId; nothing here ties them together.
     */
    public int id;
    public String uid;
    public String uuid;
    public int rrjUserId;
    public String nickname;
    public Object displayname;
    public String avatarUrl;
    public String pubOpenid;
    public Object rankData;
    public Object realname;
    public int robot;
    public String background;
    public Object description;
    public int drawCount;
    public Object drawings;
    public Object email;
    public int fansCount;
    public int flowerCount;
    public int followCount;
    /**
     * An int here, not a boolean, so readers compare its value instead of testing it as a flag.
     */
    public int followed;
    public int hotCount;
    public Object imId;
    public long createdAt;
    public long updatedAt;
    public Object userSig;
    public int listenerCount;
    public Object mobileType;
    public Object osVision;
    public String phone;
    public Object role;
    public Object rankName;
    public int medalCount;
    public Object mobileBrand;
    public Object seriesDate;
    public String passwordDigest;
    public String avatar;
    public int userType;
    public int userLevel;
    public int signInCount;
    public Object weekFlowers;
    public Object currentSignInIp;
    public Object rankImg;
    public Object currentSignInAt;
    public int pubdrawCount;
    public Object version;
    public Object singerPhoto;
    public Object singerPoster;

    /**
     * Sets the inherited itemType to 2 each time a UserBean is built; this assignment runs after
     * the superclass constructor, so it overrides whatever value DelegateMultiEntity's constructor
     * left there.
     */
    public UserBean() {
        this.itemType = 2;
    }
}
