/*
 * Declares the Retrofit endpoints that KtvModel calls. Each method maps one HTTP GET or POST to a
 * path, fills the roomId, drawingId or user_id segment from its @Path argument, sends the other
 * arguments as query parameters, and returns a Call that KtvModel enqueues. Only uploadImage sends
 * a multipart part and only uploadLog sends a raw request body; every other POST carries its data
 * in the query string. Responses are typed either as model classes or as plain String, and turning
 * the body into either depends on the converters of the Retrofit instance that creates the
 * service.
 */
package com.mellavio.plugin.songroom.net;

import com.mellavio.plugin.songroom.model.AddBlackList;
import com.mellavio.plugin.songroom.model.BlackListStatus;
import com.mellavio.plugin.songroom.model.CheckBlackList;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.GiftItemBean;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.RemoveBlackList;
import com.mellavio.plugin.songroom.model.SendFlowerBean;
import com.mellavio.plugin.songroom.model.SqyRoomMessage;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that begin with "/" are resolved from the host root of the base URL. Those without it,
 * such as userRooms, sendFlowers, user/show, the follow, blacklist and switch paths, are appended
 * to the base URL's own path, so the two kinds reach the same place only when the base URL has no
 * path.
 */
public interface KtvService {

    /*
     * @Description:  点花数上限
     */
    @GET("/api/v2/task/findTotalFlower")
    Call<FlowerCount> queryFlowerCount();

    /*
     * @Description:  图片上传
     */
    @Multipart
    @POST("/api/v2/server/upload")
    Call<GetImageUrl> uploadImage(@Part MultipartBody.Part file);

    /*
     * @Description:  创建ktv房间
     */
    @POST("/api/v2/ktv/createRoom")
    Call<String> doCreateRoom(@Query("name") String name,
                              @Query("cover") String cover,
                              @Query("imId") String imId,
                              @Query("isOpen") String isOpen);

    /**
     * Uses the same endpoint as doCreateRoom with five more query parameters. Retrofit drops any
     * null query value, so a null pwd or province is omitted rather than sent empty.
     */
    @POST("/api/v2/ktv/createRoom")
    Call<String> doNewCreateRoom(@Query("name") String name,
                              @Query("cover") String cover,
                              @Query("imId") String imId,
                              @Query("isOpen") String isOpen,
                              @Query("songStatus") String songStatus,
                              @Query("pwd") String pwd,
                              @Query("province") String province,
                              @Query("allowTeacherMsg") int allowTeacherMsg,
                              @Query("allowRecommend") int allowRecommend);


    /*
     * @Description:  请求房间信息
     */
    @GET("/api/v2/ktv/myRooms")
    Call<KtvRoomData> requestRoom(@Query("type") String type);

    /**
     * Has no leading slash, unlike myRooms above, so this path is appended to the base URL's path
     * instead of the host root.
     */
    @GET("api/v2/ktv/userRooms")
    Call<KtvRoomData> requestUserRoom(@Query("rrjUserId") String uid, @Query("type") String type);

    /*
     * @Description:  更新房间状态
     */
    @POST("/api/v2/ktv/{roomId}/updateState")
    Call<String> updateRoomState(@Path("roomId") String roomId,
                                 @Query("state") String state);

    /*
     * @Description:  判断房间是否处于开播状态(进入房间状态)
     * @param:  roomId
     */
    @GET("/api/v2/ktv/{roomId}/show")
    Call<SqyRoomMessage> getRoomIsOpean(@Path("roomId") String roomId);


    /*
     * @Description:  发送花数
     */
    @POST("api/v2/drawing/{drawingId}/sendFlowers")
    Call<SendFlowerBean> sendFlowerCount(@Path("drawingId") long drawingId,
                                         @Query("flowerNum") int flowerNum,
                                         @Query("targetType") String targetType,
                                         @Query("roomId") String roomId);

    /*
     * @Description:  查询送花记录
     */

    @GET("/api/v2/ktv/{roomId}/flowerRecords")
    Call<GiftItemBean> getGiftRecord(@Path("roomId") String roomId,
                                     @Query("page") int page,
                                     @Query("rows") int rows);

    /*
     * @Description:  进入ktv房间是判断是否允许进入
     */
    @GET("/api/v2/ktv/{roomId}/isAllow")
    Call<String> checkIsAllow(@Path("roomId") String roomId,
                                  @Query("rrjUserId") String rrjUserId,
                                  @Query("pwd") String pwd);

    /**
     * This is the only v3 users path, and the reply is typed as a String that the caller must
     * parse itself.
     */
    @GET("/api/v3/users/{user_id}/show")
    Call<String> getAnchorInfoUrl(@Path("user_id") String userId);

    /*
     * @Description:  查询是否关注用户
     */
    @GET("api/v2/user/show")
    Call<IsAttention> requestIsAttention(@Query("rrjUserId") int rrjUserId);


    /**
     * Sends the int user id as a query parameter with no request body.
     */
    @POST("api/follow/followUser")
    Call<String> doFollowUser(@Query("rrjUserId") int rrjUserId);


    /**
     * Mirrors doFollowUser on the cancel path.
     */
    @POST("api/follow/cancelFollowUser")
    Call<String> doCancelFollowUser(@Query("rrjUserId") int rrjUserId);

    /*
     * @Description:  查询是否在黑名单
     */
    @GET("api/v2/ktv/{roomId}/findBlack")
    Call<BlackListStatus> queryBlackList(@Path("roomId") String roomId,
                                         @Query("rrjUserId") String rrjUserId);

    /*
     * @Description:  添加到黑名单
     */
    @POST("api/v2/ktv/{roomId}/addBlack")
    Call<AddBlackList> addBlackList(@Path("roomId") String roomId,
                                    @Query("rrjUserId") String rrjUserId);

    /*
     * @Description:  查看被加入黑名单
     */
    @GET("api/v2/ktv/{roomId}/findBlacks")
    Call<CheckBlackList> checkBlackList(@Path("roomId") String roomId,
                                        @Query("page") int page,
                                        @Query("rows") int rows);


    /*
     * @Description:  移除在黑名单
     */
    @POST("api/v2/ktv/{roomId}/removeBlack")
    Call<RemoveBlackList> removeBlackList(@Path("roomId") String roomId,
                                          @Query("rrjUserId") String rrjUserId);


    /**
     * The query names are include and user_id, in that order; KtvModel.requestSwitch reorders its
     * own arguments to fit.
     */
    @GET("api/v3/system/switch")
    Call<String> requestSwitch(@Query("include") String include, @Query("user_id") String user_id);

    /*
     * @Description:  上传日志
     */

    @POST("/api/v1/system/upload/appLog")
    Call<String> uploadLog(@Query("u") int u,
                                @Query("apptype") String apptype,
                                @Body RequestBody body);

}
