package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hjq.shape.view.ShapeTextView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import im.zego.common.view.lyric.ZegoLyricLineView;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private boolean mIsMicMuted = true;
    private RecyclerView rvMessage;
    private ZegoLyricLineView mLyricView;
    private TextView tvMic;
    private int seiCount = 14;
    private ChatRoomStageGuestAdapter stateGuestAdapter;

    private RecyclerView rvGuestList;
    private LinearLayout imageGroup;
    private RoomMessageAdapter stateMessageAdapter;
    private int isFollowed;

    private UserInfo mUserInfo;
    private MessageDialog messageDialog;
    private IExecuteCallback mIExecuteCallback;
    private Context mContext;
    private UserInfoDialog ppUserInfoDialog;
    private int mCurrentPitch = 0; // 当前音调等级
    private ShapeTextView chatRoomOnline;
    private ImageView homeOwnerAvatar;

    /**
     * Re-applies the audio setup for a new role. Aux playback and any running audio publish are
     * stopped first, so every branch below starts from no published stream.
     */
    private void updateMyState(Integer role, String method) {
        Log.e("ChatRoomActivity","用户身份:"+role+"调用方法:"+method);
        mUserInfo.setRole(role);
        ChatSdkManager.getInstance().setUserInfo(mUserInfo);
        ChatSdkManager.getInstance().stopPlayingAux();
        // 现停止当前已经存在的流
        ChatSdkManager.getInstance().stopPublishAudio(null, mUserInfo);
        if (mUserInfo.isHomeOwner()) {
            ChatSdkManager.getInstance().startPublishAudio(null, mUserInfo);
            // Only the user who created the current song publishes the MV stream. Other on-stage
            // users publish their voice only.
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                ChatSdkManager.getInstance().startPublishMV(null, "更新用户身份-"+method);
            }
            ChatSdkManager.getInstance().startPlayingExistedStreams();
        } else if (mUserInfo.isHost()) {
            ChatSdkManager.getInstance().startPublishAudio(null, mUserInfo);
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                ChatSdkManager.getInstance().startPublishMV(null, "更新用户身份--"+method);
            }
            ChatSdkManager.getInstance().startPlayingExistedStreams();
        } else if (mUserInfo.isSinging()) {
            ChatSdkManager.getInstance().startPublishAudio(null, mUserInfo);
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                ChatSdkManager.getInstance().startPublishMV(null, "更新用户身份---"+method);
            }
            ChatSdkManager.getInstance().startPlayingExistedStreams();
        } else if (mUserInfo.isAudience()) {
            ChatSdkManager.getInstance().stopPlayingExistedStreams();
            ChatSdkManager.getInstance().startPlayingAux(mUserInfo);
        }
        // Every role except audience restarts the MV stream once the branch has finished.
        if (!mUserInfo.isAudience()) {
            ChatSdkManager.getInstance().restartMvStream("updateMyState", mUserInfo);
        }
    }

    private void initServerCallback() {
        mIExecuteCallback = new IExecuteCallback() {
            @Override
            public void onSuccess(Constants.OperationType type) {
                Logger.e("网络回调 onSuccess: " + type.toString());
                switch (type) {
                    case ON_STAGE:
                        // Raises seiCount back to at least 14 after going on stage. A value
                        // already at 14 or above is left as it is.
                        if (seiCount < 14) {
                            seiCount = 14;
                        }
                        pullUserList();
                        updateOrderList("上麦后更新");
                        switchMusicPlayerMenu("ON_STAGE");
                        stateGuestAdapter.initUserList();
                        // 上麦成功
                        if (mUserInfo.getMicIndex() == 9) {
                            mUserInfo.setRole(4);
                        } else {
                            mUserInfo.setRole(2);
                        }
                        mUserInfo.setOnstageState(2);
                        // Re-enables the mic button. It may have been made unclickable while the
                        // user was off stage.
                        if (!tvMic.isClickable()) {
                            tvMic.setClickable(true);
                            tvMic.setTextColor(Color.WHITE);
                        }
                        // 更新上麦状态
                        switchMic();
                        ToastUtil.showCenterToast("上麦成功");
                        if (mUserInfo.isHost()) {
                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "上麦成功");
                        } else {
                            Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "上麦成功");
                        }
                        // Runs last, after role and on-stage state are set, so updateMyState
                        // republishes for the new role.
                        updateMyState(mUserInfo.getRole(),"上麦后");
                        break;
                    case OFF_STAGE:
                        // The home owner and host ignore OFF_STAGE and keep their streams and
                        // role.
                        if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                            return;
                        }
                        offStageAdapter();
                        Logger.i("stopTimerTask  111");
                        ZGKTVPlayerManager.getInstance().stopTimerTask(); // 停止倒计时
                        ZGKTVPlayerManager.getInstance().stop();// 停止歌曲播放
                        switchMusicPlayerMenu("OFF_STAGE");// 下麦状态切换
                        // With no singer on stage, the singer falls back to the room creator.
                        ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId()); //默认设置房主
                        mUserInfo.setRole(1);

                        updateMyState(mUserInfo.getRole(),"下麦后");

                        break;
                    case GET_ONSTAGE_USERS:
                        // Re-reads my own user info from the helper before the room UI is built.
                        // The copy held here may no longer be current.
                        mUserInfo = RoomUserHelper.getInstance().getMyUserInfo();
                        onRoomInitSuccess();
                        break;
                    case MIC:
                        if (mUserInfo != null) {
                            // mIsMicMuted already holds the new state when MIC succeeds. Muting
                            // resets the pitch level to 0. Scoring is paused or resumed only for
                            // the user who created the song.
                            if (mIsMicMuted) {
                                ToastUtil.showCenterToast("麦克风已关闭");
                                if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                                    ZGKTVPlayerManager.getInstance().pauseScore();
                                }
                                mCurrentPitch = 0;
                            } else {
                                ToastUtil.showCenterToast("麦克风已打开");
                                if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                                    ZGKTVPlayerManager.getInstance().resumeScore();
                                }
                            }
                            changeMic();
                        }
                        break;
                    case CLOSE_ROOM:
                        if (mUserInfo.isHomeOwner()) {
                            // Only the home owner reports the room state "0" to the server. The
                            // result is ignored in both callbacks.
                            new KtvModel().updateState(mUserInfo.getRoomId(), "0", new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }
                        // Reads the room id before logoutRoom runs below.
                        startActivity(new Intent(mContext, RoomFinishActivity.class).putExtra("followed", isFollowed).putExtra("userId",mUserInfo.getUserID()).putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId()));
                        finish();
                        KTVRoomManager.getInstance().logoutRoom();
                        logSwitch();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode, Constants.OperationType type) {
                Logger.d("网络回调 onFailed: " + errorCode + " " + type.toString());
                // Error 80012 is handled before the switch. It shows the leave-room dialog for
                // every operation type and returns.
                if (errorCode == 80012) {
                    showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                    return;
                }
                switch (type) {
                    case ON_STAGE:
                        // 上麦失败
                        pullUserList();
                        // Error 80018 means every mic seat is taken.
                        if (errorCode == 80018) {
                            ToastUtil.showCenterToast("上麦失败，麦位已满");
                        }
                        break;
                    case OFF_STAGE:
                        // 下麦失败
                        if (errorCode == 80012) {
                            showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initRTCSDKListener() {
        ChatSdkManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        NetWorkKtvConManager.getInstance().clearData();
        // Clears connection data on every destroy. The SDKs and the login are torn down only when
        // the activity is destroyed without finishing.
        if (!isFinishing()) {
            LoginInfoManager.getInstance().logoutUser(null);
            ZGKTVPlayerManager.getInstance().uninit();
            ZGKTVCopyrightedMusicManager.getInstance().uninit();
            ChatSdkManager.getInstance().uninit();
        }
        super.onDestroy();
    }

    private void initLyricView() {
        mLyricView.setLinesPattern(ZegoLyricLineView.LinesPattern.TWO_LINES);
        mLyricView.setHighLightTextSizeSp(22);
        mLyricView.setHighLightTextColor(Color.parseColor("#FF2727"));
        mLyricView.setDefaultTextColor(Color.parseColor("#FFFFFF"));
        mLyricView.setDefaultTextSizeSp(20);
        mLyricView.setShaderTextColor(Color.parseColor("#FFFFFF"), 153);
        mLyricView.setShaderTextSizeSp(20);
        mLyricView.setLineSpaceDp(10);
        mLyricView.setHintTextSizeSp(20);
        // Resets the lyric view with a single space rather than leaving it empty.
        mLyricView.reset(" ");
    }

    private void initGust() {
        stateGuestAdapter = new ChatRoomStageGuestAdapter();
        // Seats are laid out four per row.
        rvGuestList.setLayoutManager(new GridLayoutManager(this, 4));
        rvGuestList.setAdapter(stateGuestAdapter);
        ((SimpleItemAnimator) rvGuestList.getItemAnimator()).setSupportsChangeAnimations(false);
        stateGuestAdapter.setOnclickItemListner((position, info) -> {
            // The last grid item is the link-mic entry, not a seat. Only the home owner or host
            // may use it. If that item holds a user in on-stage state 2, the un-stage dialog is
            // shown instead.
            if (position == stateGuestAdapter.getItemCount() - 1) {
                // 连麦点击事件
                if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                    if (info!=null && info.getOnstageState() == 2) {
                        showHostUnStageDialog(info);
                    } else {
                        showHostOnStageDialog();
                    }
                } else {
                    ToastUtil.showCenterToast("无权限操作");
                }
            } else {
                if (info.getOnstageState() == 2) {
                    if (info.getUserID() == mUserInfo.getUserID()) {
                        // The home owner cannot leave the stage by tapping their own seat.
                        if (mUserInfo.isHomeOwner()) {
                            return;
                        }
                        showUnderStageDialog(mUserInfo.getUserID(), info);
                    } else if (mUserInfo.isHost() || mUserInfo.isHomeOwner()) {
                        showUserInfoDialog(info);
                    } else {
                        ToastUtil.showCenterToast("无权限操作");
                    }
                } else {
                    if (mUserInfo.isAudience()) {
                        // The room info may not be loaded yet, so the tap is ignored until it is.
                        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
                            return;
                        }
                        // When the room's on-stage status is 1, an audience member picks a seat
                        // directly. Otherwise they go through the wait list.
                        if (KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus() == 1) {
                            showOnStageDialog(position);
                        } else {
                            if (mUserInfo.getWaitState() == 2) {
                                showWaitListDialog(2);
                            } else {
                                // 加入候麦
                                KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 2);
                            }
                        }
                    } else {
                        if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                            showWaitListDialog(2);
                        } else {
                            ToastUtil.showCenterToast("您已在麦上,不可切换麦位");
                        }
                    }
                }
            }
        });

    }

    private void showUserInfoDialog(UserInfo info) {
        UserInfoDialog userInfoDialog = new UserInfoDialog(info);
        userInfoDialog.show(getSupportFragmentManager(), userInfoDialog.getTag());
        ppUserInfoDialog = userInfoDialog;
        userInfoDialog.setUserStatus(new UserInfoDialog.UserStatus() {
            @Override
            public void setUserUnStage(UserInfo info) {
                // If the removed user sang the current song, the song is switched first. Then they
                // are taken off stage.
                if (RoomSongHelper.getSongCreatorId() == info.getUserID()) {
                    NextSong("下麦切歌");
                }
                unStageStage(mUserInfo.getUserID(), info.getUserID(), info.getMicIndex());
            }

            @Override
            public void setUserUnHost(UserInfo info) {
                showHostUnStageDialog(info);
            }

            @Override
            public void setFollowedStatus(int status) {

            }
        });
    }

    private void initMessage() {
        stateMessageAdapter = new RoomMessageAdapter();
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(stateMessageAdapter);
        ((SimpleItemAnimator) rvMessage.getItemAnimator()).setSupportsChangeAnimations(false);
        // Assumes the room info is already loaded. A non-empty notice becomes the first message in
        // the list.
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            stateMessageAdapter.addData(new MessageInfo(KTVRoomManager.getInstance().getRoomInfo().getNotice(), 0, "房间公告", null));
        }
    }

    //退出房间提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Leaving goes through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pullUserList() {
        RoomUserHelper.getInstance().getOnstageUserList(mUserInfo.getUserID(), mIExecuteCallback);
    }

    //房间加载完毕后
    private void onRoomInitSuccess() {
        // This runs from a network callback. It does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        stateGuestAdapter.initUserList();
        GlideImageLoader.getInstance().displayImageByAvatar(RoomUserHelper.getInstance().getHostUserInfo().getAvatar(), homeOwnerAvatar, mContext);
        changeViewShow();
    }

    //房间异常或者退出房间等提示
    private void showRoomCloseAlertDialog(String title, String msg) {
        if (!isFinishing()) {
            // At most one close dialog exists at a time. Repeat calls are ignored until it is
            // confirmed.
            if (messageDialog == null) {
                NetWorkKtvConManager.getInstance().clearData();
                messageDialog = new MessageDialog(this, com.mellavio.plugin.R.layout.dialog_msg_single_button);
                messageDialog.setMsgTitle(title);
                messageDialog.setMsgContent(msg);
                // On confirm, the field is cleared, then the room is left and the activity
                // finishes.
                messageDialog.setSureListener(view -> {
                    messageDialog.dismiss();
                    messageDialog = null;
                    logSwitch();
                    KTVRoomManager.getInstance().logoutRoom();
                    finish();
                });
            }
        }
    }

    @Override
    public void onUserListUpdateNotify(NotifyUserListUpdateInfo info) {
        chatRoomOnline.setText(String.valueOf(info.onlineNum)); // 更新在线人数
        // An update with no users changes only the online count. Event 9005 is posted in either
        // case.
        if (info.users.size() != 0) {
            pullUserList();
            // The avatar row is rebuilt only when it does not already hold exactly three avatars.
            if (imageGroup != null && imageGroup.getChildCount() != 3) {
                upLoadUserList();
            }
        }
        EventBus.getDefault().post(new MessageEvent(9005));
    }

    private void upLoadUserList() {
        // The old avatars are removed before the request starts. If the request fails or returns
        // nobody, the row stays empty.
        imageGroup.removeAllViews();
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), 1, (errorCode, data) -> {
                if (errorCode == 0 && data.getAttendeeList().size() > 0) {
                    List<UserInfo> listSize = data.getAttendeeList();
                    // At most three avatars are shown. For example, 5 attendees are cut to the
                    // first 3.
                    if (listSize.size() > 3) {
                        listSize = listSize.subList(0, 3);
                    }
                    // Avatars are added from the last index down to 0. Each one gets a right
                    // margin of -9dp, so the next one overlaps it. Index 0 is added last and needs
                    // no overlap. With 3 attendees, the order is 2, 1, 0.
                    for (int i = listSize.size() - 1; i >= 0; i--) {
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(26), SizeUtils.dp2px(26));
                        if (i == 0) {
                            textViewParams.setMargins(0, 0, 0, 0);
                        } else {
                            textViewParams.setMargins(0, 0, SizeUtils.dp2px(-9), 0);
                        }
                        imageView.setLayoutParams(textViewParams);
                        // The index i matches the trimmed list, because subList keeps the first
                        // entries.
                        loadImage(data.getAttendeeList().get(i).getAvatar(), imageView);
                        imageGroup.addView(imageView);
                    }
                }
            });
        }
    }

    void loadImage(String url, ImageView imageView) {
        DrawableTransitionOptions withCrossFade = DrawableTransitionOptions.withCrossFade();
        // Avatars are circle-cropped and fade in when they load.
        Glide.with(mContext).load(url).transition(withCrossFade).circleCrop()
                .into(imageView);
    }

}
