/*
 * Holds one short-video record as a mutable bag of properties: each private field has a get/set or
 * is/set pair, and there is one public field without accessors. No method computes or validates
 * anything; setters store what they receive and getters return the stored value, so unset fields
 * stay null, 0 or false. Many values are typed Object and must be cast by readers. Because the
 * class is Serializable, serializing an instance also requires the runtime values in its Object,
 * Course and list fields to be serializable, or a NotSerializableException is thrown.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and a stream written before such a change then fails to load
 * with an InvalidClassException.
 */
public class ShortVideoBean implements Serializable {

    /**
     * The record id is a String while user_id, exercise_id, column_id and series_id are ints, so
     * ids of this record must be compared with equals, not ==.
     */
    private String id;
    private int user_id;
    private String title;
    private String weight_title;
    private String subtitle;
    private String background;
    private int status;
    private int praise_count;//点赞
    private int comment_count;
    /**
     * The only public field and the only one without a getter or setter, so callers read and write
     * it directly; it defaults to 0 like the other counts.
     */
    public int share_count;
    private int watch_count;
    private String file_id;
    /**
     * Declared as Object, so it accepts a value of any type, including null; a reader must check
     * the runtime type before casting, since a cast to the wrong type throws ClassCastException.
     */
    private Object destroy_at;
    /**
     * created_at and updated_at are longs, so values beyond the int maximum of 2147483647 fit;
     * both stay 0 until set, and nothing here keeps one after the other.
     */
    private long created_at;
    private long updated_at;
    private int duration;//时长
    /**
     * width and height are floats, but each has two setters, one taking float and one taking int;
     * both overloads write this same field.
     */
    private float width;
    private float height;
    /**
     * Stored on its own: no code here derives it from width and height, so setting the dimensions
     * leaves this flag unchanged and callers set it separately.
     */
    private boolean horizontal;
    private String description;
    private String media_url;
    private String cover_url;
    private String cover_status;
    private String animated_gif;//封面
    private String animated_webp;//封面
    private int exercise_id;
    private int column_id;
    private String nickname;//昵称
    private String avatar;//头像
    private boolean followed;
    private boolean is_praise;
    private String exercise_content;
    private int exercise_finished_count;
    private String column_title;
    private int series_id;
    private String series_title;
    private String share_url;//分享地址

    /**
     * column is a String kept beside the int column_id and the String column_title; each has its
     * own setter and nothing keeps the three consistent.
     */
    private String column;
    private int rank;
    /**
     * The login-submission, round and series-position fields below are Object as well and follow
     * the same casting rule as destroy_at; round_submit among them is a plain boolean.
     */
    private Object login_submission_id;
    private Object round;
    private Object round_position;
    private boolean round_submit;
    private Object login_submission_time;
    private Object series_round;
    private Object series_position;
    private Object series;
    private Object recommend_series;
    private Object activity;
    /**
     * recommend_series_title and recommend_series_type are Strings set independently of the Object
     * recommend_series and the int recommend_series_id.
     */
    private String recommend_series_title;
    private String recommend_series_type;

    private int activity_id;
    private String activity_title;
    /**
     * fans_count and user_exercise_count are Strings even though they hold counts, so numeric use
     * needs parsing: Integer.parseInt("12") gives 12, while null or non-numeric text throws
     * NumberFormatException.
     */
    private String fans_count;
    private String user_exercise_count;
    private int special_feature;
    private int recommend_series_id;
    private int publicity;
    private int target_id;
    private String target_type;
    private String shop_link;
    private String topic_btn;
    private String topic_color;

    /**
     * Object-typed like destroy_at; its accessors pass the value through unchanged.
     */
    private Object mounting;

    public String getTopic_btn() {
        return topic_btn;
    }

    public void setTopic_btn(String topic_btn) {
        this.topic_btn = topic_btn;
    }

    public String getTopic_color() {
        return topic_color;
    }

    public void setTopic_color(String topic_color) {
        this.topic_color = topic_color;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    /**
     * The float overload, picked for float arguments such as 720.5f, which are stored unchanged;
     * an int argument picks setWidth(int) instead.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getPublicity() {
        return publicity;
    }

    public void setPublicity(int publicity) {
        this.publicity = publicity;
    }

    public String getShop_link() {
        return shop_link;
    }

    public void setShop_link(String shop_link) {
        this.shop_link = shop_link;
    }

    public Object getMounting() {
        return mounting;
    }

    public void setMounting(Object mounting) {
        this.mounting = mounting;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getRecommend_series_id() {
        return recommend_series_id;
    }

    public void setRecommend_series_id(int recommend_series_id) {
        this.recommend_series_id = recommend_series_id;
    }

    public int getSpecial_feature() {
        return special_feature;
    }

    public void setSpecial_feature(int special_feature) {
        this.special_feature = special_feature;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getUser_exercise_count() {
        return user_exercise_count;
    }

    public void setUser_exercise_count(String user_exercise_count) {
        this.user_exercise_count = user_exercise_count;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getRecommend_series_title() {
        return recommend_series_title;
    }

    public void setRecommend_series_title(String recommend_series_title) {
        this.recommend_series_title = recommend_series_title;
    }

    public String getRecommend_series_type() {
        return recommend_series_type;
    }

    public void setRecommend_series_type(String recommend_series_type) {
        this.recommend_series_type = recommend_series_type;
    }

    public Object getActivity() {
        return activity;
    }

    public void setActivity(Object activity) {
        this.activity = activity;
    }

    public Object getRecommend_series() {
        return recommend_series;
    }

    public void setRecommend_series(Object recommend_series) {
        this.recommend_series = recommend_series;
    }

    public Object getSeries_position() {
        return series_position;
    }

    public void setSeries_position(Object series_position) {
        this.series_position = series_position;
    }

    public Object getSeries() {
        return series;
    }

    public void setSeries(Object series) {
        this.series = series;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Object getLogin_submission_time() {
        return login_submission_time;
    }

    public void setLogin_submission_time(Object login_submission_time) {
        this.login_submission_time = login_submission_time;
    }

    public Object getLogin_submission_id() {
        return login_submission_id;
    }

    public void setLogin_submission_id(Object login_submission_id) {
        this.login_submission_id = login_submission_id;
    }

    public Object getSeries_round() {
        return series_round;
    }

    public void setSeries_round(Object series_round) {
        this.series_round = series_round;
    }

    public Object getRound() {
        return round;
    }

    public void setRound(Object round) {
        this.round = round;
    }

    public boolean isRound_submit() {
        return round_submit;
    }

    public void setRound_submit(boolean round_submit) {
        this.round_submit = round_submit;
    }

    public Object getRound_position() {
        return round_position;
    }

    public void setRound_position(Object round_position) {
        this.round_position = round_position;
    }

    private int tag_id;


    /**
     * getCourse returns this same reference, so changes made through the returned Course are seen
     * by every other holder of it; the field is null until setCourse is called.
     */
    private Course course;

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    private String tag_name;


    private int mType;  //本地加入视频类型


    /**
     * Stays null until setRefer_comment_list is called, so callers iterating it must check for
     * null first.
     */
    private List<CommentInfo> refer_comment_list;


    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }


    /**
     * Named getmType and setmType, with a lowercase m after get and set; callers must use this
     * exact spelling.
     */
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public List<CommentInfo> getRefer_comment_list() {
        return refer_comment_list;
    }

    /**
     * Keeps the list object it is given, not a copy, so later changes the caller makes to that
     * list show through getRefer_comment_list; passing null clears the field.
     */
    public void setRefer_comment_list(List<CommentInfo> refer_comment_list) {
        this.refer_comment_list = refer_comment_list;
    }

    private String share_cover;//分享图片


    public String getShare_cover() {
        return share_cover;
    }

    public void setShare_cover(String share_cover) {
        this.share_cover = share_cover;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeight_title() {
        return weight_title;
    }

    public void setWeight_title(String weight_title) {
        this.weight_title = weight_title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getWatch_count() {
        return watch_count;
    }

    public void setWatch_count(int watch_count) {
        this.watch_count = watch_count;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public Object getDestroy_at() {
        return destroy_at;
    }

    public void setDestroy_at(Object destroy_at) {
        this.destroy_at = destroy_at;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns a float even when the value was set through setWidth(int); for example, 1080 reads
     * back as 1080.0f.
     */
    public float getWidth() {
        return width;
    }

    /**
     * The int overload: the argument is widened to float on assignment, and ints above 16777216
     * may not be exact, so 16777217 is stored as 16777216.0f.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Widens like setWidth(int): 1920 is stored as 1920.0f, and ints above 16777216 may round.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover_status() {
        return cover_status;
    }

    public void setCover_status(String cover_status) {
        this.cover_status = cover_status;
    }

    public String getAnimated_gif() {
        return animated_gif;
    }

    public void setAnimated_gif(String animated_gif) {
        this.animated_gif = animated_gif;
    }

    public String getAnimated_webp() {
        return animated_webp;
    }

    public void setAnimated_webp(String animated_webp) {
        this.animated_webp = animated_webp;
    }

    public int getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(int exercise_id) {
        this.exercise_id = exercise_id;
    }

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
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

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Getter for is_praise, named by adding the is prefix to the field name, so the prefix appears
     * twice.
     */
    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public String getExercise_content() {
        return exercise_content;
    }

    public void setExercise_content(String exercise_content) {
        this.exercise_content = exercise_content;
    }

    public int getExercise_finished_count() {
        return exercise_finished_count;
    }

    public void setExercise_finished_count(int exercise_finished_count) {
        this.exercise_finished_count = exercise_finished_count;
    }

    public String getColumn_title() {
        return column_title;
    }

    public void setColumn_title(String column_title) {
        this.column_title = column_title;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getSeries_title() {
        return series_title;
    }

    public void setSeries_title(String series_title) {
        this.series_title = series_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns the String column field, not column_id or column_title; each of the three is read
     * through its own getter.
     */
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }


}
