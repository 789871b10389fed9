package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    /**
     * Static, so the count is shared by every instance of this activity in the process. The recite
     * guide is shown only while it is below 2.
     */
    private static int showReciteGuideCount;
    private Context mContext;
    private boolean isVideoUpTpStage;
    private String songId;
    private long songMillis;
    private ImageView ivBg;
    private int onStageState;
    private boolean showPitch = false;
    private boolean userWheat;

    private ConstraintLayout reciteCl;
    private MusicPlayerMenu mMusicPlayerMenu;

    private ConstraintLayout songScoreListen;
    private MusicPlayerMenu musicPlayerMenu;

    private UserListInfoFragment userListInfoFragment;

    private final Handler mHandler;

    private Runnable runnable;

    /**
     * 是否暂停，默认未暂停
     */
    private boolean curSongPasueIng = false;

    private UserInfoDialog ppUserInfoDialog;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private KtvSelectSongDialog ppKtvSelectSongDialog;

    private BottomSheetDialog moreDialog;

    private CommentDialog mPpCommentDialog;

    private KtvRoomAnnouncementDialog ktvRoomAnnouncementDialog;

    private KtvRoomGiftDialog ktvRoomGiftDialog;

    private UserInfo mUserInfo;

    private InviteOnStageDialog mInviteOnStageDialog;

    /**
     * Shows the stage invite for the given song. The first choice goes on stage with video, the
     * second with audio only, and cancel gives up the turn. The first two do nothing unless the
     * room's current song was ordered by this user, and in that case the dialog stays open.
     */
    private void inviteHost(final NotifyOrderListUpdateInfo.SongsDTO songsBean, final NotifyOrderListUpdateInfo notifyOrderListUpdate) {
        mInviteOnStageDialog =  new InviteOnStageDialog(mUserInfo,songsBean,new DialogUtil.OnClickThreeListener() {
            @Override
            public void onFirst() {
                    if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()) {
                        if (!XXPermissions.isGranted(KTVRoomActivity.this, PermissionsUtil.permission_audio_camera)){
                                // Asks only for the permissions still missing, not the whole
                                // camera and microphone set.
                                List<String> denyList = XXPermissions.getDenied(KTVRoomActivity.this, PermissionsUtil.permission_audio_camera);
                                XXPermissions.with(KTVRoomActivity.this)
                                        .permission(denyList)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                // A partial grant leaves the user off stage with the
                                                // invite dialog still open. Video needs both camera
                                                // and microphone.
                                                if (!all) {
                                                    return;
                                                }
                                                Log.e("KTVRoomActivity", "摄像头与麦克风权限已申请");
                                                if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                                    mInviteOnStageDialog.dismiss();
                                                }
                                                mInviteOnStageDialog =null;
                                                // These fields must be set before upToStage, which
                                                // reads isVideoUpTpStage for its log line. Here 2
                                                // goes with video and 1 with audio.
                                                onStageState = 2;
                                                isVideoUpTpStage = true;
                                                upToStage(songsBean, notifyOrderListUpdate);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                StringBuilder sb = new StringBuilder();
                                                // Builds the permission names for the message. For
                                                // [CAMERA, RECORD_AUDIO] the result is "摄像头与麦克风".
                                                // Index 0 adds "与", and index 1 adds no separator.
                                                for (int i=0;i<permissions.size();i++) {
                                                    String permission = permissions.get(i);
                                                    if ("android.permission.CAMERA".equals(permission)) {
                                                        sb.append("摄像头");
                                                    }
                                                    if ("android.permission.RECORD_AUDIO".equals(permission)) {
                                                        sb.append("麦克风");
                                                    }
                                                    if (i < permissions.size() - 2){
                                                        sb.append("、");
                                                    }
                                                    if (i < permissions.size() - 1){
                                                        sb.append("与");
                                                    }
                                                }
                                                // When the denial is marked as never ask again, the
                                                // user is offered the system settings page, because
                                                // a new request cannot show the prompt. Otherwise
                                                // only a toast is shown.
                                                if (never) {
                                                    DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权", "为保证正常使用视频上麦功能，需要您开启" + sb + "授权，点击去开启设置权限", "去开启", "取消"), new DialogUtil.OnClickTwoListener() {
                                                        @Override
                                                        public void onSure() {
                                                            XXPermissions.startPermissionActivity(KTVRoomActivity.this, permissions);
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                                    Log.e("KTVRoomActivity", "  onDenied  摄像头与麦克风权限拒绝");
                                                   } else {
                                                    ToastUtil.showCenterToast(sb + "权限未开启,无法视频上麦");
                                                }
                                            }
                                        });
                        } else {
                            Log.e("KTVRoomActivity", "摄像头与麦克风权限已申请");
                            if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                mInviteOnStageDialog.dismiss();
                            }
                            mInviteOnStageDialog =null;
                            onStageState = 2;
                            isVideoUpTpStage = true;
                            upToStage(songsBean, notifyOrderListUpdate);
                        }
                    }
            }
            @Override
            public void onSecond() {
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()) {
                    // Audio staging needs only the microphone, not the camera.
                    if (!XXPermissions.isGranted(KTVRoomActivity.this, "android.permission.RECORD_AUDIO")) {
                        XXPermissions.with(KTVRoomActivity.this)
                                .permission("android.permission.RECORD_AUDIO")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            Log.e("KTVRoomActivity", "麦克风权限已申请");
                                            if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                                mInviteOnStageDialog.dismiss();
                                            }
                                            mInviteOnStageDialog =null;
                                            onStageState = 1;
                                            isVideoUpTpStage = false;
                                            upToStage(songsBean, notifyOrderListUpdate);
                                        } else {
                                            ToastUtil.showCenterToast("打开麦克风权限失败,无法音频上麦");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (never) {
                                            // The settings dialog is offered only when the library
                                            // also reports the microphone as permanently denied.
                                            // Otherwise nothing is shown.
                                            if (XXPermissions.isPermanentDenied(KTVRoomActivity.this, "android.permission.RECORD_AUDIO")) {
                                                DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权", "为保证正常使用音频上麦功能，需要您开启麦克风授权，点击去开启设置权限", "去开启", "取消"), new DialogUtil.OnClickTwoListener() {
                                                    @Override
                                                    public void onSure() {
                                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                        XXPermissions.startPermissionActivity(KTVRoomActivity.this, new String[]{"android.permission.RECORD_AUDIO"});
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            }
                                        } else {
                                            ToastUtil.showCenterToast("麦克风权限未开启,无法音频上麦");
                                            Log.e("KTVRoomActivity", "  onDenied  麦克风权限拒绝");
                                        }
                                    }
                                });
                    }else {
                        if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                            mInviteOnStageDialog.dismiss();
                        }
                        mInviteOnStageDialog =null;
                        onStageState = 1;
                        isVideoUpTpStage = false;
                        upToStage(songsBean, notifyOrderListUpdate);
                    }
                }
            }
            @Override
            public void onCancel() {
                // Only roles 1, 3 and 4 are logged, and any other role falls through silently.
                switch (mUserInfo.getRole()) {
                    case 1:
                        Logger.d("观众"+ mUserInfo.getNickName() +mUserInfo.getUserID()+"放弃上麦");
                        break;
                    case 3:
                        Logger.d("房主"+mUserInfo.getNickName()+mUserInfo.getUserID()+"放弃上麦");
                        break;
                    case 4:
                        Logger.d("主持人"+mUserInfo.getNickName()+mUserInfo.getUserID()+"放弃上麦");
                        break;
                }
                userWheat =false;
                // With nothing left in the order list, every pending callback on mHandler is
                // dropped, including a queued runnable. The score view is then hidden and the
                // player menu shown.
                if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0){
                    mHandler.removeCallbacksAndMessages(null);
                    ivBg.setVisibility(View.GONE);
                    songScoreListen.setVisibility(View.GONE);
                    musicPlayerMenu.setVisibility(View.VISIBLE);
                }
                // Type 0 songs post the event without a song id. Other types post it with the id.
                if (songsBean.getType() == 0) {
                    EventBus.getDefault().post(new MessageEvent(9003));
                }else {
                    EventBus.getDefault().post(new MessageEvent(9003,songsBean.getSongId()));
                }
                // Only the user who ordered the current song skips to the next one, so one cancel
                // does not advance the queue for other clients.
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()){
                    NextSong(null, "取消上麦切歌");
                    mInviteOnStageDialog =null;
                }
            }
        });
        mInviteOnStageDialog.show(getSupportFragmentManager(), mInviteOnStageDialog.getTag());
    }


    private void upToStage(NotifyOrderListUpdateInfo.SongsDTO songsBean, NotifyOrderListUpdateInfo notifyOrderListUpdate) {
        // Must be set before playSongAction, which skips restarting the stream and playing when
        // this is false.
        showPitch = true;
        if (userListInfoFragment == null){
            closeUserListPage();
        }
        switch (mUserInfo.getRole()) {
            case 1:
                Logger.d("观众"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
            case 3:
                Logger.d("房主"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
            case 4:
                Logger.d("主持人"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
        }
        songId = songsBean.getSongId();
        userWheat =true;
        // If the score view is still up from the last song, it is swapped back for the background
        // and the player menu.
        if (songScoreListen.getVisibility()==View.VISIBLE){
            songScoreListen.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            musicPlayerMenu.setVisibility(View.VISIBLE);
        }
        // Type 0 uses the music player menu. Any other type uses the recite layout, and the menu
        // is removed from layout.
        if (songsBean.getType() == 0){
            reciteCl.setVisibility(View.INVISIBLE);
            mMusicPlayerMenu.setVisibility(View.VISIBLE);
        }else{
            mMusicPlayerMenu.setVisibility(View.GONE);
            reciteCl.setVisibility(View.VISIBLE);
            if (showReciteGuideCount<2){
                showReciteGuide();
            }
        }
        updateMusicBg(songsBean.getSongId());
        // When the only queued entry is "voice0song", a fixed soft-room reverb is used with effect
        // index 0. Every other case uses the custom audio effect with index 1.
        if(TextUtils.equals("voice0song",songsBean.getSongId())&& notifyOrderListUpdate.getSongs().size()==1){
            KTVRoomManager.getInstance().setSelectAudioEffect(0);
            RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM,0);
            ToastUtil.showCenterToast("上麦成功");
        }else{
            KTVRoomManager.getInstance().setSelectAudioEffect(1);
            RTCSDKManager.getInstance().setupCustomAudioEffect();
        }
        // Only the song's owner broadcasts the start time, so clients get one reference. The start
        // is 3000 ms ahead on the network clock: a network time of 1,000,000 gives 1,003,000.
        if (songsBean.getCreator() == PreferenceUtils.getUserId()) {//当前歌曲是否为自己点播
            long playTime = RTCSDKManager.getInstance().getNetworkTime() + 3000;
            KTVRoomManager.getInstance().syncTime(playTime, 0, "上麦弹窗点击");
        }
        EventBus.getDefault().post(new MessageEvent(9001));
        RTCSDKManager.getInstance().setSingerId(songsBean.getCreator());
        // Owners and hosts keep their role state and get their mic turned on if it is muted. Other
        // users pass through onNotStageState(2) and switchMic(false).
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
            updateMyState(mUserInfo.getRole(), "上麦唱歌", true);
            if (RTCSDKManager.getInstance().isMicMuted()) {
                switchMicAndRequestPerMission(null);
            }
        } else {
            onNotStageState(2);
            switchMic(false);
        }
        // The start offset is songMillis plus 3000, for example 0 gives 3000. This is not the
        // network time sent by syncTime above.
        playSongAction(songMillis + 3000);
        // Each dialog is dismissed and dropped only while it is showing. A dialog that exists but
        // is hidden keeps its reference.
        if (ppUserInfoDialog!=null&&ppUserInfoDialog.getDialog()!=null&&ppUserInfoDialog.getDialog().isShowing()){
            ppUserInfoDialog.dismiss();
            ppUserInfoDialog =null;
        }
        if (ppKtvSelectSongDialog!=null&&ppKtvSelectSongDialog.getDialog()!=null&&ppKtvSelectSongDialog.getDialog().isShowing()){
            ppKtvSelectSongDialog.dismiss();
            ppKtvSelectSongDialog=null;
        }
        if (ppAdjustVolumeDialog!=null&&ppAdjustVolumeDialog.getDialog()!=null&&ppAdjustVolumeDialog.getDialog().isShowing()){
            ppAdjustVolumeDialog.dismiss();
            ppAdjustVolumeDialog =null;
        }

        if (moreDialog!=null&&moreDialog.isShowing()){
            moreDialog.dismiss();
            moreDialog =null;
        }

        if (mPpCommentDialog!=null&&mPpCommentDialog.getDialog()!=null&&mPpCommentDialog.getDialog().isShowing()){
            mPpCommentDialog.dismiss();
            mPpCommentDialog=null;
        }

        if (ktvRoomAnnouncementDialog!=null&&ktvRoomAnnouncementDialog.getDialog()!=null&&ktvRoomAnnouncementDialog.getDialog().isShowing()){
            ktvRoomAnnouncementDialog.dismiss();
            ktvRoomAnnouncementDialog=null;
        }

        if (ktvRoomGiftDialog!=null&&ktvRoomGiftDialog.getDialog()!=null&&ktvRoomGiftDialog.getDialog().isShowing()){
            ktvRoomGiftDialog.dismiss();
            ktvRoomGiftDialog=null;
        }
    }


    /**
     * Starts the stage song unless songId is already playing, in which case it only logs. Nothing
     * is started while showPitch is false.
     */
    private void playSongAction(long playTime) {
        if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
            Logger.d("onCustomBroadCastUpdate:终端透传广播消息：  PLAYING 播放歌曲" + showPitch);
            if (showPitch) {
                RTCSDKManager.getInstance().restartMvStream("playSongAction",mUserInfo);
                // "voice0song" has no track to start, so only the mic control state is updated.
                // For it, controlWheatState gets true only for role 3.
                if (!TextUtils.equals(songId,"voice0song")) {
                    Log.w("test", " playSongAction  : 开始播放，当前歌曲的播放状态 curSongPasueIng : " + curSongPasueIng);
                    // A paused song is not restarted here. The stream restart above still happens.
                    if (!curSongPasueIng) {
                        ZGKTVPlayerManager.getInstance().startInFuture(songId, RoomSongHelper.isAccompany(), playTime,mUserInfo);
                    }
                } else {
                    mMusicPlayerMenu.controlWheatState(mUserInfo.getRole() == 3);
                }
                // The runnable runs 2 s later on the player menu's view queue, not on mHandler, so
                // mHandler.removeCallbacksAndMessages does not cancel it.
                mMusicPlayerMenu.postDelayed(runnable, 2000);
            }
        } else {
            Logger.d("播放失败:" + ZGKTVPlayerManager.getInstance().isPlaying(songId));
        }
    }


}
