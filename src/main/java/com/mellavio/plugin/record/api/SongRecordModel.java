/*
 * Wraps each remote endpoint of the recording feature in a method that creates a SongRecordService
 * proxy, fills in fixed query values and enqueues the call, so results arrive asynchronously
 * through the caller's Callback. The class holds no fields, so its methods can be called in any
 * order, and matching each response to its request is up to the caller. Most calls use
 * RetrofitManager.getNewRetrofitInstance(); the audio upload alone uses the publish instance.
 */
package com.mellavio.plugin.record.api;

import com.mellavio.plugin.common.RetrofitManager;
import com.mellavio.plugin.record.bean.SongDetailBean;
import com.mellavio.plugin.songroom.model.AccompanyAll;
import com.mellavio.plugin.songroom.model.AccompanyAllList;
import com.mellavio.plugin.songroom.model.AccompanyListBean;
import com.mellavio.plugin.songroom.model.CommentDetail;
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
import com.mellavio.plugin.songroom.model.SearchMusicList;
import com.mellavio.plugin.songroom.model.SendFlowerBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

/**
 * 网络请求
 */
public class SongRecordModel {

    /**
     * 获取音乐详情
     */
    public void getMusicDetail(Callback<SongDetailBean> callback, int musicId) {
        // The channel query is always "zego", so only the music id varies between detail lookups.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestMusicDetail(musicId, "zego").enqueue(callback);
    }

    /**
     * 获取背诵详情
     */
    public void requestReciteDetail(Callback<ReciteBean> callback, int musicId) {
        // Retrofit passes HTTP error statuses to onResponse as well, so callbacks here must check
        // the response before reading its body.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestReciteDetail(musicId).enqueue(callback);
    }

    /**
     * 获取背诵调音参数
     */
    public void requestReciteVolumeRange(Callback<ReciteVolumeRangeBean> callback) {
        // The label is the constant "attune_param", so the callback is the only input.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestReciteVolumeRange("attune_param").enqueue(callback);
    }

    /**
     * 发表作品评论
     */
    public void requestCommentDetail(Callback<RecordCommentBean> callback, int drawingId, String comment, int type) {
        // drawingId goes into the URL path, while comment and type are sent as query parameters
        // that Retrofit URL-encodes, so comment text with spaces or non-ASCII characters is sent
        // escaped.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestComment(drawingId, comment, type).enqueue(callback);
    }

    /**
     * 获取评论详情
     */
    public void requestCommentDetail(Callback<CommentDetail> callback, int id) {
        // This overload differs from the posting one only by its parameters: given just an int id,
        // it sends a GET for comment detail instead of posting a comment.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestCommentDetail(id).enqueue(callback);
    }

    /**
     * 收藏作品
     */
    public void requestCollect(Callback<RecordCommentCollect> callback, int drawingId) {
        // drawingId fills the path segment of the favorite endpoint; no body is sent.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestCollect(drawingId).enqueue(callback);
    }

    /**
     * 关注老师
     */
    public void doFollowUser(Callback<String> callback, int userId) {
        // The response is typed as String, so it reaches the caller unparsed; requestIsAttention
        // can read the follow state back afterwards.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).doFollowUser(userId).enqueue(callback);
    }

    /**
     * 取消关注
     */
    public void doCancelFollowUser(Callback<String> callback, int userId) {
        // Uses the same rrjUserId query as doFollowUser, but posts to the cancel endpoint.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).doCancelFollowUser(userId).enqueue(callback);
    }

    /**
     * 给作品送花
     */
    public void sendFlowerCount(Callback<SendFlowerBean> callback, int drawingId, int flowerCount) {
        // flowerCount is sent as flowerNum, so drawingId 42 with flowerCount 3 posts to
        // api/v2/drawing/42/sendFlowers?flowerNum=3.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).sendFlowerCount(drawingId, flowerCount).enqueue(callback);
    }

    /**
     * 花数量
     */
    public void queryFlowerCount(Callback<FlowerCount> callback) {
        // The service path starts with a slash, so Retrofit resolves it from the host root rather
        // than below any path in the base URL.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).queryFlowerCount().enqueue(callback);
    }

    /**
     * 查询用户关注
     */
    public void requestIsAttention(Callback<IsAttention> callback, int rrjUserId) {
        // Takes the same rrjUserId as the follow and cancel calls, so it can confirm the state
        // after either one.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestIsAttention(rrjUserId).enqueue(callback);
    }

    /**
     * 查找伴奏大类
     */
    public void requestAccompanyAll(Callback<AccompanyAll> callback) {
        // Sends a fixed type of 11 to the category endpoint; requestReciteAll hits the same
        // endpoint but lets the caller choose the type.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestAccompanyAll(11).enqueue(callback);
    }

    /**
     * 查找伴奏类型全部列表
     */
    public void requestAccompanyAllList(Callback<AccompanyAllList> callback, int categoryId, int page) {
        // Page size is fixed at 10. This endpoint is shared with the recommend, type and search
        // calls below, which differ only in the filter query they send.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestAccompanyAllList(categoryId, page, 10).enqueue(callback);
    }

    /**
     * 根据歌曲推荐伴奏
     */
    public void requestRecommendAccompany(Callback<AccompanyAllList> callback, int musicId, int page) {
        // Same endpoint as requestAccompanyAllList, but filtered by musicId instead of categoryId.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestRecommendAccompany(musicId, page, 10).enqueue(callback);
    }

    /**
     * 查询背诵全部类型
     */
    public void requestReciteAll(Callback<ReciteAllType> callback, int type) {
        // type is passed straight through to the category endpoint.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestReciteAll(type).enqueue(callback);
    }

    /**
     * 根据类型查询背诵歌曲列表
     */
    public void requestReciteTypeList(Callback<ReciteTypeList> callback, int categoryId, int page) {
        // Lists the songs of one category, ten per page.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestReciteTypeList(categoryId, page, 10).enqueue(callback);
    }

    /**
     * 分页获取伴奏
     */
    public void requestAccompanyType(Callback<AccompanyAllList> callback, int page) {
        // Sends no category, music or keyword filter, only page and rows.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestAccompanyType(page, 10).enqueue(callback);
    }

    /**
     * 根据标题搜索伴奏
     */
    public void requestSearchAccompany(Callback<AccompanyAllList> callback, String keyword, int page) {
        // Adds keyword and a fixed type of 5 to the shared accompaniment endpoint; Retrofit leaves
        // a null keyword out of the query.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestSearchAccompany(keyword, page, 10, 5).enqueue(callback);
    }

    /**
     * 根据歌名或者作者查询歌曲列表
     */
    public void searchRecite(Callback<SearchMusicList> callback, String keyword, int page) {
        // Search always sends channel "syq" and type 2 along with the keyword, ten results per
        // page.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).searchRecite(keyword, page, 10, "syq", 2).enqueue(callback);
    }

    /**
     * 删除草稿
     */
    public void deleteDraft(Callback<String> callback, int drawingId) {
        // Deletion targets the drawing id in the URL path and returns the raw response as a
        // String.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).deleteDraft(drawingId).enqueue(callback);
    }

    /**
     * 跟唱首页范唱列表
     */
    public void requestLeadList(Callback<LeadList> callback, int musicId, int page, int rows) {
        // The only paged call here that takes rows from the caller; drawingLevel is always 100.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestLeadList(musicId, 100, page, rows).enqueue(callback);
    }

    /**
     * 根据名字筛选伴奏
     */
    public void requestAccompanyListTitle(Callback<AccompanyListBean> callback, int page, String keyword) {
        // Same list endpoint as requestAccompanyList plus the accompanyKeyword filter; the
        // parameter order is page, then keyword, the reverse of the search methods above.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestAccompanyListTitle(page, 10, keyword).enqueue(callback);
    }

    /**
     * 伴奏库列表
     */
    public void requestAccompanyList(Callback<AccompanyListBean> callback, int page) {
        // Unfiltered accompaniment library, ten per page.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).requestAccompanyList(page, 10).enqueue(callback);
    }

    /**
     * 上传音频文件（伴奏+人声）
     */
    public void uploadFile(MultipartBody.Part file, Callback<ResponseBean<String>> callback) {
        // This is the only call built on getPublishInstance, with argument 120, rather than the
        // shared instance factory; file must already be a multipart part.
        RetrofitManager.getPublishInstance(120).
                create(SongRecordService.class).uploadFile(file).enqueue(callback);
    }

    /**
     * 上传歌词
     */
    public void uploadLry(MultipartBody.Part file, Map<String, RequestBody> params, Callback<ResponseBean<String>> callback) {
        // The file part fills the service's file slot; each params entry becomes an extra
        // part named by its key.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).uploadLry(file, params).enqueue(callback);
    }

    /**
     * 开始云录制
     */
    public void startCloudRecord(Callback<ResponseBean<String>> callback, String uuid, String roomId, String fileFormat) {
        // Starting takes uuid, roomId and fileFormat, while stopping and status checks take only a
        // taskId string, which the caller has to keep between calls.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).startCloudRecord(uuid, roomId, fileFormat).enqueue(callback);
    }

    /**
     * 停止云录制
     */
    public void stopCloudRecord(Callback<ResponseBean<String>> callback, String taskId) {
        // taskId goes as a query parameter; stopping is a POST, while the status check below is a
        // GET.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).stopCloudRecord(taskId).enqueue(callback);
    }

    /**
     * 查询录制任务状态
     */
    public void queryCloudRecordStatus(Callback<ResponseBean<String>> callback, String taskId) {
        // Because nothing is stored between calls, status can be polled repeatedly with the same
        // taskId.
        RetrofitManager.getNewRetrofitInstance().
                create(SongRecordService.class).queryCloudRecordStatus(taskId).enqueue(callback);
    }
}
