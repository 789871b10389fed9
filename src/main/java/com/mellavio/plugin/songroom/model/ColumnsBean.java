/*
 * Holds the fields of one column record as a mutable, Java-serializable value object with no logic
 * of its own. Each private field has a plain getter and setter that read or overwrite it directly,
 * with no validation, copying or derived values. Fields and accessors keep the underscored names,
 * so JavaBeans-style tools see property names such as user_id and activities_count. Numbers and
 * booleans start at 0 or false, and strings and the creator start as null until set.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

public class ColumnsBean implements Serializable{

    /**
     * Unset int fields read 0, so a zero user_id or count cannot be told apart from a value that
     * was never assigned.
     */
    private int user_id;
    private int id;
    private String title;
    private String crowd;
    private String description;
    private String notes;
    private int status;
    private int subscriptions;
    private int activities_count;
    /**
     * Java serialization of this object also writes the creator, so it fails with
     * NotSerializableException if a non-serializable creator object is set here.
     */
    private CreatorBean creator;
    private String background;
    /**
     * Price and initial_price are doubles, so decimal amounts such as 0.1 are held as the nearest
     * binary value, and sums can show small rounding errors.
     */
    private double price;
    private double initial_price;
    private int period;
    private String share_url;
    private double share_scale;
    private boolean icon_flag;
    private String icon_flag_url;
    private int estimated_activities;
    private int popularity;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getEstimated_activities() {
        return estimated_activities;
    }

    public void setEstimated_activities(int estimated_activities) {
        this.estimated_activities = estimated_activities;
    }

    public String getIcon_flag_url() {
        return icon_flag_url;
    }

    public void setIcon_flag_url(String icon_flag_url) {
        this.icon_flag_url = icon_flag_url;
    }

    /**
     * Boolean getters use the is prefix, giving isIcon_flag rather than getIcon_flag;
     * introspection still maps it to the icon_flag property.
     */
    public boolean isIcon_flag() {
        return icon_flag;
    }

    public void setIcon_flag(boolean icon_flag) {
        this.icon_flag = icon_flag;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    /**
     * A second group of fields declared partway through the class; declaration order changes
     * nothing here, since every member is reached by name.
     */
    private  int ctype;
    private int max_subscription ;
    private boolean  activity_allow_buy ;
    private String activity_sort;
    /**
     * column_id is stored separately from id, and no code in this class keeps the two in step.
     */
    private int column_id;

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getMax_subscription() {
        return max_subscription;
    }

    public void setMax_subscription(int max_subscription) {
        this.max_subscription = max_subscription;
    }

    public boolean isActivity_allow_buy() {
        return activity_allow_buy;
    }

    public void setActivity_allow_buy(boolean activity_allow_buy) {
        this.activity_allow_buy = activity_allow_buy;
    }

    public String getActivity_sort() {
        return activity_sort;
    }

    public void setActivity_sort(String activity_sort) {
        this.activity_sort = activity_sort;
    }

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public int getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(int subscriptions) {
        this.subscriptions = subscriptions;
    }

    public int getActivities_count() {
        return activities_count;
    }

    public void setActivities_count(int activities_count) {
        this.activities_count = activities_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CreatorBean getCreator() {
        return creator;
    }

    /**
     * Stores the caller's reference as is, so later changes to that creator object are visible
     * through getCreator.
     */
    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getInitial_price() {
        return initial_price;
    }

    public void setInitial_price(double initial_price) {
        this.initial_price = initial_price;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public double getShare_scale() {
        return share_scale;
    }

    public void setShare_scale(double share_scale) {
        this.share_scale = share_scale;
    }
}
