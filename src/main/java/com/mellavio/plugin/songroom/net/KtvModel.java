/*
 * Turns each room, gift, follow, blacklist, upload and log operation into a one-line asynchronous
 * request. Every method builds a KtvService proxy from a RetrofitManager instance, calls the
 * matching endpoint with its arguments plus any fixed values, and enqueues it with the caller's
 * Retrofit callback. The class keeps no state and returns nothing, so results and failures arrive
 * only through that callback, and the methods may be called in any order. The fixed values added
 * here, such as page size, target type and song status, are the only logic between caller and
 * service.
 */
package com.mellavio.plugin.songroom.net;

import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.RetrofitManager;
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

import retrofit2.Callback;

public class KtvModel {


    public KtvModel() {

    }

    /*
     * @Description:  查询是否在黑名单
     */
    public void queryBlackList(Callback<BlackListStatus> callback, String roomId, String rrjUserId) {
        // Both ids are sent as given. roomId fills a URL path segment, so Retrofit rejects a null
        // roomId, while a null rrjUserId query value is simply left off the request.
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .queryBlackList(roomId, rrjUserId).enqueue(callback);
    }

    /*
     * @Description:  添加到黑名单
     */
    public void addBlackList(Callback<AddBlackList> callback, String roomId, String rrjUserId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .addBlackList(roomId, rrjUserId).enqueue(callback);
    }

    /*
     * @Description:  查看被加入黑名单
     */
    public void checkBlackList(Callback<CheckBlackList> callback, String roomId, int page) {
        // The page size is fixed at 10, so callers choose only the page. getGiftRecord hard-codes
        // the same size, so changing it means changing both constants.
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .checkBlackList(roomId, page, 10).enqueue(callback);
    }


    /*
     * @Description:  移除在黑名单
     */
    public void removeBlackList(Callback<RemoveBlackList> callback, String roomId, String rrjUserId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .removeBlackList(roomId, rrjUserId).enqueue(callback);
    }


    /**
     * Posts to the same endpoint as createNewRoom but sends only name, cover, imId and isOpen as
     * query parameters.
     */
    public void createRoom(String name, String cover, String imId, String isOpen, final Callback<String> callback) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .doCreateRoom(name, cover, imId, isOpen)
                .enqueue(callback);
    }

    public void createNewRoom(String name, String cover, String imId, String isOpen, String pwd, String province, int allowTeacherMsg, int allowRecommend, final Callback<String> callback) {
        // Adds a songStatus of "1" on every call; pwd, province and the two int flags are passed
        // through unchanged.
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .doNewCreateRoom(name, cover, imId, isOpen,"1", pwd, province, allowTeacherMsg, allowRecommend)
                .enqueue(callback);
    }

    public void requestRoom(String type, final Callback<KtvRoomData> callback) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .requestRoom(type)
                .enqueue(callback);
    }

    public void requestUserRoom(String uid, String type, final Callback<KtvRoomData> callback) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .requestUserRoom(uid, type)
                .enqueue(callback);
    }

    public void updateState(String roomId, String state, final Callback<String> callback) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .updateRoomState(roomId, state)
                .enqueue(callback);
    }

    /**
     * The service method keeps the spelling getRoomIsOpean; only roomId is sent, as a path
     * segment.
     */
    public void getRoomIsOpen(String roomId,final Callback<SqyRoomMessage> callback) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .getRoomIsOpean(roomId)
                .enqueue(callback);
    }

    /**
     * The target type is always "ktv" from this method, and drawingId is a long placed in the URL
     * path.
     */
    public void sendFlowerCount(Callback<SendFlowerBean> callback, long drawingId, int num, String roomId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .sendFlowerCount(drawingId,num,"ktv",roomId)
                .enqueue(callback);
    }

    public void getGiftRecord(Callback<GiftItemBean> callback, String roomId, int page) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .getGiftRecord(roomId, page, 10)
                .enqueue(callback);
    }

    /*
     * @Description:  进入ktv房间是判断是否允许进入
     */
    public void checkIsAllow(Callback<String> callback, String roomId, String rrjid, String pwd) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .checkIsAllow(roomId, rrjid, pwd).enqueue(callback);
    }


    public void getAnchorInfoUrl(Callback<String> callback, String userId){
        // This is one of four methods here, with uploadImage, requestSwitch and uploadLog, that
        // build the service from getRetrofitInstance rather than getNewRetrofitInstance. Moving a
        // call between the two changes which configured Retrofit instance sends it.
        RetrofitManager.getRetrofitInstance().create(KtvService.class)
                .getAnchorInfoUrl(userId)
                .enqueue(callback);
    }

    /**
     * User ids are ints in the attention and follow calls but Strings in the blacklist calls,
     * matching the KtvService signatures.
     */
    public void requestIsAttention(Callback<IsAttention> callback, int rrjUserId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .requestIsAttention(rrjUserId)
                .enqueue(callback);
    }

    public void doFollowUser(Callback<String> callback, int rrjUserId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .doFollowUser(rrjUserId)
                .enqueue(callback);
    }

    public void doCancelFollowUser(Callback<String> callback, int rrjUserId) {
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .doCancelFollowUser(rrjUserId)
                .enqueue(callback);
    }


    public void uploadImage(Callback<GetImageUrl> callback, MultipartBody.Part file){
        RetrofitManager.getRetrofitInstance().create(KtvService.class)
                .uploadImage(file)
                .enqueue(callback);
    }

    public void queryFlowerCount(Callback<FlowerCount> callback){
        RetrofitManager.getNewRetrofitInstance().create(KtvService.class)
                .queryFlowerCount()
                .enqueue(callback);
    }


    /**
     * The arguments arrive as user_id then include, but the service declares include first, so
     * they are swapped here to land on their matching query names.
     */
    public void requestSwitch(String user_id,String include,Callback<String> callback){
        RetrofitManager.getRetrofitInstance().create(KtvService.class)
                .requestSwitch(include,user_id)
                .enqueue(callback);
    }

    public void uploadLog(Callback<String> callback, RequestBody body){
        // The user id is read from PreferenceUtils at call time and the app type is fixed, so only
        // the body varies from call to call.
        RetrofitManager.getRetrofitInstance().create(KtvService.class)
                .uploadLog(PreferenceUtils.getUserId(),"sqy_android",body)
                .enqueue(callback);
    }
}
