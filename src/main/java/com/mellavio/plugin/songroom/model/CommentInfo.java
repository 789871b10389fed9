/*
 * Holds one comment as a mutable, Java-serializable value object whose getters and setters read
 * and write private fields directly. A comment can nest further comments through
 * refer_comment_list, forming a tree of the same type. Three separate user identifiers are kept:
 * the strings userid and uid, and the int user_id. Nothing here links them.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable{

    private  String userid; //usersName

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }



    private boolean is_creator;
    private String uid;
    /**
     * grade starts at 1 rather than 0, so a newly constructed comment reports grade 1 until a
     * setter changes it.
     */
    private int grade=1;

    /**
     * Named isIs_creator because the field itself starts with is, so JavaBeans introspection
     * exposes it as the property is_creator.
     */
    public boolean isIs_creator() {
        return is_creator;
    }

    public void setIs_creator(boolean is_creator) {
        this.is_creator = is_creator;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }



    private boolean tiny_creator;
    private int id;
    private int tiny_id;
    /**
     * refer_id, refer_commentator_id and followed are typed Object, so they may hold any value,
     * including null. Readers must check the runtime type before casting, and serializing the
     * comment fails if one of them holds a non-serializable object.
     */
    private Object refer_id;
    private Object refer_commentator_id;
    private String content;
    private int praise_count;
    private int user_id;
    private int commentator_role;
    /**
     * Timestamps are longs, and this class applies no unit or conversion to them.
     */
    private long created_at;
    private long updated_at;
    private String nickname;
    private String avatar;
    private Object followed;
    private boolean is_praise;
    private int comment_count;
    /**
     * Nested replies use the same type, so each entry may carry its own list. The field starts
     * null rather than empty, so callers must handle null.
     */
    private List<CommentInfo> refer_comment_list;

    public boolean isTiny_creator() {
        return tiny_creator;
    }

    public void setTiny_creator(boolean tiny_creator) {
        this.tiny_creator = tiny_creator;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTiny_id() {
        return tiny_id;
    }

    public void setTiny_id(int tiny_id) {
        this.tiny_id = tiny_id;
    }

    public Object getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(Object refer_id) {
        this.refer_id = refer_id;
    }

    public Object getRefer_commentator_id() {
        return refer_commentator_id;
    }

    public void setRefer_commentator_id(Object refer_commentator_id) {
        this.refer_commentator_id = refer_commentator_id;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCommentator_role() {
        return commentator_role;
    }

    public void setCommentator_role(int commentator_role) {
        this.commentator_role = commentator_role;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Object getFollowed() {
        return followed;
    }

    public void setFollowed(Object followed) {
        this.followed = followed;
    }

    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this comment's replies.
     */
    public List<CommentInfo> getRefer_comment_list() {
        return refer_comment_list;
    }

    public void setRefer_comment_list(List<CommentInfo> refer_comment_list) {
        this.refer_comment_list = refer_comment_list;
    }
}
