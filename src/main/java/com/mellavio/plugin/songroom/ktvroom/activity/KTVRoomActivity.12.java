package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.RetrofitManager;
import com.mellavio.plugin.common.ShareUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.net.KtvService;
import com.mellavio.plugin.songroom.protocol.IGetRoomInfoCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.FileUtils;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.songroom.utils.StringUtils;
import com.mellavio.plugin.songroom.utils.ZipUtils;
import com.zhihu.matisse.Matisse;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoStream;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private String songId;
    private UserInfo mUserInfo;
    private KTVRoomStageGuestAdapter stateGuestAdapter;
    private boolean curSongPasueIng = false;

    /**
     * Re-syncs after a reconnect. Calls that come too quickly after the last one are dropped. The
     * teaching-mode room request and the user request below run independently, so their replies
     * can arrive in either order.
     */
    private void reLoadApi(){
        Logger.d("reLoadApi: ");
        if (CheckDoubleClick.isFastDoubleClick()){
            return;
        }
        if (KTVRoomManager.getInstance().isTeachingMode()) {
            RoomAPI.getRoomInfo(mUserInfo.getUserID(), new IGetRoomInfoCallback() {
                @Override
                public void onGetRoomInfo(int errCode, RoomInfo roomInfo) {
                    if (errCode == 0){
                        if (roomInfo.getSongInfo() != null) {
                            Log.w("test", " reLoadApi  网络重连:  本地当前歌曲:" + RoomSongHelper.getUniqueId() + "  服务器当前歌曲：" + roomInfo.getSongInfo().getUniqueId());
                            if (TextUtils.equals(RoomSongHelper.getUniqueId(), roomInfo.getSongInfo().getUniqueId())) {
                                curSongPasueIng = roomInfo.getSongInfo().isPauseing();
                                Log.w("test", " reLoadApi  网络重连:  当前歌曲是否需要暂停："+curSongPasueIng);
                                // The server's pause flag is applied only when the server's
                                // current song is the one held locally and the local player
                                // reports it as PLAYING. A song in any other state is left alone.
                                if (ZGKTVPlayerManager.getInstance().getSong(roomInfo.getSongInfo().getSongId()).getState() == ZGKTVSongState.PLAYING){
                                    Log.w("test", " reLoadApi  网络重连:  暂停本地播放歌曲 ："+roomInfo.getSongInfo().getUniqueId());
                                    pasueOrResumeSong(curSongPasueIng);
                                }
                            }
                        }
                        // Any successful reply replaces the manager's room info, even when it
                        // carries no song.
                        KTVRoomManager.getInstance().updateRoomInfo(roomInfo,"reLoadApi");
                    }
                }
            });
        }
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo != null){
            RoomAPI.getUserInfo(mUserInfo.getUserID(), roomInfo.getRoomId(), (errorCode, userInfo) -> {
                Logger.d("room reLogin, errorCode:" + errorCode);
                if (errorCode == 0) {
                    // The dialog is cleared to null after dismissing, so later checks see that no
                    // dialog is open.
                    if (messageDialog != null){
                        messageDialog.dismiss();
                        messageDialog = null;
                    }
                    mUserInfo = userInfo;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    pullUserList();
                    updateOrderList("reLoadApi更新");
                }
                else if (errorCode == 80012 || errorCode == 80002){
                    showRoomCloseAlertDialog("网络异常","网络无法连接，请离开房间后再试。");
                }
            });
        }
    }

    /**
     * Resets the guests' play quality to UNKNOWN. Does nothing if the adapter has not been
     * created.
     */
    private void offStageAdapter() {
        Logger.d("offStageAdapter: ");
        if (stateGuestAdapter != null){
            stateGuestAdapter.updateGuestPlayQuality(NetworkQuality.UNKNOWN);
        }
    }
    /**
     * Needs KTVRoomManager to hold a RoomInfo. The share link is built from the room creator's id,
     * and the share is reported after the share call.
     */
    public void doShare(){
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        String cover = roomInfo.getCoverImg();

        String url = "https://share.example/#/pages/karaoke/karaoke?user_id=" + roomInfo.getCreatorId();

        ShareUtils.shareHtmlToWx(KTVRoomActivity.this,
                cover, "来" + StringUtils.getStr(roomInfo.getCreatorName()) + "的歌房，一起欢唱吧",
                "点击加入我们",
                url);
        ReportAction.reportAction("ktv_shareRoom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way, and only the first picked item is used.
        if (requestCode == 7 && data != null) {
            String path = FileUtils.getRealFilePath(this, Matisse.obtainResult(data).get(0));
            doPublishImage(path);
        }else if (requestCode == 8 && data != null) {
            String path = FileUtils.getRealFilePath(this, Matisse.obtainResult(data).get(0));
            doPublishImage(path);
        }
    }
    /**
     * Sends the file as a single multipart part named "image".
     */
    public void doPublishImage(String path){
        File file = new File(path);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        KtvModel model = new KtvModel();
        model.uploadImage(new Callback<GetImageUrl>() {
            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl url = response.body();
                // The new cover is only shown when no song is playing
                if (TextUtils.isEmpty(songId)){
                    GlideImageLoader.getInstance().displayImageCrop(url.getUrl(), ivBg);
                }else if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                    GlideImageLoader.getInstance().displayImageCrop(url.getUrl(), ivBg);
                }
                // The server cover is updated even when the new image is not displayed. The local
                // RoomInfo cover is set in the callback whatever errorCode comes back.
                RoomAPI.updateRoom("",url.getUrl(),
                        errorCode -> KTVRoomManager.getInstance().getRoomInfo().setCoverImg(url.getUrl()));
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {
                ToastUtil.showCenterToast("图片上传失败");
            }
        },body);

    }

    @Override
    public void onRoomStateUpdate(ZegoRoomState state) {

    }

    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality testQuality) {

    }

    @Override
    public void onRowWheatListUpdateNotify(NotifyUserStateUpdateInfo userStateUpdateInfo) {

    }

    @Override
    public void onRoomStateChanged(ZegoRoomStateChangedReason reason) {

    }

    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, org.json.JSONObject extendedData) {

    }
    /**
     * Shows the elapsed time as mm:ss. For example, timeBase 1,000 and current 66,000 give 65,000
     * ms, which prints "01:05".
     */
    private static void setTime(TextView timeTextView, long timeBase, long current) {
        String time = millisToString(current - timeBase);
        setText(timeTextView, time);
    }
    /**
     * Skips a null view and text that is already shown, so an unchanged time triggers no redraw.
     */
    private static void setText(TextView tv, CharSequence text) {
        if (tv == null) {
            return;
        }

        if (tv.getText().equals(text)) {
            return;
        }
        tv.setText(text);
    }


    /**
     * Minutes wrap every hour, because only mm:ss is printed. For example, 3,725,000 ms (1 h 2 min
     * 5 s) prints "02:05".
     */
    private static String millisToString(long millis) {
        //毫秒转分秒，负数按0处理
        long time = millis < 0 ? 0 : millis;
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//时区，因为gmt默认使用当前时区，在东八区中多8小时，导致返回结果多8小时
        return format.format(time);
    }
    private ImageView ivBg;

    /**
     * Saves the current RoomInfo under "roomInfo". The key must match the one read in
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            outState.putSerializable("roomInfo", KTVRoomManager.getInstance().getRoomInfo());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //恢复对象
        RoomInfo roomInfo = (RoomInfo) savedInstanceState.getSerializable("roomInfo");
        // The manager is overwritten only when a RoomInfo was saved. Otherwise it keeps what it
        // already holds.
        if (roomInfo != null) {
            KTVRoomManager.getInstance().setRoomInfo(roomInfo, "onRestoreInstanceState");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    private MessageDialog messageDialog;

    /**
     * 日志上传：先请求开关，开关打开时压缩并上传日志
     */
    private void logSwitch() {
        KtvModel ktvModel = new KtvModel();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null  ) {
                    String res =  response.body();

                    // Upload starts only when sqy_upload_log is exactly "1". A failed switch
                    // request does nothing.
                    if (TextUtils.equals("1", JSONObject.parseObject(res).getString("sqy_upload_log"))) {
                        //开关是打开
                        zipLogFile();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };
        ktvModel.requestSwitch(String.valueOf(PreferenceUtils.getUserId()), "sqy_upload_log", callback);
    }

    private void zipLogFile() {
        //压缩日志文件并上传
        File file = new File("/sdcard/logger");
        // Nothing is zipped when the log directory is missing, unreadable or empty.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                // The "ASQY_" prefix is what deleteLog matches in the storage root, so both places
                // must change together. The timestamp is in GMT+8, giving the same name on any
                // device time zone.
                String zipPath = path + "ASQY_" + PreferenceUtils.getUserId() + "_rrj_" + formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".zip";
                ZipUtils zipUtils = new ZipUtils(new ZipUtils.ZipReport() {
                    @Override
                    public void zipOnSuccess(File targetZip) {
                        // The zip, all "ASQY_" files and the raw logs are deleted whether the
                        // upload succeeds or fails, so a failed upload is never retried.
                        Callback<String> response = new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                //删除文件
                                deleteLog(targetZip);
                                Log.e("KTVRoomActivity", "上传成功");

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                //删除文件
                                deleteLog(targetZip);
                                Log.e("KTVRoomActivity", "上传失败");
                            }
                        };
                        uploadLog(response, setBoby(targetZip));
                    }
                });
                zipUtils.zipFiles(fileList, new File(zipPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The zone is fixed at GMT+08:00, so the result does not depend on the device's time zone.
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return dateFormat.format(new Date(time));
    }

    private static void uploadLog(Callback<String> callback, RequestBody requestBody) {
        Retrofit retrofit = RetrofitManager.getRetrofitInstance();
        KtvService ktvService = retrofit.create(KtvService.class);
        ktvService.uploadLog(PreferenceUtils.getUserId(), "sqy_android", requestBody).enqueue(callback);
    }

    /**
     * Builds a form with one part, "logFile", carrying the zip under its own file name.
     */
    private static RequestBody setBoby(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        RequestBody image = RequestBody.create(MediaType.parse("*"), file);

        builder.addFormDataPart("logFile", file.getName(), image);
        return builder.build();
    }

    /**
     * Deletes the given zip, then every file in the storage root whose name contains "ASQY_", then
     * the files directly inside /sdcard/logger. File.delete does not remove non-empty
     * subdirectories.
     */
    private void deleteLog(File targetZip) {
        //删除文件
        if (targetZip != null) {
            targetZip.delete();
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        //删除压缩包
        File pathFile = new File(path);
        File[] zipFiles = pathFile.listFiles();
        if (zipFiles != null) {
            for (File listFile : zipFiles) {
                if (listFile.getName().contains("ASQY_")) {
                    listFile.delete();
                }
            }
        }
        //删除日志
        File file = new File("/sdcard/logger");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }

    }
}
