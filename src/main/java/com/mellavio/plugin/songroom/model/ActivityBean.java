/*
 * Feed item with public, mutable fields and no accessors. Its constructor tags every instance with
 * itemType 9, and the nested TargetDTO carries the details of what the item points to.
 */
package com.mellavio.plugin.songroom.model;

import java.util.ArrayList;

public class ActivityBean extends DelegateMultiEntity {

  public int id;
  public int userId;
  public String background;
  public String avatar;
  public String nickname;
  public int userLevel;
  public Object livingStatus;
  public String mtype;
  public int status;
  public int commentCount;
  public String uid;
  public int rrjUserId;
  public int shareCount;
  public int targetId;
  public String targetType;
  public String description;
  /**
   * Stays null until assigned, because the constructor does not create the list.
   */
  public ArrayList<String> images;
  public long createdAt;
  public long updatedAt;
  public boolean hasPraise;
  public int praiseCount;
  public Object mutual;
  public Object displayname;
  /**
   * Written with its full name, though inside this class the plain name TargetDTO refers to the
   * same nested type.
   */
  public com.mellavio.plugin.songroom.model.ActivityBean.TargetDTO target;
  public String contentStr;

  /**
   * itemType is inherited from DelegateMultiEntity; the constructor fixes it at 9 before any field
   * is assigned.
   */
  public ActivityBean(){
    itemType = 9;
  }

  public static class TargetDTO {
    public int id;
    public int userId;
    public String title;
    public String price;
    public String subscriptions;
    public int coverStatus;
    public String coverUrl;
    public String background;
    public String shareCover;
    public boolean horizontal;
    public String mediaUrl;
    public String activity;
    public int duration;
    public int width;
    public int height;
    public int publicity;
    public String animatedWebp;
    public String air_item_id;
    public String air_item_type;
    public String air_trace_info;
    public String animatedGif;
    public int watchCount;
    public int shareCount;

    public String scene_id;

    public boolean followed;

    public String avatar;
    public String nickname;
    public String status;
    public String shareUrl;
    public int commentCount;
    public int praiseCount;

    public ShortVideoPageBean shortVideoPageBean;

  }
}
