package com.mellavio.plugin.record.api;

import com.mellavio.plugin.record.bean.SongDetailBean;
import com.mellavio.plugin.songroom.model.AccompanyAll;
import com.mellavio.plugin.songroom.model.AccompanyAllList;
import com.mellavio.plugin.songroom.model.AccompanyListBean;
import com.mellavio.plugin.songroom.model.CommentDetail;
import com.mellavio.plugin.songroom.model.DeleteComment;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.LeadList;
import com.mellavio.plugin.songroom.model.ReciteAllType;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.ReciteTypeList;
import com.mellavio.plugin.songroom.model.ReciteVolumeRangeBean;
import com.mellavio.plugin.songroom.model.RecordCommentBean;
import com.mellavio.plugin.songroom.model.RecordCommentCollect;
import com.mellavio.plugin.songroom.model.ResponseBean;
import com.mellavio.plugin.songroom.model.ResponseListBean;
import com.mellavio.plugin.songroom.model.SearchAllBean;
import com.mellavio.plugin.songroom.model.SearchMusicList;
import com.mellavio.plugin.songroom.model.SendFlowerBean;
import com.mellavio.plugin.songroom.model.SingleBean;
import com.mellavio.plugin.songroom.model.TeacherBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 接口
 */

public interface SongRecordService {

    /**
     * 关注的老师
     */
    @GET("api/v2/follow/teachers")
    Call<ResponseListBean<TeacherBean>> followTeachers();

    /**
     * 关注老师
     */
    @POST("api/follow/followUser")
    Call<String> doFollowUser(@Query("rrjUserId") int rrjUserId);

    /**
     * 取消关注老师
     */
    @POST("api/follow/cancelFollowUser")
    Call<String> doCancelFollowUser(@Query("rrjUserId") int rrjUserId);

    /**
     * 上传日志
     */
    @POST("api/log/push")
    Call<String> updateLog(@Query(value = "logJson", encoded = true) String logJson);

    /**
     * 每一个大类的单曲
     */
    @GET("api/v2/task/checkInfos")
    Call<SingleBean> requestSingle();

    /**
     * 获取歌曲或唱词信息
     */
    @POST("/api/music/findById")
    Call<SongDetailBean> requestMusicDetail(@Query("id") int musicId, @Query("channel") String channel);

    /**
     * 获取背诵详情
     */
    @GET("api/music/findElocnteById")
    Call<ReciteBean> requestReciteDetail(@Query("id") int id);

    /**
     * 获取背诵调音参数
     */
    @GET("api/consoles/findByLabel")
    Call<ReciteVolumeRangeBean> requestReciteVolumeRange(@Query("label") String label);

    /**
     * 评论作品
     */
    @POST("api/v2/drawing/{drawingId}/comment")
    Call<RecordCommentBean> requestComment(@Path("drawingId") int drawingId, @Query("comment") String comment, @Query("type") int type);

    /**
     * 获取评论详情
     */
    @GET("api/music/findElocnteById")
    Call<CommentDetail> requestCommentDetail(@Query("id") int id);

    /**
     * 作品收藏
     */
    @POST("api/v2/drawing/{drawingId}/favorite")
    Call<RecordCommentCollect> requestCollect(@Path("drawingId") int drawingId);

    /**
     * 取消收藏
     */
    @POST("api/v2/drawing/{drawingId}/unfavorite")
    Call<DeleteComment> requestDeleteComment(@Path("drawingId") int drawingId);

    /**
     * 给作品送花
     */
    @POST("api/v2/drawing/{drawingId}/sendFlowers")
    Call<SendFlowerBean> sendFlowerCount(@Path("drawingId") int drawingId, @Query("flowerNum") int flowerNum);

    /**
     * 花数量
     */
    @GET("/api/v2/task/findTotalFlower")
    Call<FlowerCount> queryFlowerCount();

    /**
     * 查询用户关注
     */
    @GET("api/v2/user/show")
    Call<IsAttention> requestIsAttention(@Query("rrjUserId") int rrjUserId);

    /**
     * 跟唱首页范唱列表
     */
    @GET("api/drawing/findDemos")
    Call<LeadList> requestLeadList(@Query("musicId") int musicId, @Query("drawingLevel") int level, @Query("page") int page, @Query("rows") int rows);

    /**
     * 获取所有歌单
     */
    @GET("/api/v2/music/findDynamicAccompanys")
    Call<AccompanyAllList> requestAccompanyAllList(@Query("categoryId") int categoryId, @Query("page") int page, @Query("rows") int rows);

    /**
     * 获取伴奏大类
     */
    @GET("/api/v2/music/findAllCategorys")
    Call<AccompanyAll> requestAccompanyAll(@Query("type") int type);

    /**
     * 根据分类获取单曲列表
     */
    @GET("/api/v2/music/musics")
    Call<ReciteTypeList> requestReciteTypeList(@Query("categoryId") int categoryId, @Query("page") int page, @Query("rows") int rows);

    /**
     * 查询背诵全部类型
     */
    @GET("/api/v2/music/findAllCategorys")
    Call<ReciteAllType> requestReciteAll(@Query("type") int type);

    /**
     * 单曲推荐伴奏
     */
    @GET("/api/v2/music/findDynamicAccompanys")
    Call<AccompanyAllList> requestRecommendAccompany(@Query("musicId") int musicId, @Query("page") int page, @Query("rows") int rows);

    /**
     * 分页获取伴奏
     */
    @GET("/api/v2/music/findDynamicAccompanys")
    Call<AccompanyAllList> requestAccompanyType(@Query("page") int page, @Query("rows") int rows);

    /**
     * 搜索某种类型的伴奏
     */
    @GET("/api/v2/music/findDynamicAccompanys")
    Call<AccompanyAllList> requestSearchAccompany(@Query("keyword") String keyword, @Query("page") int page, @Query("rows") int rows, @Query("type") int type);

    /**
     * 根据关键字查询所有用户作品等信息
     */
    @GET("api/v2/drawing/searchAll")
    Call<ResponseBean<SearchAllBean>> searchAll(@Query("keyword") String keyword, @Query("page") int page, @Query("rows") int rows, @Query("channel") String channel);

    /**
     * 根据关键字搜索歌曲
     */
    @GET("api/v2/music/search")
    Call<SearchMusicList> searchRecite(@Query("keyword") String keyword, @Query("page") int page, @Query("rows") int rows
            , @Query("channel") String channel, @Query("type") int type);

    /**
     * 删除草稿
     */
    @POST("api/v2/drawing/{drawingId}/delete")
    Call<String> deleteDraft(@Path("drawingId") int drawingId);

    /**
     * 根据伴奏名称搜索伴奏库
     */
    @GET("api/accompany/findElocnteList")
    Call<AccompanyListBean> requestAccompanyListTitle(@Query("page") int page, @Query("rows") int rows, @Query("accompanyKeyword") String accompanyKeyword);

    /**
     * 查询伴奏库
     */
    @GET("api/accompany/findElocnteList")
    Call<AccompanyListBean> requestAccompanyList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 领取所有任务
     */
    @POST("api/v2/task/takeAllTask")
    Call<String> takeAllTask();

    /**
     * 上传音频文件（伴奏+人声）
     */
    @Multipart
    @POST("api/v2/drawing/uploadDrawingAudio")
    Call<ResponseBean<String>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 上传歌词
     */
    @Multipart
    @POST("api/accompany/uploadLrc")
    Call<ResponseBean<String>> uploadLry(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    /**
     * 开始云录制
     */
    @POST("/api/v2/recording/start")
    Call<ResponseBean<String>> startCloudRecord(@Query("uuid") String uuid, @Query("roomId") String roomId, @Query("fileFormat") String fileFormat);

    /**
     * 停止云录制
     */
    @POST("/api/v2/recording/stop")
    Call<ResponseBean<String>> stopCloudRecord(@Query("taskId") String taskId);

    /**
     * 查询录制任务状态
     */
    @GET("/api/v2/recording/status")
    Call<ResponseBean<String>> queryCloudRecordStatus(@Query("taskId") String taskId);
}
