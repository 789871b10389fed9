/*
 * Passive record made of public mutable fields with no methods or checks; callers read and write
 * the fields directly, and unset values stay null or 0.
 */
package com.mellavio.plugin.songroom.model;

public class TeacherBean {
    public Object displayname;
    public long createdAt;
    public String description;
    public int userId;
    public String background;
    public String avatar;
    public String nickname;
    public int rrjUserId;
    public String uid;
    public int livingStatus;
    public int userLevel;
    public Object mutual;
}
