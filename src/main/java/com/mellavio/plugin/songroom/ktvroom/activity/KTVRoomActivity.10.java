package com.mellavio.plugin.songroom.ktvroom.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import java.util.HashMap;
import java.util.LinkedList;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private UserInfo mUserInfo;
    private IExecuteCallback mIExecuteCallback;

    private ConstraintLayout flSonging;
    private ImageView console;
    private TextView tvSongPasue;

    private long playSongUserID;
    private String songId;
    private boolean showPitch = false;
    private final Handler mHandler;

    private TextView playbackProgress;
    WatingPlayKTVData currentSong;
    private long songMillis;
    private boolean curSongPasueIng = false;

    private ConstraintLayout reciteCl;
    private RelativeLayout reciteRlSvgaUp;
    private SVGAImageView reciteSvgaArrowUp;
    private ConstraintLayout songScoreListen;
    private MusicPlayerMenu mMusicPlayerMenu;
    private ImageView ivBg;

    private ImageView selectSong;
    private ImageView exitRoom;

    @Override
    public void onCustomBroadCastUpdate(NotifyCustomBroadcastInfo info) {
        Logger.d("6008 onCustomBroadCastUpdate:终端透传广播消息: data:" + info.getData() + ":type:" + info.getType() + ":millis:" + info.getMillis());
        switch (info.getType()) {
            case 0: {
                if (songScoreListen.getVisibility() == View.VISIBLE) {
                    mMusicPlayerMenu.orderSong();
                    songScoreListen.setVisibility(View.GONE);
                    ivBg.setVisibility(View.VISIBLE);
                    musicPlayerMenu.setVisibility(View.VISIBLE);
                }
                // Song type 0 shows the music player menu; any other type shows the recite layout
                // instead. Only one of the two is shown at a time.
                if (RoomSongHelper.getSongType() == 0) {
                    reciteCl.setVisibility(View.INVISIBLE);
                    mMusicPlayerMenu.setVisibility(View.VISIBLE);
                } else {
                    mMusicPlayerMenu.setVisibility(View.GONE);
                    reciteCl.setVisibility(View.VISIBLE);
                }
                // Audience members never get the console.
                if (!mUserInfo.isAudience()) {
                    console.setVisibility(View.VISIBLE);
                }
                flSonging.setVisibility(View.VISIBLE);
                playbackProgress.setVisibility(View.VISIBLE);
                // The pause button appears only for the home owner in teaching mode, and its text
                // follows curSongPasueIng.
                if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText(curSongPasueIng ? "歌曲已暂停" : "暂停");

                }
                updateMusicBg(songId);
                // Clears every pending callback and message on mHandler before the new millis are
                // stored, so work queued for the earlier broadcast does not run afterwards.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                songMillis = info.getMillis();
                // Switching is skipped while the menu reports state 4.
                if (mMusicPlayerMenu.getState() != 4) {
                    switchMusicPlayerMenu("onCustomBroadCastUpdate");
                }

            }
            break;
        }

    }

    /**
     * A null song hides the singing panel and, if the room cover is non-empty, loads it into the
     * background. currentSong is left unchanged on null.
     */
    private void setSongInfo(WatingPlayKTVData song) {
        if (song == null) {
            flSonging.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            }
        } else {
            currentSong = song;
        }
    }


    private KTVRoomStageGuestAdapter stateGuestAdapter;

    @Override
    public void onUserVolumeUpdate(HashMap<String, Float> volumes) {
        if (stateGuestAdapter != null) {
            stateGuestAdapter.onUserVolumeUpdated(volumes);
        }
        RoomUserHelper.getInstance().getHostUserInfo();
    }

    /**
     * Every other route turns AEC back on, so leaving a headset restores it.
     */
    @Override
    public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
        // 耳机、蓝牙设备情况下，关闭回声消除功能
        switch (audioRoute) {
            case HEADPHONE:
            case BLUETOOTH:
                RTCSDKManager.getInstance().enableAEC(false);
                break;
            default:
                RTCSDKManager.getInstance().enableAEC(true);
                break;
        }
    }


    /**
     * Returns UNKNOWN until the list holds at least listCount samples. Each sample is first mapped
     * to a quality level, and the levels are averaged, not the raw loss or rtt. listCount must be
     * positive: with 0 and an empty list, 0/0 gives NaN, and Math.round(NaN) returns 0, so level 0
     * would be looked up.
     */
    private NetworkQuality checkNetworkQuality(LinkedList<UserDataMonitorInfo> userDataMonitorList, int listCount) {
        NetworkQuality targetQuality = NetworkQuality.UNKNOWN;
        NetworkQuality packetQuality;
        NetworkQuality rttQuality;
        if (userDataMonitorList.size() >= listCount) {
            double packetAvg = 0;
            double rttAvg = 0;
            for (UserDataMonitorInfo v : userDataMonitorList) {
                // Loss is multiplied by 100 to meet the percent thresholds in
                // convertPacketLossToLevel. For example, 0.12 becomes 12, which falls in the FINE
                // band.
                packetAvg += convertPacketLossToLevel(v.getPacketLoss() * 100);
                rttAvg += convertRttToLevel(v.getRtt());
            }
            // 四舍五入为整数等级
            int packetLevel = (int) Math.round(packetAvg / userDataMonitorList.size());
            int rttLevel = (int) Math.round(rttAvg / userDataMonitorList.size());
            packetQuality = NetworkQuality.getNetworkQuality(packetLevel);
            rttQuality = NetworkQuality.getNetworkQuality(rttLevel);
            // 丢包与延迟两者中取 value 较小的质量
            targetQuality = packetQuality.value() > rttQuality.value() ? rttQuality : packetQuality;
        }
        return targetQuality;
    }


    /**
     * Bands: above 60 is BAD, below 40 is GRATE, and 40 to 60 inclusive is FINE. The unit is
     * whatever getRtt reports.
     */
    private int convertRttToLevel(long rtt) {
        if (rtt > 60) {
            return NetworkQuality.BAD.value();
        } else if (rtt < 40) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    /**
     * Bands: above 15 is BAD, below 10 is GRATE, and 10 to 15 inclusive is FINE.
     */
    private int convertPacketLossToLevel(double packetLoss) {
        if (packetLoss > 15) {
            return NetworkQuality.BAD.value();
        } else if (packetLoss < 10) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    public void exitRoom(View view) {
        // Fast repeated taps are ignored.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        showExitRoomDialog();
    }

    /**
     * The home owner chooses between closing the room for everyone and leaving alone; other users
     * can only leave.
     */
    private void showExitRoomDialog() {
        if (mUserInfo.isHomeOwner()) {
            DialogUtil.showOutRoomDialog(this, isLeaveAll -> {

                if (isLeaveAll) {
                    closeRoom();
                } else {
                    outRoom(mUserInfo);
                }
            });
        } else {
            DialogUtil.showOtherOutRoomDialog(this, () -> outRoom(mUserInfo));
        }
    }

    /**
     * The parameter shadows the field, so the pause reset reads this.mUserInfo explicitly. Song
     * cleanup and the pause reset run before room and user logout, and finish() comes last.
     */
    private void outRoom(UserInfo mUserInfo) {
        if (showPitch) {
            NextSong(null, "退出房间切歌");
        }
        if (curSongPasueIng) {
            RoomAPI.setSongPasueState(this.mUserInfo.getUserID(), RoomSongHelper.getUniqueId(), false, null);
        }
        if (mUserInfo.isHomeOwner()) {
            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else if (mUserInfo.isHost()) {
            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else if (mUserInfo.isSinging()) {
            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else {
            Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        }


        KTVRoomManager.getInstance().logoutRoom();
        LoginInfoManager.getInstance().logoutUser(null);
        logSwitch();
        finish();

    }


    /**
     * Does not finish the activity here; the outcome goes through mIExecuteCallback.
     */
    private void closeRoom() {
        KTVRoomManager.getInstance().closeRoom(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(),
                KTVRoomManager.getInstance().getRoomInfo().getRoomId(), mIExecuteCallback);
    }

    private AdjustVolumeDialog ppAdjustVolumeDialog;

    public void adjustEffects(View view) {
        boolean hidePitch = false;
        // hidePitch is true when the pitch view is currently visible.
        if (mMusicPlayerMenu.getPitchView().getVisibility() == View.VISIBLE) {
            hidePitch = true;
        }
        // The third argument is true only when this user is the one playing the song.
        AdjustVolumeDialog dialog = new AdjustVolumeDialog(KTVRoomManager.getInstance().isOriginal(), hidePitch, playSongUserID == mUserInfo.getUserID(), RoomSongHelper.getPlayContentType());

        dialog.setAdjustVolumeListener(new AdjustVolumeDialog.AdjustVolumeListener() {
            @Override
            public void onChangeSongSwitch(boolean isOriginal) {
                // Roles 3, 2 and 4 only log; other roles log nothing.
                switch (mUserInfo.getRole()) {
                    case 3:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case 2:
                        Logger.d("演唱者" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case 4:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                }
                KTVRoomManager.getInstance().setOriginal(isOriginal);
                // songSwitch receives the inverse of isOriginal.
                songSwitch(!isOriginal, true);
            }

            @Override
            public void onChangePitchView(boolean show) {
                mMusicPlayerMenu.setPitchViewVisibility(show);
            }

            @Override
            public void onOverSong() {
                // The arrow animation is stopped and its container hidden before the song is
                // ended.
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                // NextSong runs before songSwitch.
                NextSong(null, "结束演唱切歌");
                songSwitch(true, false);
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        ppAdjustVolumeDialog = dialog;
    }

    private KtvSelectSongDialog ppKtvSelectSongDialog;
    private MusicPlayerMenu musicPlayerMenu;

    public void selectSong(View view) {
        // Fast repeated taps are ignored; showSongList runs the same check again.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        showSongList(0);
    }

    private void showSongList(int index) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        KtvSelectSongDialog ktvSelectSongDialog = new KtvSelectSongDialog(index);
        ktvSelectSongDialog.setFirstCancelListener(new KtvSelectSongDialog.CancelListener() {
            @Override
            public void onSearch() {
                ktvSelectSongDialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                NextSong(null, "删除歌曲切歌");
            }

            @Override
            public void onControlWheat() {
                // Toggles control: when inactive it turns it on, otherwise it cancels every
                // "voice0song" entry through deleteControlWheat(false).
                if (!KTVRoomManager.getInstance().isControlWheat()) {
                    KTVRoomManager.getInstance().setControlWheatSong(value -> {
                        switch (mUserInfo.getRole()) {
                            case 4:
                                Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                            case 3:
                                Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                        }

                    });
                } else
                    deleteControlWheat(false);
            }
        });
        ktvSelectSongDialog.show(getSupportFragmentManager(), ktvSelectSongDialog.getTag());
        ppKtvSelectSongDialog = ktvSelectSongDialog;
    }

    /**
     * With isDefault true, only this user's "voice0song" entries are cancelled; with false, every
     * "voice0song" entry is, whatever its creator. Each match sends its own cancel request. Only
     * the request for the entry at index 0, the head of the list, logs and moves to the next song.
     * The response code is not checked.
     */
    private void deleteControlWheat(boolean isDefault) {
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() > 0) {
            for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
                if (isDefault) {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == mUserInfo.getUserID()) {
                        OrderedSongInfo.OrderedSongItemInfo songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        // The index is captured at loop time, so the callback checks where the
                        // entry sat when the request was sent.
                        int finalI = i;

                        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (finalI == 0) {

                                    switch (mUserInfo.getRole()) {
                                        case 3:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case 4:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong(null, "取消控麦切歌");
                                }
                            }
                        });
                    }
                } else {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song")) {
                        OrderedSongInfo.OrderedSongItemInfo songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int finalI1 = i;

                        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (finalI1 == 0) {

                                    switch (mUserInfo.getRole()) {
                                        case 3:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case 4:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }

                                    NextSong(null, "取消控麦切歌");
                                }
                            }
                        });
                    }
                }

            }

        }
    }

    /**
     * Cancels only the first "voice0song" entry created by userId. Switching song follows only
     * when that entry was at the head of the list.
     */
    private void deleteControlWheatOfUser(long userId) {
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() <= 0)
            return;

        OrderedSongInfo.OrderedSongItemInfo songItem = null;
        int position = -1;

        for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
            if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == userId) {
                songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                position = i;
                break;
            }
        }
        if (songItem == null)
            return;

        int finalPosition = position;
        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
            @Override
            public void onResponse(int code) {

                if (finalPosition == 0) {
                    switch (mUserInfo.getRole()) {
                        case 3:
                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                            break;
                        case 4:
                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                            break;
                    }
                    NextSong(null, "取消控麦切歌");
                }
            }
        });
    }


    /**
     * Only the home owner, the host or the current song's creator act here; everyone else only
     * logs the reason. The player timer is stopped before the player itself. The singer goes back
     * to the room creator and publishing is turned off before switchSong asks for the next song.
     */
    public void NextSong(View view, String reason) {
        Log.e("KTVRoomActivity", reason);
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            KTVRoomManager.getInstance().syncTime(0, 2, "演唱手动结束");
            // Runs only while the mic is open.
            if (!RTCSDKManager.getInstance().isMicMuted()) {
                switchMicAndRequestPerMission(null);
            }
            ZGKTVPlayerManager.getInstance().stopTimerTask();
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().removeSong(songId);
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            showPitch = false;
            RTCSDKManager.getInstance().setNeedPublish(false);
            KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
        }
    }


}
