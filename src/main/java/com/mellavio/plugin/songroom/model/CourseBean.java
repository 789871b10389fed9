/*
 * Carries a course's data in public fields on a serializable subclass that marks each new instance
 * with item type 3. Unlike the top-level ColumnsBean, price, subscriptions and
 * estimated_activities are strings here, and creator uses the CreatorBean nested inside
 * ColumnBean.ColumnsBean.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

public class CourseBean extends DelegateMultiEntity implements Serializable{

    public String notes;
    public int period;
    public String price;
    public long stopped_at;
    public String subscriptions;
    public int item_type;
    /**
     * Both flags are set false explicitly, which matches the default a boolean field would get
     * anyway.
     */
    public boolean isBinding=false;
    public boolean isupload=false;

    public int id;
    public String title;
    public String crowd;
    public String description;
    public int status;
    public long started_at;
    public int max_subscription;

    public long subscribe_end_at;
    public int ctype;
    public boolean activity_allow_buy;
    public String background;
    public ColumnBean.ColumnsBean.CreatorBean creator;

    public int activities_count;
    public String estimated_activities;
    public String group_path;
    public String group_intro_path;
    public boolean icon_flag;
    public String icon_flag_url;
    public String  share_url;
    public double share_scale;
    public String  activities;
    public CourseBean() {
        itemType=3;
    }


}
