package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import im.zego.common.util.L;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private ChatMusicPlayMenu mMusicPlayerMenu;
    private ChatRoomStageGuestAdapter stateGuestAdapter;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private KtvSelectSongDialog ppKtvSelectSongDialog;
    private Context mContext;
    private UserInfo mUserInfo;
    private IExecuteCallback mIExecuteCallback;

    private String songId;  //歌曲id
    WatingPlayKTVData currentSong;//当前播放的歌曲
    private HostSEIInfo hostSEIInfo;

    private boolean mIsMicMuted = true;  //麦是否可用


    private void setSongInfo(WatingPlayKTVData songInfo) {
        // A null song is ignored and the previous currentSong is kept.
        if (songInfo == null) {
            return;
        }
        currentSong = songInfo;
    }

    @Override
    public void onUserVolumeUpdate(HashMap<String, Float> volumes) {
        if (stateGuestAdapter != null) {
            stateGuestAdapter.onUserVolumeUpdated(volumes);
        }
    }

    @Override
    public void onAudioRouteChange(ZegoAudioRoute zegoAudioRoute) {
        // Echo cancellation is turned off on headphone and Bluetooth routes, where the microphone
        // picks up no speaker output. It is turned on for every other route.
        switch (zegoAudioRoute) {
            case HEADPHONE:
            case BLUETOOTH:
                ChatSdkManager.getInstance().enableAEC(false);
                break;
            default:
                ChatSdkManager.getInstance().enableAEC(true);
                break;
        }
    }

    private ArrayMap<String, LinkedList<UserDataMonitorInfo>> mNetworkQualityMap;
    private LinkedList<UserDataMonitorInfo> myNetworkQualityList = new LinkedList<>();

    /**
     * Averages per-sample levels for packet loss and RTT separately, then returns whichever of the
     * two has the smaller value(). With fewer than minimum samples it returns UNKNOWN, so callers
     * must gather enough history first.
     */
    private NetworkQuality checkNetworkQuality(LinkedList<UserDataMonitorInfo> infos, int minimum) {
        NetworkQuality channelQuality = NetworkQuality.UNKNOWN;
        NetworkQuality zone = NetworkQuality.UNKNOWN;
        if (infos.size() >= minimum) {
            double pkt = 0L;
            double rtt = 0L;
            for (UserDataMonitorInfo info : infos) {
                // getPacketLoss() is treated as a fraction and scaled to percent, so 0.12 becomes
                // 12 and maps to FINE.
                pkt += convertPacketLossToLevel(info.getPacketLoss() * 100d);
                rtt += convertRttToLevel(info.getRtt());
            }
            // The averages are rounded to the nearest level. For example, level values 1, 1 and 2
            // average to 1.33, which rounds to 1.
            channelQuality = NetworkQuality.getNetworkQuality((int) Math.round(pkt / infos.size()));
            zone = NetworkQuality.getNetworkQuality((int) Math.round(rtt / infos.size()));
            // The two levels are combined rather than averaged, so one poor metric is not hidden
            // by a good one.
            return channelQuality.value() > zone.value() ? zone : channelQuality;
        }
        return NetworkQuality.UNKNOWN;
    }

    private int convertRttToLevel(long rtt) {
        // Above 60 is BAD, below 40 is GRATE, and 40 to 60 inclusive is FINE.
        if (rtt > 60) {
            return NetworkQuality.BAD.value();
        } else if (rtt < 40) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    private int convertPacketLossToLevel(double packetLoss) {
        // Thresholds are in percent: above 15 is BAD, below 10 is GRATE, and 10 to 15 inclusive is
        // FINE.
        if (packetLoss > 15) {
            return NetworkQuality.BAD.value();
        } else if (packetLoss < 10) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }


    /**
     * Keeps a rolling sample window per user, with the local user's samples in their own list.
     * mNetworkQualityMap must already be non-null before a remote user's sample arrives.
     */
    private LinkedList<UserDataMonitorInfo> addToNetworkList(String userId, UserDataMonitorInfo userDataMonitorInfo) {
        LinkedList<UserDataMonitorInfo> infos;
        // The local ID is a number while userId is a string, so the number is converted before
        // comparing.
        if (String.valueOf(mUserInfo.getUserID()).equals(userId)) {
            infos = myNetworkQualityList;
        } else {
            if (mNetworkQualityMap.containsKey(userId)) {
                infos = mNetworkQualityMap.get(userId);
            } else {
                infos = new LinkedList<>();
                mNetworkQualityMap.put(userId, infos);
            }
        }
        // When the window reaches 10, the two oldest samples are dropped before adding. The size
        // then swings between 9 and 10 instead of staying fixed.
        if (infos.size() >= 10) {
            infos.remove();
            infos.remove();
        }
        infos.add(userDataMonitorInfo);
        return infos;
    }

    private void showExitDialog() {
        // The owner chooses between closing the room for everyone and only leaving it. Everyone
        // else only gets a leave confirmation.
        if (mUserInfo.isHomeOwner()) {
            DialogUtil.showOutRoomDialog(this, closeRoom -> {
                if (closeRoom) {
                    closeRoom();
                } else {
                    outRoom(mUserInfo);
                }
            });
        } else {
            DialogUtil.commonDialog(this, new DialogInfo("退出歌房", "是否确定将离开当前歌房？", "离开歌房", "取消"),
                    new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            outRoom(mUserInfo);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    //离开歌房
    private void outRoom(UserInfo userInfo) {
        // If this user created the current song, the song is switched before leaving so the room
        // is not left on a song with no singer present.
        if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            NextSong("退出房间切歌");
        }

        if (userInfo.isHomeOwner()) {
            Logger.d("房主" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");
        } else if (userInfo.isHost()) {
            Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");
        } else if (userInfo.isSinging()) {
            Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");

        } else {
            Logger.d("观众" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");

        }
        // The room is logged out before the user, and finish() runs last.
        KTVRoomManager.getInstance().logoutRoom();
        LoginInfoManager.getInstance().logoutUser(null);
        logSwitch();
        finish();
    }

    private void closeRoom() {
        // The room is closed using the creator and room IDs from the current room info. The result
        // is reported through mIExecuteCallback.
        KTVRoomManager.getInstance().closeRoom(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), KTVRoomManager.getInstance().getRoomInfo().getRoomId(), mIExecuteCallback);
    }

    //调整音乐
    public void adjustEffects() {
        // The dialog opens with the pitch toggle matching the pitch view's current visibility.
        boolean showPitch = mMusicPlayerMenu.getPitchView().getVisibility() == View.VISIBLE;
        AdjustVolumeDialog adjustVolumeDialog = new AdjustVolumeDialog(KTVRoomManager.getInstance().isOriginal(), showPitch,
                RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID(), RoomSongHelper.getPlayContentType());
        adjustVolumeDialog.setAdjustVolumeListener(new AdjustVolumeDialog.AdjustVolumeListener() {
            @Override
            public void onChangeSongSwitch(boolean isOriginal) {
                KTVRoomManager.getInstance().setOriginal(isOriginal);
                // The first songSwitch argument is the inverse of isOriginal.
                songSwitch(!isOriginal, true);
            }

            @Override
            public void onChangePitchView(boolean showPitch) {
                mMusicPlayerMenu.setPitchViewVisibility(showPitch);
            }

            @Override
            public void onOverSong() {
                //点击结束按钮进行切歌以及回调提示
                switch (mUserInfo.getRole()) {
                    case 4:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case 2:
                        Logger.d("演唱者" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case 3:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                }
                NextSong("结束演唱切歌");

            }
        });
        adjustVolumeDialog.show(getSupportFragmentManager(), adjustVolumeDialog.getTag());
        ppAdjustVolumeDialog = adjustVolumeDialog;
    }


    //调出点歌列表
    private void showSongList() {
        KtvSelectSongDialog ktvSelectSongDialog = new KtvSelectSongDialog(0);
        ktvSelectSongDialog.setFirstCancelListener(new KtvSelectSongDialog.CancelListener() {
            @Override
            public void onSearch() {
                ktvSelectSongDialog.dismiss();
            }

            @Override
            public void onCancel() {
                NextSong("删除歌曲切歌");
            }

            @Override
            public void onControlWheat() {
                // This toggles control: if control is not active it is requested, otherwise every
                // insert entry is cancelled, not just this user's.
                if (!KTVRoomManager.getInstance().isControlWheat()) {
                    KTVRoomManager.getInstance().setControlWheatSong(code -> {
                        switch (mUserInfo.getRole()) {
                            case 4:
                                Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                            case 3:
                                Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                        }
                    });
                } else {
                    deleteControlWheat(false);
                }
            }
        });
        ktvSelectSongDialog.show(getSupportFragmentManager(), ktvSelectSongDialog.getTag());
        ppKtvSelectSongDialog = ktvSelectSongDialog;
    }

    //取消控麦
    private void deleteControlWheat(boolean isCancelSelf) {
        //取消插播，插播歌曲的id为voice0song
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() > 0) {
            for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
                if (isCancelSelf) {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == mUserInfo.getUserID()) {
                        OrderedSongInfo.OrderedSongItemInfo deleteSong = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int position = i;
                        RoomAPI.setCancelSong(mUserInfo.getUserID(), deleteSong.getCreator(), deleteSong.getCreatorNickName(), deleteSong.getCreateTime(), deleteSong.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                // Only cancelling the entry at the head of the list, which is the
                                // one now playing, triggers a song switch. The response code is
                                // not inspected.
                                if (position == 0) {
                                    switch (mUserInfo.getRole()) {
                                        case 4:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case 3:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong("取消控麦切歌");
                                }
                            }
                        });
                    }
                } else {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song")) {
                        OrderedSongInfo.OrderedSongItemInfo deleteSong = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int position = i;
                        RoomAPI.setCancelSong(mUserInfo.getUserID(), deleteSong.getCreator(), deleteSong.getCreatorNickName(), deleteSong.getCreateTime(), deleteSong.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (position == 0) {
                                    switch (mUserInfo.getRole()) {
                                        case 4:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case 3:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong("取消控麦切歌");
                                }
                            }
                        });
                    }
                }
            }
        }

    }


    public void NextSong(String songReason) {
        Log.e("ChatRoomActivity", songReason);

        // Only the owner, the host or the current song's creator may switch songs. For anyone else
        // this call does nothing.
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            // Playback state is synced and the local player is stopped before the singer is handed
            // back to the room creator and publishing stops. Only then is the server asked to
            // switch.
            KTVRoomManager.getInstance().syncTime(0, 2, "演唱手动结束");
            ZGKTVPlayerManager.getInstance().stopTimerTask();
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().removeSong(songId);
            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            ChatSdkManager.getInstance().setNeedPublish(false);
            KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
        }

    }

    //主播切换麦克风
    public void switchMic() {
        if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_record_audio)) {
            // The new state is the inverse of the engine's current mute state, so each call
            // toggles the microphone.
            mIsMicMuted = !ChatSdkManager.getInstance().isMicrophoneMuted();
            switchMic(mIsMicMuted, true, mIExecuteCallback);
        } else {
            XXPermissions.with(mContext).permission(PermissionsUtil.permission_record_audio).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        mIsMicMuted = !ChatSdkManager.getInstance().isMicrophoneMuted();
                        switchMic(mIsMicMuted, true, mIExecuteCallback);
                    } else {
                        ToastUtil.showCenterToast("打开麦克风权限失败");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A toast appears only when the permission is permanently denied. An ordinary
                    // denial is silent.
                    if (never) {
                        ToastUtil.showCenterToast("打开麦克风权限失败");
                    }
                }
            });
        }
    }

    //切换麦的状态
    private void switchMic(boolean isMicMuted, boolean isSelfOperation, IExecuteCallback executeCallback) {
        // A change the user makes also stores the choice in preferences and goes through
        // switchMicBySelf. Other changes use switchMic.
        if (isSelfOperation) {
            PreferenceUtils.setIsMyself(isMicMuted);
            KTVRoomManager.getInstance().switchMicBySelf(mUserInfo.getUserID(), isMicMuted, executeCallback);
        } else {
            KTVRoomManager.getInstance().switchMic(mUserInfo.getUserID(), isMicMuted, executeCallback);
        }
    }

    public void startDataMonitorSync(long nowTime, long halfTotalTime, long totalTime) {
        if (!RoomSongHelper.isSongInfoExist()) {
            return;
        }
        if (hostSEIInfo == null) {
            hostSEIInfo = new HostSEIInfo();
        }
        try {
            // Only the current singer writes playback state and role into the SEI. If no singer ID
            // is set (0), the host counts as the singer. Other users resend the previous kState
            // and kRole.
            if (mUserInfo.getUserID() == (ChatSdkManager.getInstance().getSingerId() == 0 ? RoomUserHelper.getInstance().getHostUserInfo().getUserID() : ChatSdkManager.getInstance().getSingerId())) {
                hostSEIInfo.kState = ZGKTVPlayerManager.getInstance().isPlaying(songId) ? ZegoMediaPlayerState.PLAYING.value() : ZegoMediaPlayerState.PLAY_ENDED.value();
                hostSEIInfo.kRole = mUserInfo.getRole();
            }
            hostSEIInfo.kSongID = RoomSongHelper.getSongId();
            hostSEIInfo.kProgressKey = nowTime;
            hostSEIInfo.kTotalKey = totalTime;
            hostSEIInfo.kPointTimeKey = halfTotalTime;
            hostSEIInfo.kShowProgress = nowTime;
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
            // For type 2 songs, the displayed progress comes from the song's played time instead
            // of nowTime.
            if (song != null && song.getType() == 2) {
                hostSEIInfo.kShowProgress = ((ElocntKTVSongInfo) song).getPlayedTime();
            }
            hostSEIInfo.kType = song.getType();
            // The SEI is JSON sent as bytes on the main publish channel. Any exception while
            // building it skips this send.
            String sei = HttpRequest.getGson().toJson(hostSEIInfo);
            ZegoExpressEngine.getEngine().sendSEI(sei.getBytes(), ZegoPublishChannel.MAIN);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("ChatRoomActivity", "startDataMonitorSync: JSONException: " + e.toString());
        }
    }


    public static void setNetworkQuality(ImageView imageView, NetworkQuality networkQuality) {
        // A null quality is ignored. UNKNOWN matches no case, so the previous icon stays.
        if (networkQuality == null) {
            return;
        }

        switch (networkQuality) {
            case GRATE:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.great_network);
                break;
            case FINE:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.fine_network);
                break;
            case BAD:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.bad_network);
                break;
        }
    }

}
