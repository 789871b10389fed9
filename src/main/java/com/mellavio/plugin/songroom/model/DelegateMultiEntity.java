/*
 * Tags a list entry with an int item type taken from the constants MORE through BOTTOM, plus
 * optional text, a model number, an isEmpty flag and a follower list. getItemType returns that
 * tag. The codes run from 0 to 13 and then 15, with no constant for 14.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

public class DelegateMultiEntity implements Serializable {

    public static final int MORE = 0;//更多按钮占位
    public static final int MUSIC = 1;//音乐
    public static final int USER = 2;//关注
    public static final int COURSE = 3;//直播课
    public static final int CONTENT = 4;//文字
    public static final int TITLE = 5;//分割标题
    public static final int IMG_ONE = 6;
    public static final int TYPE_KTV = 7;
    public static final int IMG_OTHER = 8;
    public static final int ACTIVITY = 9;
    public static final int VIDEO = 10; //视频项
    public static final int IMG_ONE_MAX = 11;
    public static final int SONG = 12;
    public static final int TEACHER = 13; //老师项
    public static final int BOTTOM = 15;
    /**
     * Stays 0, equal to MORE, when the no-argument constructor is used.
     */
    protected int itemType;
    public String content;
    public int model;
    public boolean isEmpty;

    public List<TeacherBean> listFollower;

    /**
     * A lone String argument always yields a TITLE entry.
     */
    public DelegateMultiEntity(String content) {
        this.itemType = TITLE;
        this.content = content;
    }

    public DelegateMultiEntity(String content, int model, int itemType) {
        this.content = content;
        this.model = model;
        this.itemType = itemType;
    }

    public DelegateMultiEntity(String content, int type) {
        this.content = content;
        this.itemType = type;
    }

    public DelegateMultiEntity() {
    }

    public DelegateMultiEntity(int type) {
        this.itemType = type;
    }


    public int getItemType() {
        return this.itemType;
    }
}
