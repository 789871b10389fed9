/*
 * Takes calls from a Flutter host as fastjson options, saves the caller's token, id, nickname and
 * avatar through PreferenceUtils, and then opens native screens: a song recorder, a reading
 * recorder, or a KTV or chat room. Recording results come back through onActivityResult, which
 * matches the request code to the callback stored when that screen was opened. Room entry starts
 * in startKtvRoom. It asks the server for the room, branches on owner, live state and open status,
 * and then chains checkIsAllow, initUserData and loginRoom or inRoom before a room activity
 * starts. FFmpeg commands can also be run in place or in the background.
 */
package com.mellavio.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.reciterecode.activity.ReciteRecordActivityNew;
import com.mellavio.plugin.record.activity.SongRecordActivity;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.activity.ChatRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.KTVRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.RoomCreateActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.RoomFinishActivity;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.protocol.ILoginRoomCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.utils.DialogUtil;

import im.zego.common.model.LoginInfo;
import im.zego.zegoexpress.ZegoExpressEngine;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance keeps the attached activity, at most one pending callback per recorder, and the
 * open password dialog, all as plain fields with no locking.
 */
public class FlutterMethodBridge {


    /**
     * Request code for SongRecordActivity, used by onActivityResult to route the result to
     * mCallBack. The field is not final, so a runtime change affects both the launch and the
     * match.
     */
    public static int REQUEST_CODE = 1000;
    /**
     * Request code for the reading recorder, matched in onActivityResult to route the result to
     * mReciteRecodeCallBack.
     */
    public static int RECITE_RECODE_REQUEST_CODE = 1002;
    /**
     * Activity used to launch every screen. The show methods do nothing while it is null, so
     * attach one before calling them.
     */
    private Activity mActivity;

    /**
     * Set by showKGRecord and cleared after onActivityResult delivers the song result. A second
     * call made before the result arrives replaces the first callback.
     */
    private ResultCallBack mCallBack;
    /**
     * Set by showLSRecord and cleared once the reading result has been delivered. A newer call
     * replaces any callback still pending.
     */
    private ResultCallBack mReciteRecodeCallBack;

    /**
     * Key in the FFmpeg options map that holds the command line passed to mobile-ffmpeg.
     */
    private static final String command = "command";

    /**
     * No-activity constructor. attchActivity must be called before the show methods will do
     * anything.
     */
    public FlutterMethodBridge(){

    }

    public FlutterMethodBridge(Activity activity){
        mActivity = activity;
    }



    /**
     * Replaces the attached activity and returns this bridge, so the call can be chained with a
     * show method.
     */
    public FlutterMethodBridge attchActivity(Activity activity){
        mActivity = activity;
        return this;
    }




    /**
     * Parses the user entry of the options as a JSON string and stores its token, avatar (read
     * under the key avator), id and nickname. It then hands roomId to startKtvRoom. Nothing
     * happens when the activity or the options are missing.
     */
    public void showKTV(JSONObject options){
        Log.e("test","showKTV  歌房 "+options.toString());
        if(mActivity != null && mActivity instanceof Activity && options!=null){
            JSONObject object = JSONObject.parseObject(options.getString("user"));
            PreferenceUtils.setHttpToken(object.getString("token"));
            PreferenceUtils.saveAvatarUrl(object.getString("avator"));
            PreferenceUtils.saveUserId(object.getIntValue("id"));
            PreferenceUtils.saveUserNickName(object.getString("nickname"));
            startKtvRoom(options.getString("roomId"), mActivity);
        }
    }


    public void dismissKTV(){

    }

    /**
     * Saves the same user fields as showKTV, but reads the avatar under the key avatar. It stores
     * the callback and starts SongRecordActivity for a result under REQUEST_CODE. musicId falls
     * back to 0 when absent, because fastjson getIntValue returns 0 for missing keys. The audio
     * object is passed as a JSON string only when present. The callback is stored even when
     * nothing is launched.
     */
    public void showKGRecord(JSONObject options,ResultCallBack back){
        mCallBack = back;
        if(mActivity != null && mActivity instanceof Activity && options!=null){
            JSONObject object = JSONObject.parseObject(options.getString("user"));
            PreferenceUtils.setHttpToken(object.getString("token"));
            PreferenceUtils.saveAvatarUrl(object.getString("avatar"));
            PreferenceUtils.saveUserId(object.getIntValue("id"));
            PreferenceUtils.saveUserNickName(object.getString("nickname"));
            Intent intent = new Intent(mActivity, SongRecordActivity.class);
            intent.putExtra("musicId", options.getIntValue("musicId"));
            intent.putExtra("musicCover", options.getString("musicCover"));
            JSONObject audio = options.getJSONObject("audio");
            if(audio!=null){
                intent.putExtra("audio", audio.toJSONString());
            }
            mActivity.startActivityForResult(intent,REQUEST_CODE);
        }
    }

    /**
     * Stores the callback and the user fields, then posts the launch of the reading recorder to
     * the main looper, so the launch always runs on the UI thread. The id option is read inside
     * the posted runnable.
     */
    public void showLSRecord(JSONObject options, ResultCallBack back){
        mReciteRecodeCallBack = back;
        Log.e("test","showLSRecord  朗读录制 "+ options.toString());
        if(mActivity != null  && options!=null){
            JSONObject object = JSONObject.parseObject(options.getString("user"));
            PreferenceUtils.setHttpToken(object.getString("token"));
            PreferenceUtils.saveAvatarUrl(object.getString("avatar"));
            PreferenceUtils.saveUserId(object.getIntValue("id"));
            PreferenceUtils.saveUserNickName(object.getString("nickname"));


            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.e("test"," *****************  ");
                    ReciteRecordActivityNew.startActivityForResult(mActivity, RECITE_RECODE_REQUEST_CODE,options.getIntValue("id"));
                }
            });
        }
    }

    public void dismissKGRecord(){

    }

    public void deleteKGFile(){

    }

    /**
     * Must be forwarded from the host activity's onActivityResult. A song result needs RESULT_OK,
     * REQUEST_CODE and a songPath extra. Its map always carries songPath, lrcPath and recordPath,
     * and adds the two cloud URLs only when they are present. A reading result passes the
     * reciterecoderesult string unchanged. Each callback is cleared after it runs, so it fires
     * once per launch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data.hasExtra("songPath")){
            Map<String,Object> info = new HashMap<>();
            info.put("songPath",data.getStringExtra("songPath"));
            info.put("lrcPath",data.getStringExtra("lrcPath"));
            info.put("recordPath",data.getStringExtra("recordPath"));
            if(data.hasExtra("cloudVoiceUrl")){
                info.put("cloudVoiceUrl",data.getStringExtra("cloudVoiceUrl"));
            }
            if(data.hasExtra("cloudAccUrl")){
                info.put("cloudAccUrl",data.getStringExtra("cloudAccUrl"));
            }
            mCallBack.invoke(info);
            mCallBack = null;
        }else if(resultCode == Activity.RESULT_OK && requestCode == RECITE_RECODE_REQUEST_CODE && data.hasExtra("reciterecoderesult")){
            mReciteRecodeCallBack.invoke(data.getStringExtra("reciterecoderesult"));
            mReciteRecodeCallBack = null;
        }
    }

    /**
     * Runs the command synchronously through mobile-ffmpeg, blocking the calling thread until it
     * ends. A return code of 0 maps to true. Missing options or a missing command key also give
     * false without running anything.
     */
    public boolean syncFFmpegExecute(JSONObject options){
        if(options!=null && options.containsKey(command)){
            int ret = FFmpeg.execute(options.getString(command));
            return ret==0;
        }
        return false;
    }

    /**
     * Starts the command in the background and passes the integer return code to back when it
     * finishes, 0 meaning success. Without options or a command key, back is never called.
     */
    public void asyncFFmpegExecute(JSONObject options, ResultCallBack back){
        if(options!=null && options.containsKey(command)){
            FFmpeg.executeAsync(options.getString(command), (executionId, returnCode) -> {
                back.invoke(returnCode);
            });
        }
    }

    /**
     * Receives the result of each bridged operation: a Map for song recording, a String for
     * reading, and an Integer return code for FFmpeg.
     */
    public interface ResultCallBack{
        void invoke(Object result);
    }

    /**
     * Derives the owner's user id and the room kind from the roomId prefix, then asks the server
     * for that user's room. For example, ktv_room_42 gives user id 42 and type ktv, and
     * chat_room_42 gives 42 and chat. Any id without the ktv_room_ prefix keeps the type chat.
     */
    private void startKtvRoom(String roomId, Context context) {
        String user_id = "";
        // The prefixes are 9 and 10 characters long, so substring keeps only what follows the
        // prefix.
        if (roomId.startsWith("ktv_room_")) {
            user_id = roomId.substring(9);
        }

        if (roomId.startsWith("chat_room_")) {
            user_id = roomId.substring(10);
        }
        KtvModel mKtvModel = new KtvModel();

        String room_type = "chat";
        if (roomId.startsWith("ktv_room_")) {
            room_type = "ktv";
        }

        // Copied into a final local so the anonymous callbacks below can read it, since user_id is
        // reassigned above.
        String finalUserId = user_id;
        mKtvModel.requestUserRoom(user_id, room_type, new Callback<KtvRoomData>() {
            @Override
            public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                // A body with data means the room exists. Otherwise the owner is sent to create a
                // room and anyone else sees a not-found toast.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    String im_id = response.body().getData().getImId();
                    // isOpen 为 4 时需输入房间密码
                    int isOpen = response.body().getData().getIsOpen();

                    KtvRoomData.DataBean.UserBean user = response.body().getData().getUser();
                    // Host avatar and room mode are stored on KTVRoomManager before any branching,
                    // whether or not the room is entered later.
                    KTVRoomManager.getInstance().setHostUserAvatar(user.getAvatarUrl());
                    KTVRoomManager.getInstance().setCreatKtvRoomMode(response.body().getData().getKtvRoomMode());
                    //我自己的房间
                    if (Integer.parseInt(finalUserId) == PreferenceUtils.getUserId()) {
                        //直播中 进入房间
                        if (response.body().getData().getState() == 1) {
                            initUserData(im_id, context, result -> {
                                if (result != 0) {
                                    ToastUtil.showShortToast("初始化音乐失败,请稍后尝试");
                                    Log.e("test","requestUserRoom 进入自己的房间时，初始化版权音乐失败");
                                } else {
                                    // Logs in as the saved user with an empty password.
                                    RoomAPI.loginRoom(PreferenceUtils.getUserId(), im_id, PreferenceUtils.getUserNickName(), PreferenceUtils.getUserAvatarUrl(), "", new ILoginRoomCallback() {
                                        @Override
                                        public void onLoginRoom(int errorCode, String errorMessage, NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo) {
                                            // A zero errorCode goes to initRoomInfo, which builds
                                            // the room state and opens the room screen. Each
                                            // listed error code maps to a fixed string resource,
                                            // and any other code shows the server's own
                                            // errorMessage.
                                            if (errorCode == 0) {


                                                initRoomInfo(context, notifyRoomStateUpdateInfo);

                                            } else if (errorCode == 80003) {

                                                ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_fail));

                                            } else if (errorCode == 80004) {

                                                ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_fail_common));

                                            } else if (errorCode == 80012) {

                                                ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_offline));
                                                //已下播
                                            } else if (errorCode == -2) {

                                                ToastUtil.showCenterToast(context.getResources().getString(R.string.fail_network));

                                            } else if (errorCode == 80002) {

                                                ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_not_exist));

                                            } else {

                                                ToastUtil.showCenterToast(errorMessage);

                                            }
                                        }
                                    });
                                }
                            });
                            //房间未开播 去开播
                        } else {

                            // An owner whose room is not live is sent to RoomCreateActivity
                            // instead of joining.
                            context.startActivity(new Intent(context, RoomCreateActivity.class));
                        }

                        //其他人的房间
                    } else {
                        // For someone else's live room, a password room opens the password dialog.
                        // Any other room is first checked with checkIsAllow using an empty
                        // password.
                        if (response.body().getData().getState() == 1) {
                            if (isOpen == 4) {
                                showDialog(context, finalUserId, im_id, response.body().getData().getState());
                            } else {
                                new KtvModel().checkIsAllow(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> allowResponse) {
                                        if (allowResponse != null && allowResponse.body() != null) {
                                            // Entry goes ahead only when the response JSON has
                                            // data equal to allow. Another value shows the
                                            // permission toast, and a body without data does
                                            // nothing.
                                            JSONObject obj = JSONObject.parseObject(allowResponse.body());
                                            if (obj.containsKey("data")) {
                                                if (TextUtils.equals("allow", obj.getString("data"))) {

                                                    initUserData(im_id, context, result -> {
                                                        if (result != 0) {
                                                            ToastUtil.showShortToast("初始化音乐失败,请稍后尝试");
                                                            Log.e("test","checkIsAllow() 方法内，初始化版权音乐失败");
                                                        } else {
                                                            // Joins with the room's own open status and an empty
                                                            // password, after the SDKs have initialised.
                                                            KTVRoomManager.getInstance().inRoom(context, im_id, response.body().getData().getIsOpen(), "");
                                                        }
                                                    });
                                                } else {

                                                    ToastUtil.showCenterToast("房主设置了权限，您暂时无法加入");
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        // A failed permission request shows the same toast as a
                                        // refusal.
                                        ToastUtil.showCenterToast("房主设置了权限，您暂时无法加入");
                                    }
                                }, im_id, String.valueOf(PreferenceUtils.getUserId()), "");
                            }

                        } else {
                            //主播未开播去关注主播
                            if (isOpen == 4) {
                                // For a room that is not live, a password room still goes through
                                // the dialog. The state is passed along, so a correct password
                                // leads to the follow screen instead of room entry.
                                showDialog(context, finalUserId, im_id, response.body().getData().getState());
                            } else {
                                // Once allowed, the host's follow state is fetched.
                                // RoomFinishActivity then opens with followed, the host id as a
                                // long, and the original roomId.
                                new KtvModel().checkIsAllow(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        if (response != null && response.body() != null) {
                                            JSONObject obj = JSONObject.parseObject(response.body());
                                            if (obj.containsKey("data")) {
                                                if (TextUtils.equals("allow", obj.getString("data"))) {
                                                    new KtvModel().requestIsAttention(new Callback<IsAttention>() {
                                                        @Override
                                                        public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                                                            if (response != null && response.body() != null) {
                                                                // The inner response parameter shadows the outer
                                                                // ones, so getFollowed reads the IsAttention body.
                                                                context.startActivity(new Intent(context, RoomFinishActivity.class)
                                                                        .putExtra("followed", response.body().getData().getFollowed())
                                                                        .putExtra("userId", Long.parseLong(finalUserId))
                                                                        .putExtra("roomId", roomId));
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<IsAttention> call, Throwable t) {
                                                            ToastUtil.showCenterToast("房主设置了权限，您暂时无法加入");
                                                        }
                                                    }, Integer.parseInt(finalUserId));
                                                } else {
                                                    ToastUtil.showCenterToast("房主设置了权限，您暂时无法加入");
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                }, im_id, String.valueOf(PreferenceUtils.getUserId()), "");
                            }

                        }
                    }
                } else {
                    //1 创建房间 2 没有房间
                    if (Integer.parseInt(finalUserId) == PreferenceUtils.getUserId()) {
                        context.startActivity(new Intent(context, RoomCreateActivity.class));
                    } else {
                        ToastUtil.showCenterToast("房间不存在");
                    }
                }
            }

            @Override
            public void onFailure(Call<KtvRoomData> call, Throwable t) {
                // A failed room request is handled like a missing room: owners go to create one,
                // and others see a not-found toast.
                if (Integer.parseInt(finalUserId) == PreferenceUtils.getUserId()) {
                    context.startActivity(new Intent(context, RoomCreateActivity.class));
                } else {
                    ToastUtil.showCenterToast("房间不存在");
                }
            }
        });

    }

    /**
     * Copies the login notification into a new RoomInfo, registers a host UserInfo, stores both on
     * the shared singletons, and only then starts the room screen. The avatar comes from
     * PreferenceUtils, while uid and nickname come from the notification. These describe the same
     * person only when the saved user created the room, as on the own-room path of startKtvRoom.
     */
    public static void initRoomInfo(Context context, NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo) {
        // 设置房间信息
        Log.w("test",  " SQYKTVPluginModule 登录 成功  notifyRoomStateUpdateInfo = "+notifyRoomStateUpdateInfo.toString());
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(notifyRoomStateUpdateInfo.getRoomId());
        roomInfo.setOriginPlay(notifyRoomStateUpdateInfo.getOriginPlay());
        roomInfo.setCoverImg(notifyRoomStateUpdateInfo.getCoverImg());
        roomInfo.setCreateTime(notifyRoomStateUpdateInfo.getCreateTime());
        roomInfo.setCreatorName(notifyRoomStateUpdateInfo.getCreatorName());
        roomInfo.setSubject(notifyRoomStateUpdateInfo.getSubject());
        roomInfo.setCreatorId(notifyRoomStateUpdateInfo.getCreatorId());
        roomInfo.setOnlineCount(notifyRoomStateUpdateInfo.getOnlineCount());
        roomInfo.setNotice(notifyRoomStateUpdateInfo.getNotice());
        roomInfo.setSong_status(notifyRoomStateUpdateInfo.getSong_status());
        roomInfo.setOpen_status(notifyRoomStateUpdateInfo.getOpen_status());
        roomInfo.setOnStageStatus(notifyRoomStateUpdateInfo.getOnStageStatus());
        roomInfo.setPerformanceStatus(notifyRoomStateUpdateInfo.getPerformanceStatus());
        roomInfo.setAllowVideo(notifyRoomStateUpdateInfo.getAllowVideo());


        // 密码房间才带密码
        if(notifyRoomStateUpdateInfo.getOpen_status() == 4){
            roomInfo.setPwd(notifyRoomStateUpdateInfo.getPwd());
        }
        // Song info is copied only when present; otherwise the RoomInfo default is kept.
        if (notifyRoomStateUpdateInfo.getSongInfoDTO() != null) {
            roomInfo.setSongInfo(notifyRoomStateUpdateInfo.getSongInfoDTO());
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setRole(UserInfo.ROLE_HOME_OWNER);
        userInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        userInfo.setRoomID(notifyRoomStateUpdateInfo.getRoomId());
        userInfo.setUid(notifyRoomStateUpdateInfo.getCreatorId());
        userInfo.setNickName(notifyRoomStateUpdateInfo.getCreatorName());
        RoomUserHelper.getInstance().setHostUserInfo(userInfo);
        KTVRoomManager.getInstance().setRoomInfo(roomInfo, "initRoomInfo");

        // The roomId prefix picks the screen: ktv_room_ opens KTVRoomActivity, and anything else
        // opens ChatRoomActivity.
        if (notifyRoomStateUpdateInfo.getRoomId().startsWith("ktv_room_")) {
            context.startActivity(new Intent(context, KTVRoomActivity.class));
        } else {
            context.startActivity(new Intent(context, ChatRoomActivity.class));
        }
        // The ktv_loginRoom event is reported after the activity launch has been requested.
        ReportAction.reportAction("ktv_loginRoom");
    }

    private void initUserData(String im_id, Context context, IRTCCommonCallback callback) {
        //初始化版权music
        LoginInfo info = LoginInfoManager.getInstance().getLoginInfo();
        if (info == null) {
            info = new LoginInfo();
        }
        info.setNickName(PreferenceUtils.getUserNickName());
        info.setUid(PreferenceUtils.getUserId());
        info.setAvatar(PreferenceUtils.getUserAvatarUrl());
        LoginInfoManager.getInstance().setLoginInfo(info);

        //设置用户 id
        if (im_id.startsWith("ktv_room_")) {
            RTCSDKManager.getInstance().setUserID(info.getUid(), info.getNickName());
        } else {
            ChatSdkManager.getInstance().setUserID(info.getUid(), info.getNickName());
        }

        // The music manager gets the same user whatever the room kind.
        ZGKTVCopyrightedMusicManager.getInstance().setUserID(info.getUid(), info.getNickName());

        //初始化即构服务
        if (im_id.startsWith("ktv_room_")) {
            RTCSDKManager.getInstance().init(context);

        } else {
            ChatSdkManager.getInstance().init(context);
        }

        // The engine is fetched only after the SDK init above has run. The callback fires when the
        // music manager reports its errorCode.
        ZGKTVCopyrightedMusicManager.getInstance().init(ZegoExpressEngine.getEngine(), errorCode -> callback.onRTCCallback(errorCode));
    }

    /**
     * Dialog currently shown by showDialog. It is kept so the permission callbacks can dismiss it
     * once the password is accepted.
     */
    AlertDialog alertDialog;

    /**
     * Shows a password dialog and, on confirm, calls checkIsAllow with the typed password; the
     * roomId parameter receives the im id from startKtvRoom. A wrong password only shows a toast
     * and leaves the dialog open for another try. When the check returns allow, state 1 joins the
     * room with open status 4 and the password, and any other state opens the follow screen.
     */
    public void showDialog(Context context, String userId, String roomId, int state) {
        alertDialog = DialogUtil.showRoomPasswordDialog(context, false, "", new DialogUtil.OnResultClickListener() {
            @Override
            public void onSure(String pwd) {
                new KtvModel().checkIsAllow(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.body() != null) {
                            JSONObject obj = JSONObject.parseObject(response.body());
                            if (obj.containsKey("data")) {
                                if (TextUtils.equals("allow", obj.getString("data"))) {
                                    if (state == 1) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }

                                        // The dialog is dismissed before the SDKs initialise, so
                                        // an init failure only shows a toast.
                                        initUserData(roomId, context, result -> {
                                            if (result != 0) {
                                                ToastUtil.showShortToast("初始化音乐失败,请稍后尝试");
                                            } else {
                                                KTVRoomManager.getInstance().inRoom(context, roomId, 4, pwd);
                                            }
                                        });
                                    } else {
                                        new KtvModel().requestIsAttention(new Callback<IsAttention>() {
                                            @Override
                                            public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                                                if (response != null && response.body() != null) {
                                                    if (alertDialog != null && alertDialog.isShowing()) {
                                                        alertDialog.dismiss();
                                                    }
                                                    context.startActivity(new Intent(context, RoomFinishActivity.class)
                                                            .putExtra("followed", response.body().getData().getFollowed())
                                                            .putExtra("userId", Long.parseLong(userId))
                                                            .putExtra("roomId", roomId));
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<IsAttention> call, Throwable t) {

                                            }
                                        }, Integer.parseInt(userId));
                                    }

                                } else {
                                    ToastUtil.showCenterToast("密码错误请重试");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                }, roomId, String.valueOf(PreferenceUtils.getUserId()), pwd);

            }
        });
    }

}
