package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.custom.FlowerDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KTVScoreShowDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifySongPlayStateChangeInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.view.KtvRenderManagerView2;

import im.zego.common.BuildConfig;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import java.util.List;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private Context mContext;

    private RecyclerView rvMessage;

    private KtvRenderManagerView2 reanderManager;
    private TextView dataMessage, dataMessageAudience;

    private RoomMessageAdapter stateMessageAdapter;

    private UserInfo mUserInfo;

    private MusicPlayerMenu musicPlayerMenu, mMusicPlayerMenu;
    private InviteOnStageDialog mInviteOnStageDialog;
    private UserListInfoFragment userListInfoFragment;

    WatingPlayKTVData currentSong;

    private TextView tvSongingName;
    private TextView tvSongPasue;
    private ImageView ivSongingAvator;
    private ImageView ivBg;
    private boolean curSongPasueIng = false;
    private ConstraintLayout songScoreListen;
    private ImageView ktvUserAvator2;
    private TextView ktvUserName2;
    private TextView ktvUserRateStr2;
    private TextView ktvUserRateNumber2;
    private TextView ktvUserSongName2;
    private ConstraintLayout flSonging;
    private SVGAImageView reciteSvgaArrowUp;
    private RelativeLayout reciteRlSvgaUp;
    private final Handler mHandler;
    private String lastSong;

    public void loadSingerInfo(long singerMemberId) {
        RoomAPI.getUserInfo(singerMemberId, KTVRoomManager.getInstance().getRoomInfo().getRoomId(), (errorCode, response) -> {
            // On an error code the previous singer name and avatar stay shown.
            if (errorCode == 0) {
                tvSongingName.setText(response.getNickName());
                GlideImageLoader.getInstance().displayImageByAvatar(response.getAvatar(), ivSongingAvator, KTVRoomActivity.this);
            }
        });
    }

    /**
     * Shows the local singer's result and sends it to the server. The singer's name and avatar
     * come from the head of the order list, so that list must still hold the song just finished.
     * Message 0 is posted after 10 * 1000 = 10000 ms.
     */
    private void showScore() {
        ivBg.setVisibility(View.GONE);
        flSonging.setVisibility(View.GONE);
        int avgScore = ZGKTVPlayerManager.getInstance()
                .getAverageScore(currentSong.getResourceID());
        String score = KTVScoreShowDialog.getScore(avgScore);
        int total=mMusicPlayerMenu.getScore();
        //发送评分指令给服务端
        RoomMessageManager.getInstance()
                .sendSongFraction(avgScore,total,lastSong,KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorNickName(),KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorAvatar());

        //本地显示得分
        songScoreListen.setVisibility(View.VISIBLE);
        musicPlayerMenu.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(lastSong))
            ktvUserSongName2.setText(String.format("《%s》", lastSong));
        ktvUserRateStr2.setText(String.format("%s", score));
        ktvUserRateNumber2.setText(String.format("%s", total));
        ktvUserName2.setText(String.format("%s", KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorNickName()));
        GlideImageLoader.getInstance().displayImageByAvatar(KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorAvatar(), ktvUserAvator2, this);
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        // Cleared after use, so a later call made before a new song name is stored leaves the song
        // title text unchanged.
        lastSong = "";
    }

    /**
     * Shows a score that arrived as message 7008. Unlike the other overload, it does not call
     * sendSongFraction, so a received score is not sent back to the server.
     */
    private void showScore(int avg, int total, String songName, String nickName, String avatar) {
        ivBg.setVisibility(View.GONE);
        flSonging.setVisibility(View.GONE);
        String score = KTVScoreShowDialog.getScore(avg);
        //本地显示得分
        songScoreListen.setVisibility(View.VISIBLE);
        musicPlayerMenu.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(songName))
            ktvUserSongName2.setText(String.format("《%s》", songName));
        ktvUserRateStr2.setText(String.format("%s", score));
        ktvUserRateNumber2.setText(String.format("%s", total));
        ktvUserName2.setText(String.format("%s", nickName));
        GlideImageLoader.getInstance().displayImageByAvatar(avatar, ktvUserAvator2, this);
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        lastSong = "";
    }



    /**
     * 判断本地歌曲是否是当前应该播放的歌曲
     *
     * @return true 则执行切歌
     */
    private boolean isSkipSong(NotifyOrderListUpdateInfo info) {
        // Returns false when the local order list is empty, since there is nothing to switch away
        // from.
        List<OrderedSongInfo.OrderedSongItemInfo> orderedSongItemInfos = KTVRoomOrderSongManager.getInstance()
                .getOrderList();
        if (orderedSongItemInfos == null || orderedSongItemInfos.size() <= 0) {
            return false;
        }
        // A notification with no songs means the queue was cleared, so the local song must be
        // skipped.
        if (info.getSongs() == null || info.getSongs().size() == 0) {
            Logger.e("isSkipSong song is NULL");
            return true;
        }
        boolean isExist = false;
        for (NotifyOrderListUpdateInfo.SongsDTO song : info.getSongs()) {
            String curRoomSongId = RoomSongHelper.getUniqueId();
            // A null local unique id counts as a match, so with no current song this never asks
            // for a skip.
            if (curRoomSongId == null || song.getUniqueId().equals(curRoomSongId)) {
                Logger.e("isSkipSong uniqueId: " + curRoomSongId);
                isExist = true;
            }
        }
        return !isExist;
    }

    @Override
    public void onPreOrderUpdateInfo(NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo) {
        if (notifyPreOrderUpdateInfo == null) {
            return;
        }
        // Acknowledges the pre-order first. The download report is sent only if the song is
        // already fully loaded with lyrics when the ack succeeds.
        KTVRoomOrderSongManager.getInstance().orderSongNotifyAck(mUserInfo.getUserID(), notifyPreOrderUpdateInfo.getSongId(), notifyPreOrderUpdateInfo.getUniqueId(), new ICommonResponseCallback() {
            @Override
            public void onResponse(int errorCode) {
                if (errorCode == 0) {
                    WatingPlayKTVData currentSong
                            = ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo
                            .getSongId());
                    if (currentSong != null
                            && currentSong.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE
                            && currentSong.getLyric() != null) {
                        KTVRoomOrderSongManager.getInstance().songDownloadReport(mUserInfo.getUserID(), notifyPreOrderUpdateInfo
                                .getSongId());
                    }
                }
            }
        });
        // Type 0 songs are fetched with the share token. Every other type is a recitation built
        // from the JSON in elocnteData.
        if (notifyPreOrderUpdateInfo.getType() == 0) {
            FileDownloadManager.getInstance().downloadFileByToken(notifyPreOrderUpdateInfo
                    .getSongId(), notifyPreOrderUpdateInfo.getShareToken());
        } else {
            // Already cached, so it is neither parsed nor downloaded again.
            if (ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo
                    .getSongId()) != null) {
                return;
            }
            ElocntKTVSongInfo info = new ElocntKTVSongInfo();
            info.setSongID(notifyPreOrderUpdateInfo.getSongId());
            info.setType(notifyPreOrderUpdateInfo.getType());
            String elocntData = notifyPreOrderUpdateInfo.getElocnteData();
            // Empty recitation data is dropped silently when BuildConfig.DEBUG is false and throws
            // when it is true.
            if (TextUtils.isEmpty(elocntData) && !BuildConfig.DEBUG) {
                return;
            }
            if (TextUtils.isEmpty(elocntData)) {
                throw new IllegalArgumentException("朗诵的数据annex为空:" + notifyPreOrderUpdateInfo);
            }
            OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(elocntData, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
            info.setSongName(elocnteContent.getTitle());
            info.setSingerName(elocnteContent.getAuthor());
            info.setElocnteData(elocnteContent);
            // Cached before the accompaniment download starts, so a repeat notification for the
            // same song id returns early at the cache check.
            ZGKTVPlayerManager.getInstance().putSong(info.getSongID(), info);
            // Downloads the accompaniment only if the file is not on disk already.
            if (!MusicDownLoadUtil.isExists(info.getElocnteData().getAccompany())) {
                FileDownloadManager.getInstance().downLoadElocnteAccompany(info);
            }
        }
    }

    @Override
    public void onSongPlayStateChangeInfo(NotifySongPlayStateChangeInfo updateInfo) {
        if (updateInfo.getSongs() == null || updateInfo.getSongs().isEmpty()) {
            return;
        }
        NotifySongPlayStateChangeInfo.SongsBean mSongsBean = null;
        // The change applies only if it names the song currently playing here. Other entries are
        // ignored.
        for (NotifySongPlayStateChangeInfo.SongsBean info : updateInfo.getSongs()) {
            if (info.getUnique_id().equals(RoomSongHelper.getUniqueId())) {
                mSongsBean = info;
            }
        }

        if (mSongsBean == null) {
            return;
        }
        // Type 1 pauses. Any other type resumes.
        pasueOrResumeSong(updateInfo.getType() == 1 ? true : false);
    }

    private void pasueOrResumeSong(boolean isPause) {
        if (isPause) {
            curSongPasueIng = true;
            // Only non-audience users drive the local player. The audience just updates the label.
            if (!RoomUserHelper.getInstance().getMyUserInfo().isAudience()) {
                ZGKTVPlayerManager.getInstance().pasue();
            }

            // On pause, the home owner's mic is switched only while it is muted.
            if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() && RTCSDKManager.getInstance().isMicMuted()) {
                switchMicAndRequestPerMission(null);
            }
            tvSongPasue.setVisibility(View.VISIBLE);
            tvSongPasue.setText("歌曲已暂停");
        } else {
            curSongPasueIng = false;
            if (!RoomUserHelper.getInstance().getMyUserInfo().isAudience()) {
                ZGKTVPlayerManager.getInstance().resume();
            }
            // After resume, only the home owner keeps the pause button. Their mic is switched when
            // it is open and someone else is the singer.
            if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                tvSongPasue.setText("暂停");
                tvSongPasue.setVisibility(View.VISIBLE);
                if (!RTCSDKManager.getInstance().isMicMuted() && RoomSongHelper.getSongCreatorId() != RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                    switchMicAndRequestPerMission(null);
                }
            } else {
                tvSongPasue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCustomMessageUpdate(int msg_id, MessageInfo messageInfo) {
        // Only NumberFormatException is caught. Any other exception still leaves this method.
        try {
            Logger.e(messageInfo.toString());
            if (msg_id == 7004) {
                DialogUtil.outRoomDialog(mContext, new DialogInfo("", "您已被移除房间", "我知道了"), new DialogUtil.OnSureClickListener() {
                    @Override
                    public void onSure() {
                        KTVRoomManager.getInstance().logoutRoom();
                        KTVRoomActivity.this.finish();
                    }
                });
            } else if (msg_id == 7001) {
                if (messageInfo != null) {
                    // State 5 messages are listed even with empty text. Other states need a
                    // non-empty message.
                    if (messageInfo.getState() == 5 || !TextUtils.isEmpty(messageInfo.message)) {
                        stateMessageAdapter.addData(messageInfo);
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                        // The flower animation plays only for a positive count.
                        if (messageInfo.getFlowerCount() > 0) {
                            FlowerDialog.getInstance(this).showSendFlower(messageInfo.getFlowerCount());
                        }
                    }
                }
            } else if (msg_id == 7002) {
                if (messageInfo != null) {
                    if (!TextUtils.isEmpty(messageInfo.message)) {
                        stateMessageAdapter.addData(messageInfo);
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                }
            } else if (msg_id == 7000) {
                DialogUtil.commonDialog(mContext, new DialogInfo("你被邀请到主持席", "贵宾席上席后可以随时随地和大家实时语音聊天", "接受邀请", "取消"), new DialogUtil.OnClickTwoListener() {
                    @Override
                    public void onSure() {
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "接受邀请成为主持人");
                        // Role 4 is set locally when the invite is accepted.
                        mUserInfo.setRole(4);
                        onNotStageState(1);
                        if(userListInfoFragment==null){
                            closeUserListPage();
                        }
                    }

                    @Override
                    public void onCancel() {
                        /* no-op */
                    }
                });
            } else if (msg_id == 7006) {
                // The move is requested from the room creator's seat to this user with 2 as the
                // new location. Role and data views change only on success.
                KTVRoomManager.getInstance().switchMicLocation(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), mUserInfo.getUserID(), 2, new IExecuteCallback() {
                    @Override
                    public void onSuccess(Constants.OperationType operationType) {
                        deleteControlWheat(true);
                        mUserInfo.setRole(2);
                        dataMessageAudience.setVisibility(View.VISIBLE);
                        dataMessage.setVisibility(View.GONE);
                        Logger.e("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "切换麦位");
                    }

                    @Override
                    public void onFailed(int errorCode, Constants.OperationType operationType) {
                        ToastUtil.showCenterToast("切换麦位失败");
                    }
                });
            } else if (msg_id == 7007) {
                // Closes the invite dialog only when it refers to the deleted song.
                if (mInviteOnStageDialog != null && mInviteOnStageDialog.isShowing() && mInviteOnStageDialog.getInviteSongId().equals(messageInfo.songID)) {
                    mInviteOnStageDialog.dismiss();
                    mInviteOnStageDialog = null;
                }
                // The arrow animation is stopped only if it is showing.
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                DialogUtil.showSongDeleteDialog(mContext, messageInfo.message, messageInfo.getType());

            } else if (msg_id == 7008) {
                showScore(messageInfo.getAvg(), messageInfo.getTotal(), messageInfo.getSongName(), messageInfo.getNickName(), messageInfo.getAvatar());
            } else if (msg_id == 7009) {//调整音量
                // Volume commands apply only to the home owner or host.
                if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                    ZGKTVPlayerManager.getInstance().setPlayVolume((int) messageInfo.getVoiceValue());
                    // Playback takes any value, but the publish volume changes only when the value
                    // cast to int is at most 200.
                    if ((int) messageInfo.getVoiceValue() <= 200) {
                        ZGKTVPlayerManager.getInstance().setPublishVolume((int) messageInfo.getVoiceValue());
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDebugErrorMessage() {
        NextSong(null, "onDebugErrorMessage");
    }

    @Override
    public void onReceiveBarrageMessage(MessageInfo messageInfo) {
        // Messages that arrive before the list views exist are dropped.
        if (messageInfo != null) {
            if (stateMessageAdapter != null && rvMessage != null) {
                stateMessageAdapter.addData(messageInfo);
                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onRemoteCameraStateUpdate(String streamId, ZegoRemoteDeviceState zegoRemoteDeviceState) {
        Log.e("test", streamId + "  " + "摄像头状态 " + zegoRemoteDeviceState.name() + " 是否是演唱者" + streamId.equals(RoomSongHelper.getSongCreatorId() + "") + "  " + RoomSongHelper.getSongCreatorId());
        // The stream id is compared with the creator id as text. Only OPEN shows the view, and
        // every other state hides it.
        reanderManager.setVisibility(streamId, ZegoRemoteDeviceState.OPEN == zegoRemoteDeviceState);
    }
}
