/*
 * Serializable holder for one activity entry. Its private fields are named in snake_case, each has
 * a getter and setter, and toString prints them all. It does no validation or conversion, so every
 * value is exactly what a caller or deserializer assigned, with the Java defaults 0, false or null
 * otherwise.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * Serializing an instance also serializes creator, column, stream_info and any object held in
 * group, acm_id or position. Each of those must be Serializable, or writeObject throws
 * NotSerializableException.
 */
public class ActivitiesBean implements Serializable {

    private int id;
    private String title;
    private String pt_id;
    private String status;
    private int video_status;
    private String background;
    private String password;
    private long started_at;
    private boolean charge;
    /**
     * Stored as a double, unlike the String price in ColumnBean.ColumnsBean.
     */
    private double price;
    /**
     * Distinct from reservation_Count below. The names differ only in the capital C and each has
     * its own accessors, so setting one leaves the other unchanged.
     */
    private int reservation_count;
    private int user_id;
    /**
     * Declared with the full name of the model package's top-level CreatorBean, which is a
     * separate type from the CreatorBean nested in ColumnBean.ColumnsBean.
     */
    private com.mellavio.plugin.songroom.model.CreatorBean creator;
    private int column_id;
    /**
     * ColumnsBean is named here with no qualifier or import, so it resolves to a type in this
     * package, not to the one nested in ColumnBean.
     */
    private ColumnsBean column;
    /**
     * Its getter is named isIsinvited because the field name already starts with is.
     */
    private boolean isinvited;
    private boolean locked;
    private String share_url;
    private String description;
    private int popularity;
    /**
     * Typed as Object, so it holds whatever a caller or deserializer puts there, and readers must
     * check the type before casting; acm_id and position work the same way.
     */
    private Object group;
    private int share_scale;
    private int share_amount;
    private boolean visible;
    private boolean live_preview;
    private int reservation_Count;
    private Object acm_id;
    private Object position;
    /**
     * A flag kept apart from the two reservation counters; nothing in this class ties it to them.
     */
    private boolean reservation;
    private int preview_time;
    private TryItBean stream_info;
    /**
     * Reached through two accessor pairs, getmType/setmType and getMtype/setMtype, which touch
     * this one field, so a value set through either pair is seen by both.
     */
    private int mtype;

    public int getmType() {
        return mtype;
    }

    public void setmType(int mType) {
        this.mtype = mType;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public TryItBean getStream_info() {
        return stream_info;
    }

    public void setStream_info(TryItBean stream_info) {
        this.stream_info = stream_info;
    }

    public int getPreview_time() {
        return preview_time;
    }

    public void setPreview_time(int preview_time) {
        this.preview_time = preview_time;
    }

    public boolean isReservation() {
        return reservation;
    }

    public void setReservation(boolean reservation) {
        this.reservation = reservation;
    }

    public Object getAcm_id() {
        return acm_id;
    }

    public void setAcm_id(Object acm_id) {
        this.acm_id = acm_id;
    }

    public Object getPosition() {
        return position;
    }

    public void setPosition(Object position) {
        this.position = position;
    }

    /**
     * Accessors for the capital-C counter; getReservation_count further down reads the other
     * field.
     */
    public int getReservation_Count() {
        return reservation_Count;
    }

    public void setReservation_Count(int reservation_Count) {
        this.reservation_Count = reservation_Count;
    }

    public String getPt_id() {
        return pt_id;
    }

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public boolean isLive_preview() {
        return live_preview;
    }

    public void setLive_preview(boolean live_preview) {
        this.live_preview = live_preview;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getReservation_count() {
        return reservation_count;
    }

    public void setReservation_count(int reservation_count) {
        this.reservation_count = reservation_count;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public com.mellavio.plugin.songroom.model.CreatorBean getCreator() {
        return creator;
    }

    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

    public ColumnsBean getColumn() {
        return column;
    }

    public void setColumn(ColumnsBean column) {
        this.column = column;
    }

    public boolean isIsinvited() {
        return isinvited;
    }

    public void setIsinvited(boolean isinvited) {
        this.isinvited = isinvited;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public Object getGroup() {
        return group;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    public int getShare_scale() {
        return share_scale;
    }

    public void setShare_scale(int share_scale) {
        this.share_scale = share_scale;
    }

    public int getShare_amount() {
        return share_amount;
    }

    public void setShare_amount(int share_amount) {
        this.share_amount = share_amount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Prints every field in declaration order, quoting String fields and using each nested
     * object's own toString. A null field prints as null, so the method also works on a freshly
     * built instance.
     */
    @Override
    public String toString() {
        return "ActivitiesBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", pt_id='" + pt_id + '\'' +
                ", status='" + status + '\'' +
                ", video_status=" + video_status +
                ", background='" + background + '\'' +
                ", password='" + password + '\'' +
                ", started_at=" + started_at +
                ", charge=" + charge +
                ", price=" + price +
                ", reservation_count=" + reservation_count +
                ", user_id=" + user_id +
                ", creator=" + creator +
                ", column_id=" + column_id +
                ", column=" + column +
                ", isinvited=" + isinvited +
                ", locked=" + locked +
                ", share_url='" + share_url + '\'' +
                ", description='" + description + '\'' +
                ", popularity=" + popularity +
                ", group=" + group +
                ", share_scale=" + share_scale +
                ", share_amount=" + share_amount +
                ", visible=" + visible +
                ", live_preview=" + live_preview +
                ", reservation_Count=" + reservation_Count +
                ", acm_id=" + acm_id +
                ", position=" + position +
                ", reservation=" + reservation +
                ", preview_time=" + preview_time +
                ", stream_info=" + stream_info +
                ", mtype=" + mtype +
                '}';
    }
}
