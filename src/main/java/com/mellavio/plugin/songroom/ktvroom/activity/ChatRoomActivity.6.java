package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.UserListDialog;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Room screen that reacts to RTC callbacks and room notifications, keeping mUserInfo,
 * RoomUserHelper and the guest adapter in step.
 */
public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private RecyclerView rvMessage;
    private ChatRoomStageGuestAdapter stateGuestAdapter;
    private RoomMessageAdapter stateMessageAdapter;
    /**
     * Starts muted. Leaving the stage toggles the mic only when this is false.
     */
    private boolean mIsMicMuted = true;
    private ChatMusicPlayMenu mMusicPlayerMenu;
    private int mKState = 0;
    private ZegoLyricLineView mLyricView;
    private ArrayMap<String, LinkedList<UserDataMonitorInfo>> mNetworkQualityMap;
    private long mPlayProgress;
    private long mNetworkTime;
    private long lastSEITimeStamp;
    private KtvSelectSongDialog ppKtvSelectSongDialog;

    private TextView tvMic;
    private TextView tvMore;
    private UserInfo mUserInfo;
    private String songId;
    private Context mContext;
    private UserListDialog waitUserDialog;
    private int isFollowed;
    private UserDataMonitorInfo mHostMonitorInfo;


    @Override
    public void onUserStateUpdateNotify(NotifyUserStateUpdateInfo anyNotification) {
        // Type 2 handles the own stage state, type 4 the own wait-queue entry, and type 3 updates
        // every listed user.
        if (anyNotification.type == 2) {
            for (UserInfo usUser : anyNotification.users) {
                if (usUser == null) {
                    continue;
                }
                if (usUser.getUserID() == mUserInfo.getUserID()) {
                    if (usUser.getOnstageState() == 1) {
                        // No toast when the user left the mic themselves.
                        if (mUserInfo.isSinging() && anyNotification.operatorUid != mUserInfo.getUserID()) {
                            ToastUtil.showCenterToast("您已被房主或主持人下麦");
                        }
                        if (mUserInfo.isHost() && anyNotification.operatorUid == RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {
                            if (waitUserDialog != null && waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                                waitUserDialog.dismiss();
                            }
                            DialogUtil.commonDialog(ChatRoomActivity.this, new DialogInfo("主持席下麦通知", "非常抱歉，您被撤出了主持席，您可以继续和大家文字聊天", "我知道了", ""), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSure() {

                                }
                            });
                        }
                        if(TextUtils.equals("voice0song",songId)){
                            deleteControlWheat(true);
                        }
                        stateGuestAdapter.initUserList();
                        mUserInfo.setRole(1);
                        // An open mic is closed when leaving the stage, and a muted one is left as
                        // it is.
                        if (!mIsMicMuted) {//由唱歌变成了坐麦
                            switchMic();
                            changeMic();
                        }

                        tvMore.setVisibility(View.GONE);
                        tvMic.setVisibility(View.GONE);
                        KTVRoomManager.getInstance().stageOperationSetRtc();
                        EventBus.getDefault().post(new MessageEvent(9000));
                    }
                    // The own entry replaces both the local copy and the helper's copy, so later
                    // checks see the new state. The loop stops at the own user.
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    break;
                }
            }
        } else if (anyNotification.type == 4) {
            for (UserInfo usUser : anyNotification.users) {
                if (usUser == null) {
                    continue;
                }
                if (usUser.getUserID() == mUserInfo.getUserID()) {
                    // Replaced before the wait state and index are read, so the dialog shows the
                    // new position.
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    if (usUser.getWaitState() == 2) {
                        // The dialog appears only when the user joined the queue themselves.
                        if (anyNotification.operatorUid == mUserInfo.getUserID()) {
                            DialogUtil.commonDialog(mContext, new DialogInfo("排麦成功", "您目前排在第" + mUserInfo.getWaitIndex() + "位，呼朋引伴一起玩", "确定", ""), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSure() {

                                }
                            });
                        }
                    } else {
                        // Any wait state other than 2 is treated as leaving the queue. The toast
                        // depends on who did it.
                        if (anyNotification.operatorUid == mUserInfo.getUserID()) {
                            ToastUtil.showCenterToast("您已取消排麦");
                        } else {
                            ToastUtil.showCenterToast("您排麦已被删除");
                        }
                    }
                }
            }
        } else if (anyNotification.type == 3) {
            for (UserInfo usUser : anyNotification.users) {
                if (usUser == null) {
                    continue;
                }
                // Each user is checked against both the host entry and the own entry, and every
                // entry goes to the adapter.
                if (usUser.getUserID() == RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {
                    RoomUserHelper.getInstance().setHostUserInfo(usUser);
                }
                if (usUser.getUserID() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                }
                stateGuestAdapter.onUserStateChange(usUser);
            }
        }

        // Runs after every notification type, including unmatched ones.
        EventBus.getDefault().post(new MessageEvent(9005));
        pullUserList();
        stateGuestAdapter.initUserList();
    }

    /**
     * 上麦位队列通知
     */
    @Override
    public void onRowWheatListUpdateNotify(NotifyUserStateUpdateInfo anyNotification) {
        if (anyNotification.type == 4) {
            // Only the first user in the list is checked. The size test keeps an empty list from
            // throwing.
            if (anyNotification.users.size() > 0 && anyNotification.users.get(0).getUserID() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                showOnStageDialog(-1);
            }
        } else {
            EventBus.getDefault().post(new MessageEvent(9005));
        }
    }

    /**
     * 房间关闭通知
     *
     */
    @Override
    public void onRoomCloseNotify() {
        Logger.d("房间关闭");
        // When this screen is on top, non-owners go to the finish screen with the follow state,
        // creator ID and room ID, and the owner stays in the room. Otherwise the room is left at
        // once and the follow state is posted as text with event 9004.
        if (isActivityTop(ChatRoomActivity.class, this)) {
            if (!mUserInfo.isHomeOwner()) {
                startActivity(new Intent(this, RoomFinishActivity.class).putExtra("followed", isFollowed).putExtra("userId", KTVRoomManager.getInstance().getRoomInfo().getCreatorId()).putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId()));
                KTVRoomManager.getInstance().logoutRoom();
                finish();
            }
        } else {
            KTVRoomManager.getInstance().logoutRoom();
            finish();
            EventBus.getDefault().post(new MessageEvent(9004, String.valueOf(isFollowed)));
        }
    }

    /**
     * Looks only at the top activity of the first task returned. An empty task list makes get(0)
     * throw.
     */
    public static boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName name = manager.getRunningTasks(1).get(0).topActivity;
        return name.getClassName().equals(cls.getName());
    }

    /**
     * 房间属性更新通知
     */
    @Override
    public void onRoomStateNotify(NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo) {
        if (notifyRoomStateUpdateInfo != null) {
            switch (notifyRoomStateUpdateInfo.getType()) {
                case 2:
                    // Audience members ignore this type entirely, before the song helper is
                    // touched.
                    if (mUserInfo.isAudience()) {
                        return;
                    }

                    RoomSongHelper.updateOriginPlay(notifyRoomStateUpdateInfo.getOriginPlay());

                    // Both flags come from the same value with opposite tests: the player gets
                    // true for 0, and the room manager gets true for 1.
                    ZGKTVPlayerManager.getInstance().setAudioOrigin(notifyRoomStateUpdateInfo.getOriginPlay() == 0);
                    KTVRoomManager.getInstance().setOriginal(notifyRoomStateUpdateInfo.getOriginPlay() == 1);
                    break;
                case 3:
                    KTVRoomManager.getInstance().getRoomInfo().setOpen_status(notifyRoomStateUpdateInfo.getOpen_status());

                    if (mUserInfo.isHomeOwner() && KTVRoomManager.getInstance().getRoomInfo().getOpen_status() == 4) {
                        // The room kind comes from the ID prefix: "ktv_room_" asks for "ktv",
                        // anything else for "chat". On failure the stored password stays as it
                        // was.
                        new KtvModel().requestRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_") ?
                                "ktv" : "chat", new Callback<KtvRoomData>() {
                            @Override
                            public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                                KTVRoomManager.getInstance().getRoomInfo().setPwd(response.body().getData().getPwd());
                            }

                            @Override
                            public void onFailure(Call<KtvRoomData> call, Throwable t) {

                            }
                        });
                    }

                    KTVRoomManager.getInstance().getRoomInfo().setSong_status(notifyRoomStateUpdateInfo.getSong_status());
                    KTVRoomManager.getInstance().getRoomInfo().setSubject(notifyRoomStateUpdateInfo.getSubject());
                    KTVRoomManager.getInstance().getRoomInfo().setCoverImg(notifyRoomStateUpdateInfo.getCoverImg());
                    break;
                case 4:
                    if (!TextUtils.isEmpty(notifyRoomStateUpdateInfo.getNotice())) {
                        // Only a non-empty notice is posted to the chat list. The stored notice is
                        // always overwritten, so an empty one clears it.
                        stateMessageAdapter.addData(new MessageInfo(notifyRoomStateUpdateInfo.getNotice(), 0, "房间公告", null));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setNotice(notifyRoomStateUpdateInfo.getNotice());
                    break;
                case 5:
                    if (notifyRoomStateUpdateInfo.getPerformanceStatus() == 1) {
                        if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                            mMusicPlayerMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Teardown runs only while the menu is visible, so repeated close notices
                        // run it once.
                        if (mMusicPlayerMenu.getVisibility() == View.VISIBLE) {
                            //关闭表演
                            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                                NextSong("关闭表演区切歌");
                            }

                            RoomSongHelper.removeSongInfo();
                            mMusicPlayerMenu.orderSong();
                            mMusicPlayerMenu.setVisibility(View.GONE);
                            if (ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                                ZGKTVPlayerManager.getInstance().stopTimerTask();
                                ZGKTVPlayerManager.getInstance().stop();
                                ZGKTVPlayerManager.getInstance().removeSong(songId);
                            }

                            // Set to null so the next open builds a fresh dialog.
                            if (ppKtvSelectSongDialog != null && ppKtvSelectSongDialog.getDialog() != null && ppKtvSelectSongDialog.getDialog().isShowing()) {
                                ppKtvSelectSongDialog.dismiss();
                                ppKtvSelectSongDialog = null;
                            }
                            EventBus.getDefault().post(new MessageEvent(9006));
                        }
                    }
                    // Stored after the teardown above, which tests the menu's visibility rather
                    // than this value.
                    KTVRoomManager.getInstance().getRoomInfo().setPerformanceStatus(notifyRoomStateUpdateInfo.getPerformanceStatus());
                    break;
                case 6:
                    KTVRoomManager.getInstance().getRoomInfo().setOnStageStatus(notifyRoomStateUpdateInfo.getOnStageStatus());
                    break;
                default:
                    break;
            }
            // Runs for every type, including unmatched ones.
            KTVRoomManager.getInstance().updateRoomInfo(KTVRoomManager.getInstance().getRoomInfo(), "onRoomStateNotify");
        }
    }

    /**
     * 房间重连成功
     */
    @Override
    public void onRoomReconnected() {
        Logger.d("onRoomReconnected: ");
        reLoadApi();
    }

    /**
     * 接收到SEI回调
     */
    @Override
    public void onPlayerRecvSEI(String streamID, HostSEIInfo seiInfo) {
        // The player's song ID follows every SEI, before any role check.
        ZGKTVPlayerManager.getInstance().setmSongID(seiInfo.getSongID());
        boolean needSync = false;
        if (mUserInfo.isAudience()) {
            needSync = true;
            audiencePlay(streamID, seiInfo);
        } else {
            // For non-audience users the SEI song must be in the local player list. Otherwise
            // nothing is updated, not even the progress display.
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(seiInfo.getSongID());
            if (song == null) {
                return;
            }
            //当前歌曲没有播放
            if (song.getState() != ZGKTVSongState.PLAYING && song.getSongID().equals(RoomSongHelper.getSongId())) {
                hostPlay(seiInfo);
            } else {
                // Type 2 is the only case where a non-audience user updates the progress display.
                if (seiInfo.getType() == 2) {
                    needSync = true;
                }
                synchronizeMusic(streamID, seiInfo);
            }
        }
        // 丢弃过期的SEI
        if (seiInfo.getPointTimeKey() < lastSEITimeStamp) {
            return;
        }
        lastSEITimeStamp = seiInfo.getPointTimeKey();
        if (needSync == false) {
            return;
        }

        // For type 2 the display uses the shown progress against a fixed total of 600000 instead
        // of the SEI duration.
        long playProgress = seiInfo.getType() == 2 ? seiInfo.getShowProgress() : seiInfo.getProcessMillis();
        long totalDuration = seiInfo.getType() == 2 ? 600000 : seiInfo.getTotalDuration();
        mMusicPlayerMenu.updateTime(playProgress, totalDuration);
    }

    private void synchronizeMusic(String streamID, HostSEIInfo seiInfo) {
        // Each bracket is a clock time minus play progress, which gives the moment the song would
        // have started. Example: local 10000 − 4000 = 6000 and SEI 9950 − 3900 = 6050, so d = −50
        // and playback is shifted by −50.
        long d = (mNetworkTime - mPlayProgress) - (seiInfo.getPointTimeKey() - seiInfo.getProcessMillis());

        // Gaps of 30 or less are left alone, so there is no constant small seeking. The adapter
        // still gets d either way.
        if (Math.abs(d) > 30) {
            ZGKTVPlayerManager.getInstance().syncProgress(songId, d);
        }
        // The stream ID must be a plain number here. Any other text makes parseLong throw
        // NumberFormatException.
        long hostUserId = Long.parseLong(streamID);

        stateGuestAdapter.updateGuestMsd(hostUserId, d);
    }

    //作为主播收到SEI
    private void hostPlay(HostSEIInfo seiInfo) {
        if (TextUtils.isEmpty(seiInfo.getSongID())) {
            return;
        }
        if (seiInfo.getSongID().equals(RoomSongHelper.getSongId())) {

            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
            if (song == null) {
                return;
            }
            // Songs of non-zero type and the "voice0song" entry are cast to ElocntKTVSongInfo and
            // handled only here. They never reach the lyric and token download steps below.
            if (song.getType() != 0 || TextUtils.equals(song.getSongID(), "voice0song")) {
                ElocntKTVSongInfo ktvSongInfo = (ElocntKTVSongInfo) song;

                if (MusicDownLoadUtil.isExists(ktvSongInfo.getElocnteData().getAccompany())) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(), RoomSongHelper.isAccompany(), seiInfo.getPointTimeKey(), seiInfo.getProcessMillis(), mUserInfo);
                } else {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(ktvSongInfo);
                }
                return;
            }
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(song.getSongID());
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(songId, lyric, "hostPlay");
            } else {
                ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(seiInfo.getSongID(), new IZGKTVGetLyricCallback() {
                    @Override
                    public void onGetLyricCallback(int errorCode, String requestID, ZGKTVLyric kTVLyricInfo) {
                        if (errorCode == 0) {
                            mMusicPlayerMenu.setLrc(songId, kTVLyricInfo, "hostPlay");
                        }
                    }
                });
            }
            // A song that is not yet loaded is fetched with the room song token.
            if (song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                String songCode = RoomSongHelper.getToken();
                FileDownloadManager.getInstance().downloadFileByToken(seiInfo.getSongID(), songCode);
            }
            // The local state value is offset by 2 from the SEI state. A local value of 4 matches
            // SEI state 2 and starts nothing. Only a PLAYING SEI state starts playback.
            if (song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null && song.getState().value() - 2 != seiInfo.getState()) {
                ZegoMediaPlayerState state = ZegoMediaPlayerState.getZegoMediaPlayerState(seiInfo.getState());
                if (state == ZegoMediaPlayerState.PLAYING) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(seiInfo.getSongID(), RoomSongHelper.isAccompany(), seiInfo.getPointTimeKey(), seiInfo.getProcessMillis(), mUserInfo);
                }
            } else {
                // Also reached when the file is loaded and the two states already match.
                Logger.d("播放失败:" + song.getLoadState());
            }
        } else {

            // A different song from role 3 or 4 only refreshes the order list.
            if (seiInfo.getRole() == 3 || seiInfo.getRole() == 4) {
                updateOrderList("hostPlay更新");
            }
        }
    }

    //作为观众收到SEI
    private void audiencePlay(String streamID, HostSEIInfo seiInfo) {

        //只接收mix流的sei
        if (!streamID.endsWith("_mix")) {
            return;
        }

        // Senders with role 1 and SEI with an empty song ID are ignored.
        if (seiInfo.getRole() == 1) {
            return;
        }
        if (TextUtils.isEmpty(seiInfo.getSongID())) {
            return;
        }
        //不是当前歌曲就更新列表
        if (!seiInfo.getSongID().equals(RoomSongHelper.getSongId())) {
            updateOrderList("audiencePlay更新");
            return;
        }
        String mSongId = RoomSongHelper.getSongId();
        // Songs of type 2 take no lyrics, progress or menu state from SEI.
        if (RoomSongHelper.getSongType() != 2) {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(mSongId);
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(mSongId, lyric, "audiencePlay");
            } else {
                FileDownloadManager.getInstance().downloadFile(mSongId);
            }
            if (mLyricView != null) {
                mLyricView.setCurrentTimeMillis(seiInfo.getProcessMillis());
            }

            // While the menu state is 4, the SEI state is not applied.
            if (mMusicPlayerMenu.getState() != 4) {
                mKState = seiInfo.getState();
                switchMusicPlayerMenu("audiencePlay");
            }
        }
    }

    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality playStreamQuality) {

        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        // The half round trip and the local play delay are taken off the end-to-end delay, and the
        // rest is doubled. Example: peerToPeerDelay 120, rtt 60 and delay 40 give 50, which is
        // stored as rtt 100. rtt / 2 is integer division, so 61 also gives 30.
        int delSend = playStreamQuality.peerToPeerDelay - (playStreamQuality.rtt / 2) - playStreamQuality.delay;
        userDataMonitorInfo.setRtt(2 * delSend);
        // Negative when the end-to-end loss is lower than the local loss.
        double delLoss = playStreamQuality.peerToPeerPacketLostRate - playStreamQuality.packetLostRate;
        userDataMonitorInfo.setPacketLoss(delLoss);
        userDataMonitorInfo.setPeerToPeerDelay(playStreamQuality.peerToPeerDelay);
        if (!mUserInfo.isAudience()) {
            LinkedList<UserDataMonitorInfo> systemListLimitStringBuilder = addToNetworkList(streamID, userDataMonitorInfo);
            // Quality is rated only once at least 10 samples exist for this stream. Earlier
            // updates reach the adapter without a rating.
            if (systemListLimitStringBuilder.size() >= 10) {
                userDataMonitorInfo.setNetworkQuality(checkNetworkQuality(systemListLimitStringBuilder, 10));
                // The host stream is found by the host user ID as a prefix. The msd from the
                // previous host sample is copied forward because a fresh object starts without it.
                if (streamID.startsWith(String.valueOf(RoomUserHelper.getInstance().getHostUserInfo().getUserID()))) {
                    if (mHostMonitorInfo != null) {
                        userDataMonitorInfo.setMsd(mHostMonitorInfo.getMsd());
                    }
                    mHostMonitorInfo = userDataMonitorInfo;
                }
            }
        }
        stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
    }

    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, org.json.JSONObject extendedData) {
        // With the history dropped, a stream that comes back is rated again only after 10 new
        // samples.
        if (updateType == ZegoUpdateType.DELETE) {
            for (ZegoStream stream : streamList) {
                mNetworkQualityMap.remove(stream.streamID);
            }
        }
    }
}
