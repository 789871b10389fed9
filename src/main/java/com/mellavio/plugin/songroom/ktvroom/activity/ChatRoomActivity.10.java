package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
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
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.INetworkKtvCallback;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.notify.NotifySongPlayStateChangeInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.net.KtvService;
import com.mellavio.plugin.songroom.protocol.IGetOrderedSongListCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.FileUtils;
import com.mellavio.plugin.songroom.utils.StringUtils;
import com.mellavio.plugin.songroom.utils.ZipUtils;
import com.zhihu.matisse.Matisse;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private ChatMusicPlayMenu mMusicPlayerMenu;
    private UserInfo mUserInfo;


    private ArrayMap<String, LinkedList<UserDataMonitorInfo>> mNetworkQualityMap;
    private UserDataMonitorInfo mHostMonitorInfo;

    private int mKState = 0;//当前歌曲状态
    private String songId;
    private boolean isPlaying = false;
    private long songMillis;
    private MessageDialog messageDialog;
    private MessageDialog onlostDialog;

    private ChatRoomStageGuestAdapter stateGuestAdapter;
    private TextView tvRowWheat, tvMic, tvMuteMic, tvMore, tvOnStage;


    /**
     * 根据NetworkQuality设置本机网络提示文字
     *
     * @param textView 显示提示的控件
     * @param level    网络状态强度
     */
    public static void setNetworkQualityContent(TextView textView, NetworkQuality level) {
        // A null level leaves the text unchanged.
        if (level == null) {
            return;
        }
        switch (level) {
            case BAD:
                // 网络差
                textView.setText("本机网络差");
                break;
            case FINE:
                // 网络一般
                textView.setText("本机网络中");
                break;
            case GRATE:
                // 网络好
                textView.setText("本机网络好");
                break;
            // UNKNOWN shows the speed-test-in-progress text.
            case UNKNOWN:
                textView.setText("本机网络测速中...");
            default:
                break;
        }
    }

    private void initNetwork() {
        /**
         * 注册网络监听
         */
        NetWorkKtvConManager.getInstance().registerNetworkCallback(this);

        NetWorkKtvConManager.getInstance().setCallBack(new INetworkKtvCallback() {
            /**
             * 重连上麦监听
             */
            @Override
            public void onStageList() {
                // The lost-network prompt is removed before the room data is reloaded after
                // reconnecting.
                cancelToastOnLost();
                reLoadApi();
            }

            /**
             * 网络异常
             */
            @Override
            public void networkOnLost() {
                // The lost-network dialog is shown only while neither dialog is open, so repeated
                // loss callbacks do not stack dialogs.
                if (messageDialog == null && onlostDialog == null) {
                    showNetworkOnLostDialog();
                }
            }

            /**
             * 不重连上麦监听
             */
            @Override
            public void networkOnLostCloseRoom() {
                cancelToastOnLost();
                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
            }

            /**
             * 取消网络异常提示
             */
            @Override
            public void cancelToastOnLost() {
                // Clearing the reference after dismissing lets a later loss show the dialog again.
                if (onlostDialog != null) {
                    onlostDialog.dismiss();
                    onlostDialog = null;
                }
            }
        });
    }

    private void showNetworkOnLostDialog() {
        // No dialog is created once the activity is finishing, or while one is already up.
        if (!isFinishing() && onlostDialog == null) {
            onlostDialog = new MessageDialog(this, com.mellavio.plugin.R.layout.ktv_dialog_toast);
        }
    }

    /**
     * 播放器选择
     */
    private void switchMusicPlayerMenu(String tag) {
        Logger.d("switchMusicPlayerMenu---------" + tag);
        // Reads the field songId, not the local declared below, which shadows the field for the
        // rest of this method; this flag decides the "a song is being handled" branches further
        // down.
        boolean isServiceHandle = !TextUtils.isEmpty(songId);
        // Only the user who ordered the current song publishes; everyone else has publishing
        // turned off each time the menu is switched.
        if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            ChatSdkManager.getInstance().setNeedPublish(true);
        } else {
            ChatSdkManager.getInstance().setNeedPublish(false);
        }
        String songId = RoomSongHelper.getSongId();
        WatingPlayKTVData currentSong = ZGKTVPlayerManager.getInstance().getSong(songId);
        // Songs of type 2 skip lyric loading, pitch setup and view refresh, and only start the
        // menu when isPlaying is set.
        if (currentSong != null && currentSong.getType() == 2) {
            if (isPlaying) {
                mMusicPlayerMenu.startPlaying(currentSong.getSongName(), RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
            }
        } else {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
            if (lyric != null) {
                //加载歌词
                mMusicPlayerMenu.setLrc(songId, lyric, "switchMusicPlayerMenu");
            }
            //点歌者设置标准音高
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                setStandardPitch();
            }
            String currentSongName = currentSong == null ? "" : currentSong.getSongName();
            // Audience members need a lyric, mKState 1 and isPlaying; other users need a loaded
            // song with a lyric that the player reports as playing.
            if (mUserInfo.isAudience()) {
                if (isServiceHandle) {
                    if (ZGKTVLyricManager.getInstance().getLyric(songId) != null && mKState == 1 && isPlaying) {
                        mMusicPlayerMenu.startPlaying(currentSongName, RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            // A menu in state 5 is left as it is in every branch except starting
                            // playback.
                            if (mMusicPlayerMenu.getState() != 5)
                                mMusicPlayerMenu.controlWheatState(RoomSongHelper.getSongCreatorId() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                        } else {
                            if (mMusicPlayerMenu.getState() != 5)
                                mMusicPlayerMenu.comingSoon(currentSongName);
                        }
                    }
                } else {
                    if (mMusicPlayerMenu.getState() != 5)
                        mMusicPlayerMenu.offState();
                }
            } else {
                if (isServiceHandle) {
                    // 歌词已有、歌曲加载完成且正在播放
                    if (currentSong != null && currentSong.getLyric() != null
                            && currentSong.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && ZGKTVPlayerManager.getInstance().isPlaying(songId) && isPlaying) {
                        mMusicPlayerMenu.startPlaying(currentSongName, RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            if (mMusicPlayerMenu.getState() != 5)
                                mMusicPlayerMenu.controlWheatState(RoomSongHelper.getSongCreatorId() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                        } else {
                            if (mMusicPlayerMenu.getState() != 5)
                                mMusicPlayerMenu.comingSoon(currentSongName);
                        }
                    }
                } else {
                    // A non-audience user with no song being handled gets the order-song prompt.
                    mMusicPlayerMenu.orderSong();
                }
            }
            // View visibility is refreshed only on the non-type-2 path.
            changeViewShow();
        }
    }

    /**
     * Nothing changes while mUserInfo is null. The mic is hidden from audience members; more, mute
     * and row controls are shown only to the home owner or host; the on-stage button is shown to
     * audience members and to the current singer.
     */
    public void changeViewShow() {
        if (mUserInfo != null) {
            tvMic.setVisibility(mUserInfo.isAudience() ? View.GONE : View.VISIBLE);
            tvMore.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvMuteMic.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvRowWheat.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvOnStage.setVisibility(mUserInfo.isAudience() || mUserInfo.isSinging() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新点歌列表
     */
    private void updateOrderList(String tag) {
        Logger.d("updateOrderList: " + tag);
        String uniqueId = RoomSongHelper.getUniqueId();
        KTVRoomOrderSongManager.getInstance().getOrderSongList(mUserInfo.getUserID(), !mUserInfo.isAudience(), new IGetOrderedSongListCallback() {
            @Override
            public void onGetOrderedSongList(int errorCode, OrderedSongInfo orderedSongInfo) {
                if (errorCode == 0) {
                    // Compares the unique id captured before the request with the one read after
                    // the reply, so a song change while the request was in flight is detected.
                    String uniqueIdTemp = RoomSongHelper.getUniqueId();
                    WatingPlayKTVData currentSong = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
                    if (currentSong != null) {
                        mMusicPlayerMenu.setSongName(currentSong.getSongName());
                    }
                    //不是当前演唱者，但是正在演唱，需要停止播放
                    if (mUserInfo.isSinging() && (TextUtils.isEmpty(uniqueIdTemp) || !uniqueIdTemp.equals(uniqueId))) {
                        Logger.i("stopTimerTask 666");
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                    }
                    // The home owner stops playback when no song is current, starts a new song
                    // when the id changed, and restarts the same song only when its player state
                    // is not PLAYING.
                    if (mUserInfo.isHomeOwner()) {
                        if (TextUtils.isEmpty(uniqueIdTemp)) {
                            Logger.i("stopTimerTask 777");
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                        } else {
                            if (uniqueIdTemp.equals(uniqueId)) {
                                WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(songId);
                                if (watingPlayKTVData != null && watingPlayKTVData.getState() != ZGKTVSongState.PLAYING) {
                                    startPlaySong("updateOrderList+true");
                                }
                            } else {
                                startPlaySong("updateOrderList+false");
                            }
                        }
                    }
                    switchMusicPlayerMenu("updateOrderList");
                }
            }
        });
    }

    /**
     * 演唱中时同步时间并播放歌曲
     */
    private void startPlaySong(String type) {
        Logger.d("startPlaySong:" + type);
        // Only runs when the room's performance status is 1; otherwise nothing is synced or
        // played.
        if (KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() == 1) {
            long netWorkTime = ChatSdkManager.getInstance().getNetworkTime();
            String logTag = "startPlaySong";
            // Sync starts 3000 ms after the current network time, e.g. network time 10,000 gives a
            // sync point of 13,000, so every client gets the same future start.
            KTVRoomManager.getInstance().syncTime(netWorkTime + 3000, 0, logTag);
            playSongAction(songMillis);
        }
    }

    //歌曲受版权保护更新通知
    @Override
    public void onZGKTVCopyrightedSongUpdate(WatingPlayKTVData watingPlayKTVData) {
        Logger.i("onZGKTVCopyrightedSongUpdate: ");
        // Both ids are checked for null before equals, so an update with no current song is
        // ignored.
        if (watingPlayKTVData == null || RoomSongHelper.getSongId() == null) return;
        // Only an update for the song that is currently set changes the menu.
        if (RoomSongHelper.getSongId().equals(watingPlayKTVData.getSongID())) {
            mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
            setSongInfo(watingPlayKTVData);

        }
    }

    private void reLoadApi() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            // On success the message dialog is dismissed and the user info is replaced before the
            // user list and order list are pulled, because both of those read the new user info.
            // Error codes 80012 and 80002 close the room; any other error is only logged.
            RoomAPI.getUserInfo(mUserInfo.getUserID(), roomInfo.getRoomId(), (errorCode, userInfo) -> {
                        Logger.d("room reLogin, errorCode:" + errorCode);
                        if (errorCode == 0) {
                            if (messageDialog != null) {
                                messageDialog.dismiss();
                                messageDialog = null;
                            }

                            mUserInfo = userInfo;
                            RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                            pullUserList();
                            updateOrderList("reLoadApi更新");
                        } else if (errorCode == 80012 || errorCode == 80002) {
                            showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                        }
                    }
            );
        }
    }

    /**
     * Resets guest and host quality to UNKNOWN and drops all collected quality history.
     */
    private void offStageAdapter() {
        Logger.d("offStageAdapter: ");
        if (stateGuestAdapter != null)
            stateGuestAdapter.updateGuestPlayQuality(NetworkQuality.UNKNOWN);
        if (mHostMonitorInfo != null) {
            mHostMonitorInfo.setNetworkQuality(NetworkQuality.UNKNOWN);
        }
        mNetworkQualityMap.clear();
    }

    /**
     * 分享
     */
    public void doShare() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        String avatar = roomInfo.getCoverImg();
        // The share link carries the room creator's id as user_id.
        String share = "https://share.example/#/pages/karaoke/karaoke?user_id=" + roomInfo.getCreatorId();
        String shareTitle = "来" + StringUtils.getStr(roomInfo.getCreatorName()) + "的歌房，一起欢唱吧";
        ShareUtils.shareHtmlToWx(this, avatar, shareTitle, "点击加入我们", share);
        ReportAction.reportAction("ktv_shareRoom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result returns before the request code is checked, so request 1 also does nothing
        // without data.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            requestAttentionUser();
            return;
        }
        if (requestCode == 7) {
            // Only the first selected item is used; requests 7 and 8 are handled the same way.
            Uri uri = Matisse.obtainResult(data).get(0);
            doPublishImage(FileUtils.getRealFilePath(this, uri));
        } else if (requestCode == 8) {
            Uri uri = Matisse.obtainResult(data).get(0);
            doPublishImage(FileUtils.getRealFilePath(this, uri));
        }
    }

    public void doPublishImage(String fileName) {
        File file = new File(fileName);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用image
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        new KtvModel().uploadImage(new Callback<GetImageUrl>() {
            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl getImageUrl = response.body();
                // The local cover image is changed inside the updateRoom callback, so it changes
                // only after that call returns.
                RoomAPI.updateRoom("", getImageUrl.getUrl(), (code) -> {
                    KTVRoomManager.getInstance().getRoomInfo().setCoverImg(getImageUrl.getUrl());
                });
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {
                ToastUtil.showCenterToast("图片上传失败");
            }
        }, body);
    }

    @Override
    public void onSongPlayStateChangeInfo(NotifySongPlayStateChangeInfo notifySongPlayStateChangeInfo) {

    }

    @Override
    public void onRoomStateUpdate(ZegoRoomState zegoRoomState) {

    }

    @Override
    public void onRemoteCameraStateUpdate(String s, ZegoRemoteDeviceState zegoRemoteDeviceState) {

    }

    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality zegoNetworkSpeedTestQuality) {

    }

    private void logSwitch() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null response is ignored; only a switch value of exactly "1" starts zipping
                // and uploading the logs.
                if (response == null) return;
                String body = response.body();
                String string = JSONObject.parseObject(body).getString("sqy_upload_log");
                if (TextUtils.equals("1", string)) {
                    zipLogFile();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };
        new KtvModel().requestSwitch(String.valueOf(PreferenceUtils.getUserId()), "sqy_upload_log", callback);

    }

    private void zipLogFile() {
        File loggerFile = new File("/sdcard/logger");
        if (loggerFile.exists() && loggerFile.isDirectory()) {
            // listFiles returns null on an I/O error, so both null and empty skip the zip.
            File[] files = loggerFile.listFiles();
            if (files != null && files.length > 0) {
                ArrayList<File> files1 = new ArrayList<>(Arrays.asList(files));
                try {

                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                    // The "ASQY_" prefix is what deleteLog matches when it clears old archives
                    // from the storage root.
                    String zipFileName = "ASQY_" + PreferenceUtils.getUserId() + "_rrj_" + formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".zip";
                    // The upload runs once the zip file is handed back, and the zip and logs are
                    // deleted on both success and failure, so a failed upload is not retried.
                    ZipUtils zipUtils = new ZipUtils((zipFile) -> {
                        Callback<String> callback = new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                deleteLog(zipFile);
                                Log.e("ChatRoomActivity", "上传成功");


                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                deleteLog(zipFile);
                                Log.e("ChatRoomActivity", "上传失败");
                            }
                        };
                        uploadLog(callback, setBody(zipFile));
                    });
                    zipUtils.zipFiles(files1, new File(absolutePath + zipFileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * format时间
     */
    public static String formatDate(long date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The time zone is fixed at GMT+08:00 whatever the device setting, e.g. time 0 formats as
        // "1970-01-01_08-00-00" with the pattern used for log names.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(new Date(date));
    }

    private static void uploadLog(Callback<String> callback, RequestBody body) {
        RetrofitManager.getRetrofitInstance().create(KtvService.class).uploadLog(
                PreferenceUtils.getUserId(),
                "sqy_android",
                body).enqueue(callback);
    }

    private static RequestBody setBody(File zipFile) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("logFile",
                        zipFile.getName(),
                        RequestBody.create(MediaType.parse("*"), zipFile))
                .build();
    }

    /**
     * Deletes the given zip, every file in the storage root whose name contains "ASQY_", and each
     * top-level entry in the logger directory; File.delete only removes a directory when it is
     * empty.
     */
    private void deleteLog(File zipFile) {
        if (zipFile != null) {
            zipFile.delete();
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File file = new File(absolutePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (file1.getName().contains("ASQY_")) {
                    file1.delete();
                }
            }
        }
        File loggerFile = new File("/sdcard/logger");
        if (loggerFile.exists() && loggerFile.isDirectory()) {
            File[] files1 = loggerFile.listFiles();
            if (files1 != null && files1.length > 0) {
                for (File file1 : files1) {
                    file1.delete();
                }
            }
        }
    }
}
