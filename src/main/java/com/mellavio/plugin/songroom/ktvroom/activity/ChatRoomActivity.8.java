package com.mellavio.plugin.songroom.ktvroom.activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.FlowerDialog;
import com.mellavio.plugin.songroom.custom.InviteHostDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.custom.UserListDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback,
        IZGKTVCopyrightedSongUpdateListener {
    private UserInfo mUserInfo;
    private boolean mIsMicMuted = true;
    private boolean isPlaying = false;
    private IExecuteCallback mIExecuteCallback;
    private KtvSelectSongDialog ppKtvSelectSongDialog;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private BottomSheetDialog moreDialog;
    private CommentDialog mPpCommentDialog;
    private UserInfoDialog ppUserInfoDialog;
    private Context mContext;
    private RoomMessageAdapter stateMessageAdapter;
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private KtvRoomAnnouncementDialog chatRoomAnnouncementDialog;
    private String songId;
    private InviteHostDialog inviteHostDialog;
    private ConstraintLayout loadingView;
    private ChatMusicPlayMenu mMusicPlayerMenu;
    private RecyclerView rvMessage;
    private TextView tvMic;
    private TextView tvMuteMic;
    private UserListDialog waitUserDialog;
    private final Handler mHandler;
    private Runnable runnable;

    @Override
    public void onCustomMessageUpdate(int n, MessageInfo info) {
        try {
            Logger.e(info.toString());

            switch (n) {
                // 接收状态信息
                case 7001:
                case 7002:
                    // State 5 entries are listed even when their text is empty.
                    if (!TextUtils.isEmpty(info.message) || info.getState() == 5) {
                        stateMessageAdapter.addData(info);
                        // This scrolls to the item just added, the last index being count minus 1.
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                    // The flower animation is shown only for a positive count.
                    if (info.getFlowerCount() > 0)
                        FlowerDialog.getInstance(this).showSendFlower(info.getFlowerCount());
                    break;
                // 处理被踢出房间
                case 7004:
                    ToastUtil.showCenterToast("您已被移除房间");
                    // The toast is shown before leaving so the user sees why they were removed.
                    outRoom(mUserInfo);
                    break;
                // 被邀请上麦响应
                case 7000:
                    if (info != null) {
                        // The waiting-user list is closed before either invitation prompt is
                        // shown. Invite types other than 1 and 2 only close it.
                        if (waitUserDialog != null) {
                            if (waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                                waitUserDialog.dismiss();
                            }
                        }
                        // 邀请类型 1.听众邀请成主持人
                        if (info.getInviteType() == 1) {
                            DialogUtil.commonDialog(
                                    mContext,
                                    new DialogInfo("你被邀请到主持席", "贵宾席上席后可以随时随地和大家实时语音聊天", "接受邀请", "取消"),
                                    new DialogUtil.OnClickTwoListener() {
                                        @Override
                                        public void onSure() {
                                            Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "接受邀请成为主持人");
                                            // Cancelling this prompt does nothing, so the user
                                            // stays in their current role.
                                            onStageState(9);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else if (info.getInviteType() == 2) {
                            showOnStageDialog(-1);
                        }
                    }
                    break;
                case 7007:
                    // The invite dialog is closed only if it was opened for the song named in this
                    // message. A null songID compares as unequal and leaves the dialog open.
                    if (null != mInviteOnStageDialog && mInviteOnStageDialog.isShowing() && mInviteOnStageDialog.getInviteSongId().equals(info.songID)) {
                        mInviteOnStageDialog.dismiss();
                        mInviteOnStageDialog = null;
                    }
                    DialogUtil.showSongDeleteDialog(mContext, info.message, info.getType());
                    break;
                case 7008:
                    mMusicPlayerMenu.setScore(info.getTotal());
                    mMusicPlayerMenu.showScore(info.getAvatar(), info.getNickName(), info.getAvg());
                    // This posts handler message 0 after 10000 ms. A type-0 broadcast, or an empty
                    // order list on cancel, clears all pending handler messages, which drops this
                    // one too.
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                    break;
                case 7009:
                    //主唱，房主音量
                    if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || mUserInfo.isSinging()) {
                        // Playback volume is always applied. Publish volume is applied only up to
                        // 200, so a value of 250 changes playback only. The int cast drops any
                        // fraction, so 150.7 becomes 150.
                        ZGKTVPlayerManager.getInstance().setPlayVolume(((int) info.getVoiceValue()));
                        if (((int) info.getVoiceValue()) <= 200) {
                            ZGKTVPlayerManager.getInstance().setPublishVolume(((int) info.getVoiceValue()));
                        }
                    }
                    break;
                // 麦克风状态推送
                case 7010:
                    // Mic pushes are handled only when the onstage state is 2. On the mic, value 1
                    // means muted and value 2 means the mic button is clickable.
                    if (mUserInfo.getOnstageState() == 2) {
                        if (info.getType() == 1) {
                            // For type 1, the song's creator, the owner and hosts keep their own
                            // mic state. Everyone else follows the push.
                            if (RoomSongHelper.getSongCreatorId() != mUserInfo.getUserID() && !mUserInfo.isHomeOwner() && !mUserInfo.isHost()) {
                                tvMic.setClickable(info.getMic() == 2);
                                if (info.getMic() == 2) {
                                    tvMic.setTextColor(Color.WHITE);
                                } else {
                                    tvMic.setTextColor(Color.parseColor("#666666"));
                                }
                                // mIsMicMuted still holds the previous value when changeMic runs.
                                // It is updated only on the next line.
                                changeMic();
                                mIsMicMuted = info.getMic() == 1;

                                switchMic(mIsMicMuted, false, mIExecuteCallback);
                            }
                            // The mute button label is updated for every user on type 1, including
                            // the ones skipped above.
                            if (info.getMic() == 1) {
                               tvMuteMic.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_close_mic,0,0);
                                tvMuteMic.setText("取消静音");
                            }else {
                              tvMuteMic.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_open_mic,0,0);
                                tvMuteMic.setText("静音");
                            }

                        } else {
                            tvMic.setClickable(info.getMic() == 2);
                            if (info.getMic() == 2) {
                                tvMic.setTextColor(Color.WHITE);
                            } else {
                                tvMic.setTextColor(Color.parseColor("#666666"));
                            }
                            changeMic();
                            mIsMicMuted = info.getMic() == 1;

                            switchMic(mIsMicMuted, false, mIExecuteCallback);
                        }
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDebugErrorMessage() {
        // A debug error from the player moves the room on to the next song.
        NextSong("onDebugErrorMessage");
    }

    @Override
    public void onRoomStateChanged(ZegoRoomStateChangedReason zegoRoomStateChangedReason) {
        // The whole entry sequence below runs only while the loading view is visible. The first
        // LOGINED hides it, so later state changes such as reconnects skip initialisation
        // entirely, and a LOGIN_FAILED that arrives after entry is ignored.
        if (loadingView.getVisibility() != View.VISIBLE) return;
        if (zegoRoomStateChangedReason == ZegoRoomStateChangedReason.LOGINED) {
            loadingView.setVisibility(View.GONE);
            initView();
            initData();
            initMediaPlayer();
            initServerCallback();
            pullUserList();
            initNetwork();
            updateOrderList("进入房间更新");
            updateMyState(mUserInfo.getRole(), "onRoomStateChanged" + zegoRoomStateChangedReason);
            // 进房成功
          RoomMessageManager.getInstance().sendMessageInRoom();
            // 房主上麦
            if (mUserInfo.isHomeOwner()) {
                // Only the owner turns the mic on automatically when entering the room.
                switchMic();
            }
            // 显示进房到消息列表
            if (rvMessage != null && stateMessageAdapter != null) {
                stateMessageAdapter.addData(new MessageInfo(String.format("%s进入房间", mUserInfo.getNickName()),
                        mUserInfo.getNickName()));
                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
            }
        } else if (zegoRoomStateChangedReason == ZegoRoomStateChangedReason.LOGIN_FAILED) {
            ToastUtil.showCenterToast("加入房间失败");
            finish();
        }
    }

    @Override
    public void onReceiveBarrageMessage(MessageInfo info) {
        // Barrage messages that arrive before the views exist are dropped.
        if (info != null && stateMessageAdapter != null && rvMessage != null) {
            // 显示信息
            stateMessageAdapter.addData(info);
            rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
        }
    }

    private InviteOnStageDialog mInviteOnStageDialog;

    /**
     * The dialog is kept in a field so that a 7007 message can close it if its song is deleted.
     */
    private void inviteHost(NotifyOrderListUpdateInfo.SongsDTO songsDTO, NotifyOrderListUpdateInfo songSortListInfo) {
        mInviteOnStageDialog = new InviteOnStageDialog(mUserInfo, songsDTO, new DialogUtil.OnClickThreeListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                // Only the creator of the current song can act on this dialog. For anyone else the
                // click is ignored and the dialog stays open.
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() == null) {
                    return;
                }

                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() != mUserInfo.getUserID())
                    return;

                if (mInviteOnStageDialog != null && mInviteOnStageDialog.isShowing()) {
                    mInviteOnStageDialog.dismiss();
                }
                switch (mUserInfo.getRole()) {
                    // 观众
                    case 1:
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                    // 直播主持人
                    case 4:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                    // 屋主
                    case 3:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                }

                songId = songsDTO.getSongId();
                // "voice0song" as the only queued song selects the preset reverb. Any other
                // combination selects the custom effect.
                if (TextUtils.equals("voice0song", songsDTO.getSongId()) && songSortListInfo.getSongs().size() == 1) {
                    KTVRoomManager.getInstance().setSelectAudioEffect(0);
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, 0);
                    ToastUtil.showCenterToast("上麦成功");
                } else {
                    KTVRoomManager.getInstance().setSelectAudioEffect(1);
                    ChatSdkManager.getInstance().setupCustomAudioEffect();
                }

                //同步播放时间
                if (songsDTO.getCreator() == PreferenceUtils.getUserId()) {
                    // The start time is shared network time plus a 3000 ms lead. For example,
                    // network time 1000000 gives a start of 1003000. Only the user who ordered
                    // this song sends the sync.
                    long getstartPlayTime = ChatSdkManager.getInstance().getNetworkTime()+3000;
                    KTVRoomManager.getInstance().syncTime(
                            getstartPlayTime , 0, "上麦弹窗点击"
                    );
                }

                EventBus.getDefault().post(new MessageEvent(9001));
                ChatSdkManager.getInstance().setSingerId(songsDTO.getCreator());

                tvMic.setClickable(true);
                tvMic.setTextColor(Color.WHITE);
                mIsMicMuted = false;
                switchMic(mIsMicMuted, true, mIExecuteCallback);
                //更新角色
                updateMyState(mUserInfo.getRole(), "上麦唱歌");
                //播放点歌
                playSongAction(songMillis +3000);
                closeOtherDialog();
            }

            @Override
            public void onCancel() {
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() == null) {
                    return;
                }

                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() != mUserInfo.getUserID())
                    return;

                switch (mUserInfo.getRole()) {
                    // 观众
                    case 1:
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "放弃上麦");
                        break;
                    // 直播主持人
                    case 4:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "放弃上麦");
                        break;
                    // 屋主
                    case 3:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "放弃上麦");
                        break;
                }
                //自己点的歌则切歌
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()) {
                    NextSong("取消上麦切歌");
                }
                //判断歌曲list都已经点完
                if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) {
                    mHandler.removeCallbacksAndMessages(null);
					mMusicPlayerMenu.setVisibility(View.VISIBLE);
                }
                // Type 0 posts 9003 without a song id. Other types include the id.
                if (songsDTO.getType() == 0) {
                    EventBus.getDefault().post(new MessageEvent(9003));
                } else {
                    EventBus.getDefault().post(new MessageEvent(9003, songsDTO.getSongId()));
                }
            }
        });
        mInviteOnStageDialog.show(getSupportFragmentManager(), mInviteOnStageDialog.getTag());
    }


  /**
   * Each dialog is dismissed and its field cleared only if it is currently showing. Hidden dialogs
   * keep their references.
   */
  private void closeOtherDialog() {
    if (inviteHostDialog != null) {
      if (inviteHostDialog.getDialog() != null && inviteHostDialog.getDialog().isShowing()) {
        inviteHostDialog.getDialog().dismiss();
        inviteHostDialog = null;
      }
    }

    if (ppUserInfoDialog != null) {
      if (ppUserInfoDialog.getDialog() != null && ppUserInfoDialog.getDialog().isShowing()) {
        ppUserInfoDialog.dismiss();
        ppUserInfoDialog = null;
      }
    }

    if (null != ppKtvSelectSongDialog) {
      if (ppKtvSelectSongDialog.getDialog() != null && ppKtvSelectSongDialog.getDialog().isShowing()) {
        ppKtvSelectSongDialog.dismiss();
        ppKtvSelectSongDialog = null;
      }
    }

    if (null != ppAdjustVolumeDialog) {
      if (ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
        ppAdjustVolumeDialog.dismiss();
        ppAdjustVolumeDialog = null;
      }
    }

    // moreDialog is a BottomSheetDialog itself, so it is checked directly instead of through
    // getDialog().
    if (moreDialog != null && moreDialog.isShowing()) {
      moreDialog.dismiss();
      moreDialog = null;
    }

    if (mPpCommentDialog != null) {
      if (mPpCommentDialog.getDialog() != null && mPpCommentDialog.getDialog().isShowing()) {
        mPpCommentDialog.dismiss();
        mPpCommentDialog = null;
      }
    }

    if (chatRoomAnnouncementDialog != null) {
      if (chatRoomAnnouncementDialog.getDialog() != null && chatRoomAnnouncementDialog.getDialog().isShowing()) {
        chatRoomAnnouncementDialog.dismiss();
        chatRoomAnnouncementDialog = null;
      }
    }

    if (ktvRoomGiftDialog != null) {
      if (ktvRoomGiftDialog.getDialog() != null && ktvRoomGiftDialog.getDialog().isShowing()) {
        ktvRoomGiftDialog.dismiss();
        ktvRoomGiftDialog =  null;
      }
    }
  }

    /**
     * Playback starts only when this song is not already playing and the current user ordered it.
     * "voice0song" never starts the player. It only toggles the menu's wheat state, passing true
     * for role 3.
     */
    private void playSongAction(long startPlayTime ) {
        // 是否在播放
        if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
            // 只有当前点的歌的人才具有播放权利
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                ChatSdkManager.getInstance().restartMvStream("playSongAction", mUserInfo);
                if (!TextUtils.equals(this.songId,"voice0song")) {
                    ZGKTVPlayerManager.getInstance().startInFuture(songId, RoomSongHelper.isAccompany(),
                        startPlayTime, mUserInfo);
                } else {
                    mMusicPlayerMenu.controlWheatState(mUserInfo.getRole() == 3);
                }
                // runnable is posted on the menu view 2000 ms after the start request in both
                // branches.
                mMusicPlayerMenu.postDelayed(runnable, 2000);
            }
        } else {
            Logger.d("播放失败:" + ZGKTVPlayerManager.getInstance().isPlaying(songId));
        }
    }

    private long songMillis;

    /**
     * Type 0 sets isPlaying before the menu null check, so the flag changes even when the menu is
     * not built yet. In that case songMillis keeps its old value. Type 2 stops the player and its
     * timer. Any other type is only logged.
     */
    @Override
    public void onCustomBroadCastUpdate(NotifyCustomBroadcastInfo info) {
        Logger.d("6008 onCustomBroadCastUpdate:终端透传广播消息:" +
                " data:" + info.getData() +
                ":type:" + info.getType() +
                ":millis:" + info.getMillis());

        //type 0开始点歌，2取消点歌
        if (info.getType() == 0) {
            isPlaying = true;
            if (mMusicPlayerMenu == null) {
                return;
            }

            mMusicPlayerMenu.orderSong();

            if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                mMusicPlayerMenu.setVisibility(View.VISIBLE);
            }

            // mHandler is final, so this check only guards against a constructor that did not set
            // it.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            // This value is read later by the invite dialog, which starts playback at songMillis +
            // 3000. If no type-0 broadcast has arrived yet, it is still 0.
            songMillis = info.getMillis();
            // A menu already in state 4 is not switched again.
            if (mMusicPlayerMenu.getState() != 4) {
              switchMusicPlayerMenu("onCustomBroadCastUpdate");
            }
        }
        if (info.getType() == 2) {
            isPlaying = false;
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().stopTimerTask();
        }
    }

}
