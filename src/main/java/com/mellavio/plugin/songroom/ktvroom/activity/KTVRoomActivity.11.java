package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.INetworkKtvCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.ktv.StreamInfo;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.IGetOrderedSongListCallback;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import im.zego.common.util.L;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import java.util.List;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback,
        IZGKTVCopyrightedSongUpdateListener {

    private Context mContext;

    //当前登录用户信息
    private UserInfo mUserInfo;
    private MusicPlayerMenu mMusicPlayerMenu;

    private boolean mIsDataMonitorOpen = false;

    private HostSEIInfo hostSEIInfo;

    //当前歌曲播放状态
    private int mKState = 0;

    private boolean showPitch = false;

    private MessageDialog messageDialog;

    private MessageDialog onlostDialog;//网络异常dialog

    private String songId;

    private KTVRoomStageGuestAdapter stateGuestAdapter;

    //记录房主是音频流，还是，音视频流，默认情况是音频流
    private boolean roomOwnerOriginalStreamState = false;

    //视频流是否上台
    private boolean isVideoUpTpStage;

    private long playSongUserID;

    private long songMillis;

    private IExecuteCallback mIExecuteCallback;




    private TextView mic;
    private ImageView console;
    private TextView dataLlMore;
    private TextView cameraOpen;
    private TextView cameraSwitch;
    private TextView dataMessage;
    private TextView dataMessageAudience;
    private TextView dataMonitor;
    /**
     * 麦克风开关
     * @param view
     */
    public void switchMicAndRequestPerMission(View view) {
        // Only users on stage can toggle the microphone. Everyone else returns silently.
        if (!this.mUserInfo.isOnstage()) {
            return;
        }
        boolean hasRecordPermission = XXPermissions.isGranted(KTVRoomActivity.this, PermissionsUtil.permission_record_audio);

        if (hasRecordPermission) {
            boolean isMicOff = RTCSDKManager.getInstance().isMicMuted();
            // Passes the opposite of the current muted state: a muted mic gets false, which
            // unmutes it.
            switchMic(!isMicOff);
        } else {
            XXPermissions.with(this).permission(PermissionsUtil.permission_record_audio)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                boolean isMicOff = RTCSDKManager.getInstance().isMicMuted();
                                switchMic(!isMicOff);
                            } else {
                                ToastUtil.showCenterToast("打开麦克风权限失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent shows nothing.
                            if (never) {
                                ToastUtil.showCenterToast("麦克风权限被拒绝，请前往系统设置授权");
                            }
                        }
                    });
        }
    }

    /**
     * enable is the new muted state. true mutes the mic, shows the muted icon and toasts that the
     * mic is off.
     */
    private void switchMic(boolean enable) {
        RTCSDKManager.getInstance().muteMicphone(enable);
        KTVRoomManager.getInstance().switchMicBySelf(
                mUserInfo.getUserID(), enable, mIExecuteCallback);
        mic.setCompoundDrawablesWithIntrinsicBounds(0, enable ? R.drawable.ic_ktv_mic
                : R.drawable.ic_ktv_mic_ok, 0, 0);
        if (enable) {
            ToastUtil.showCenterToast("麦克风已关闭");
        } else {
            ToastUtil.showCenterToast("麦克风已打开");
        }
    }

    /**
     * 开关摄像头
     */
    private void openOrCloseCamera() {

        boolean cameraOpen;
        // In teaching mode, a user who is not singing their own song toggles the room owner's
        // original stream flag. Otherwise the on-stage video flag is toggled. The two flags are
        // kept separate.
        if (KTVRoomManager.getInstance().isTeachingMode()) {
            if (showPitch) {
                isVideoUpTpStage = !isVideoUpTpStage;
                cameraOpen = isVideoUpTpStage;
            } else {
                roomOwnerOriginalStreamState = !roomOwnerOriginalStreamState;
                cameraOpen = roomOwnerOriginalStreamState;
            }
        } else {
            isVideoUpTpStage = !isVideoUpTpStage;
            cameraOpen = isVideoUpTpStage;
        }

        this.cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, cameraOpen ? R.drawable.ic_ktv_camera_open
                : R.drawable.ic_ktv_camera_close, 0, 0);
        if (cameraOpen) {
            RTCSDKManager.getInstance().resumeVideoStream();
        } else {
            RTCSDKManager.getInstance().pauseVideoStream();
        }
        //更新流信息
        RTCSDKManager.getInstance().updatePublishStreamType(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(cameraOpen, RoomUserHelper.getInstance().getMyUserInfo().getRole(), showPitch));
        // The switch-camera button is shown only while the camera is on.
        cameraSwitch.setVisibility(cameraOpen ? View.VISIBLE : View.GONE);
    }

    public void dataMonitorSwitch(View view) {
        // Each call flips the monitor flag, then updates the icon and the guest adapter to match.
        mIsDataMonitorOpen = !mIsDataMonitorOpen;
        dataMonitor.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(mIsDataMonitorOpen ? R.drawable.data : R.drawable.mute_data), null, null);
        stateGuestAdapter.setDataMonitorShowStatus(mIsDataMonitorOpen);
    }

    /**
     * 通过SEI同步当前歌曲的播放信息
     *
     * @param songStartTime 播放进度
     * @param pointTimeKey  时间点
     * @param totalKey      总时长
     */
    public void startDataMonitorSync(long songStartTime, long pointTimeKey, long totalKey) {
        // With no current song info there is nothing to sync, and no SEI is sent.
        if (!RoomSongHelper.isSongInfoExist()) {
            //如果歌曲没有信息，则无法获取数据
            return;
        }
        // Created once and then reused, so fields that are not rewritten on a call keep their
        // previous values.
        if (hostSEIInfo == null) {
            hostSEIInfo = new HostSEIInfo();
        }
        try {
            // Only the current singer writes kState and kRole. A singer id of 0 falls back to the
            // host's id. Other users keep whatever values an earlier call left in the reused
            // hostSEIInfo.
            if (mUserInfo.getUserID() == (RTCSDKManager.getInstance().getSingerId() == 0 ? RoomUserHelper.getInstance().getHostUserInfo().getUserID() : RTCSDKManager.getInstance().getSingerId())) {
                hostSEIInfo.kState = (ZGKTVPlayerManager.getInstance().isPlaying(songId) ? ZegoMediaPlayerState.PLAYING.value() : ZegoMediaPlayerState.PLAY_ENDED.value());
                hostSEIInfo.kRole = mUserInfo.getRole();
            }
            hostSEIInfo.kSongID = RoomSongHelper.getSongId();
            hostSEIInfo.setSongCreatorId(RoomSongHelper.getSongCreatorId());
            hostSEIInfo.kProgressKey = songStartTime;
            hostSEIInfo.kTotalKey = totalKey;
            hostSEIInfo.kPointTimeKey = pointTimeKey;


            // The default shown progress is songStartTime. Type 2 songs replace it with their
            // played time, so kShowProgress and kProgressKey can differ.
            hostSEIInfo.kShowProgress = songStartTime;
            WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(songId);
            //类型2的歌曲使用已播放时长作为进度
            if (watingPlayKTVData != null && watingPlayKTVData.getType() == 2) {
                hostSEIInfo.kShowProgress = ((ElocntKTVSongInfo) watingPlayKTVData).getPlayedTime();
            }
            hostSEIInfo.kType = watingPlayKTVData.getType();
            // The whole HostSEIInfo is serialized to JSON with the shared Gson and sent as SEI on
            // the main publish channel. Every field, including stale ones, goes out on each call.
            ZegoExpressEngine.getEngine().sendSEI(HttpRequest.getGson().toJson(hostSEIInfo).getBytes(), ZegoPublishChannel.MAIN);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("KTVRoomActivity", "startDataMonitorSync: JSONException: " + e.toString());
        }
    }

    /**
     * 下麦
     * @param view
     */
    public void selectOnstage(View view) {
        // The host never leaves the stage. Others send their own id as both operator and target
        // with 0.
        if (mUserInfo.getUserID() != RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {//房主不能下麦
            KTVRoomManager.getInstance().onStageOperation(this.mUserInfo.getUserID(), this.mUserInfo.getUserID(), 0, mIExecuteCallback);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermission() {
        // The check runs 1500 ms later on a Handler bound to the calling thread's looper, so this
        // must be called from a looper thread.
        new Handler().postDelayed(() -> {
            boolean hasAudioCameraPermissions = XXPermissions.isGranted(this, PermissionsUtil.permission_audio_camera);
            if (hasAudioCameraPermissions) {
                Log.e("KTVRoomActivity", "权限已申请");
            } else {
                // Only the permissions still denied are requested again.
                List<String> deniedPermissions = XXPermissions.getDenied(this, PermissionsUtil.permission_audio_camera);
                XXPermissions.with(this).permission(deniedPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    Log.e("KTVRoomActivity", "权限已申请");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                StringBuilder deniedPermissionsName = new StringBuilder();
                                // Builds the names joined with "与". Two denied permissions, camera
                                // then audio, give "摄像头与麦克风". One gives just its name. Permissions
                                // other than camera and record audio add no name.
                                for (int i = 0; i < deniedPermissions.size(); i++) {
                                    String permission = deniedPermissions.get(i);
                                    if ("android.permission.CAMERA".equals(permission)) {
                                        deniedPermissionsName.append("摄像头");
                                    }
                                    if ("android.permission.RECORD_AUDIO".equals(permission)) {
                                        deniedPermissionsName.append("麦克风");
                                    }
                                    if (i < deniedPermissions.size() - 2) {
                                        deniedPermissionsName.append("、");
                                    }
                                    if (i < deniedPermissions.size() - 1) {
                                        deniedPermissionsName.append("与");
                                    }
                                }
                                // Only a permanent denial offers the jump to system settings. A
                                // plain denial shows a toast.
                                if (never) {
                                    DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权",
                                                    "为保证正常使用上麦功能，需要您开启" + deniedPermissionsName + "授权，点击去开启设置权限", "去开启", "取消"),
                                            new DialogUtil.OnClickTwoListener() {
                                                @Override
                                                public void onSure() {
                                                    XXPermissions.startPermissionActivity(KTVRoomActivity.this, deniedPermissions);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                    Log.e("KTVRoomActivity", "  onDenied  摄像头与麦克风权限拒绝");
                                } else {
                                    ToastUtil.showCenterToast(deniedPermissionsName + "权限未开启");
                                }
                            }
                        });
            }
        }, 1500);
    }

    /**
     * 设置网络质量角标
     *
     */
    public static void setNetworkQuality(ImageView networkQualityIV, NetworkQuality quality) {
        // A null quality leaves the view unchanged. UNKNOWN also leaves the icon unchanged, while
        // the text variant shows the measuring message.
        if (quality == null) {
            return;
        }
        switch (quality) {
            case GRATE:
                networkQualityIV.setImageResource(R.drawable.great_network);
                break;
            case BAD:
                networkQualityIV.setImageResource(R.drawable.bad_network);
                break;
            case FINE:
                networkQualityIV.setImageResource(R.drawable.fine_network);
                break;
            default:
                break;
        }
    }

    public static void setNetworkQualityContent(TextView networkQualityIV, NetworkQuality quality) {
        if (quality == null) {
            return;
        }
        switch (quality) {
            case GRATE:
                networkQualityIV.setText("本机网络好");
                break;
            case BAD:
                networkQualityIV.setText("本机网络差");
                break;
            case FINE:
                networkQualityIV.setText("本机网络中");
                break;
            case UNKNOWN:
                networkQualityIV.setText("本机网络测速中...");
                break;
            default:
                break;
        }
    }

    private void initNetwork() {
        NetWorkKtvConManager.getInstance().registerNetworkCallback(this);
        NetWorkKtvConManager.getInstance().setCallBack(new INetworkKtvCallback() {


            @Override
            public void onStageList() {
                cancelToastOnLost();
                // When the network comes back, the lost dialog is closed before data is reloaded.
                reLoadApi();
            }

            @Override
            public void networkOnLost() {
                // The lost-network dialog is shown only when no other message dialog or lost
                // dialog is up, so dialogs never stack.
                if (messageDialog == null && onlostDialog == null) {
                    showNetworkOnLostDialog();
                }

            }

            @Override
            public void networkOnLostCloseRoom() {
                cancelToastOnLost();
                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
            }

            @Override
            public void cancelToastOnLost() {
                // Cleared to null so the next network loss creates a fresh dialog.
                if (onlostDialog != null) {
                    onlostDialog.dismiss();
                    onlostDialog = null;
                }
            }

        });
    }

    private void showNetworkOnLostDialog() {
        // No dialog is created for an activity that is finishing.
        if (!isFinishing()) {
            if (onlostDialog == null) {
                onlostDialog = new MessageDialog(this, R.layout.ktv_dialog_toast);
            }
        }
    }


    private void switchMusicPlayerMenu(String from) {
        Logger.d("switchMusicPlayerMenu---------" + from);
        // This reads the field songId. The local songId declared below shadows it for the rest of
        // the method and comes from RoomSongHelper instead.
        boolean isOnSong = !TextUtils.isEmpty(songId);
        // showPitch is true only when the current user created the current song. It also decides
        // whether this client publishes.
        showPitch = (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId());
        RTCSDKManager.getInstance().setNeedPublish(showPitch);
        String songId = RoomSongHelper.getSongId();
        // Creator ids -1 and -2 skip the singer lookup.
        if (RoomSongHelper.getSongCreatorId() != -1 && RoomSongHelper.getSongCreatorId() != -2) {
            loadSingerInfo(RoomSongHelper.getSongCreatorId());
        }
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
        // Type 2 songs skip this whole block, including changeViewShow().
        if (song == null || song.getType() != 2) {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(songId, lyric, "switchMusicPlayerMenu");
            }
            if (showPitch) {
                setStandardPitch();
            }
            String msg = song == null ? "" : song.getSongName();
            if (mUserInfo.isAudience()) {//如果是观众
                if (isOnSong) {//如果有歌曲
                    // The audience branch relies on the lyric being loaded and mKState == 1. The
                    // branch below checks the local player state instead.
                    if (ZGKTVLyricManager.getInstance().getLyric(songId) != null && mKState == 1) {
                        mMusicPlayerMenu.startPlaying(msg, showPitch);
                    } else {
                        // For "voice0song" the menu goes to controlWheatState, which is enabled
                        // only when playSongUserID equals the room creator id.
                        if (TextUtils.equals(songId, "voice0song")) {
                            boolean canNormal = playSongUserID == KTVRoomManager.getInstance().getRoomInfo().getCreatorId();
                            mMusicPlayerMenu.controlWheatState(canNormal);
                        } else {
                            mMusicPlayerMenu.comingSoon(msg);
                        }
                    }
                } else {//如果没有歌曲
                    mMusicPlayerMenu.offState();
                }

            } else {


                if (isOnSong) {//如果有歌曲
                    if (song != null && song.getLyric() != null
                            && song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                        mMusicPlayerMenu.startPlaying(msg, showPitch);
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            boolean canNormal = playSongUserID == KTVRoomManager.getInstance().getRoomInfo().getCreatorId();
                            mMusicPlayerMenu.controlWheatState(canNormal);
                        } else {
                            mMusicPlayerMenu.comingSoon(msg);
                        }
                    }

                } else {
                    mMusicPlayerMenu.orderSong();
                }
            }
            changeViewShow();
        }
    }

    /**
     * 上下麦时 改变view的可视性
     */
    public void changeViewShow() {

        if (mUserInfo != null) {
            if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                mic.setVisibility(View.VISIBLE);
                dataMessageAudience.setVisibility(View.GONE);
                dataMessage.setVisibility(View.VISIBLE);
            } else {
                mic.setVisibility(View.GONE);
                dataMessageAudience.setVisibility(View.VISIBLE);
                dataMessage.setVisibility(View.GONE);
            }

            dataLlMore.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            // The console is hidden for the audience and whenever the order list is empty.
            console.setVisibility((mUserInfo.isAudience() || KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) ? View.GONE : View.VISIBLE);
            if (mUserInfo.isHomeOwner()) {

                cameraOpen.setVisibility(View.VISIBLE);
                // For the room owner, the camera icon follows isVideoUpTpStage when singing their
                // own song. Otherwise it shows open only if the original stream flag is set and
                // the CAMERA permission is granted.
                boolean cameraOpen = false;
                if (showPitch) {
                    cameraOpen = isVideoUpTpStage;
                } else {
                    if (roomOwnerOriginalStreamState) {
                        cameraOpen = XXPermissions.isGranted(this, android.Manifest.permission.CAMERA);
                    } else {
                        cameraOpen = false;
                    }
                }

                this.cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, cameraOpen ? R.drawable.ic_ktv_camera_open
                        : R.drawable.ic_ktv_camera_close, 0, 0);

            }
        }
    }

    /**
     * 更新歌曲列表
     */
    private void updateOrderList(String msg) {
        Logger.d("updateOrderList: " + msg);
        // The unique id is captured before the request so the callback can tell whether the
        // current song changed while the list was loading.
        String lastUniqueId = RoomSongHelper.getUniqueId();
        KTVRoomOrderSongManager.getInstance().getOrderSongList(mUserInfo.getUserID(),
                !mUserInfo.isAudience(), new IGetOrderedSongListCallback() {
                    @Override
                    public void onGetOrderedSongList(int error, OrderedSongInfo pOrderedSongInfo) {
                        if (error == 0) {
                            String newUniqueId = RoomSongHelper.getUniqueId();
                            WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
                            if (watingPlayKTVData != null) {
                                mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
                            }
                            if (mUserInfo.isSinging()) {
                                // A singer stops playback when the list no longer has a current
                                // song or the current song changed.
                                if (TextUtils.isEmpty(newUniqueId) || !newUniqueId.equals(lastUniqueId)) {
                                    Logger.i("stopTimerTask 666");
                                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                                    ZGKTVPlayerManager.getInstance().stop();
                                }
                            }


                            // The room owner and the singer drive loading. An empty unique id
                            // stops playback, a new one starts the song, and the same one restarts
                            // it only if it is not already PLAYING.
                            if (mUserInfo.isHomeOwner() || mUserInfo.isSinging()) {//房主或唱歌者需要判断是否加载歌曲
                                if (TextUtils.isEmpty(newUniqueId)) {
                                    Logger.i("stopTimerTask 777");
                                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                                    ZGKTVPlayerManager.getInstance().stop();
                                } else {
                                    if (!newUniqueId.equals(lastUniqueId)) { // 歌曲已变化，需要加载
                                        startPlaySong("updateOrderList+false");
                                    } else {// 同一首歌未在播放时重新播放
                                        // This looks up the field songId, not
                                        // RoomSongHelper.getSongId().
                                        WatingPlayKTVData watingPlayKTVData1 = ZGKTVPlayerManager.getInstance().getSong(songId);
                                        if (watingPlayKTVData1 != null && watingPlayKTVData1.getState() != ZGKTVSongState.PLAYING) {
                                            startPlaySong("updateOrderList+true");
                                        }
                                    }
                                }
                            }

                            switchMusicPlayerMenu("updateOrderList");
                        }

                    }
                });
    }
    private void startPlaySong(String from) {
        Logger.d("startPlaySong:" + from);
        long networkTime = RTCSDKManager.getInstance().getNetworkTime();
        // The synced start time is set 3000 ms after the current network time, e.g. network time
        // 10000 gives 13000.
        KTVRoomManager.getInstance().syncTime(networkTime + 3000, 0, "startPlaySong");
        playSongAction(songMillis);
    }

    @Override
    public void onZGKTVCopyrightedSongUpdate(final WatingPlayKTVData watingPlayKTVData) {
        Logger.i("onZGKTVCopyrightedSongUpdate: ");
        // Updates for any song other than the current RoomSongHelper song are ignored, as are null
        // data and a null current id.
        if (watingPlayKTVData != null && RoomSongHelper.getSongId() != null && RoomSongHelper.getSongId().equals(watingPlayKTVData.getSongID())) {
            mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
            setSongInfo(watingPlayKTVData);
        }
    }
}
