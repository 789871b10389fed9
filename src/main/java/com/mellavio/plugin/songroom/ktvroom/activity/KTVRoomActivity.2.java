package com.mellavio.plugin.songroom.ktvroom.activity;
import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeTextView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.FlowerDialog;
import com.mellavio.plugin.songroom.custom.InviteHostDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.mellavio.plugin.view.FlowerDoubleHitButton;
import java.util.ArrayList;
import java.util.List;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    //关注按钮
    private TextView tvFollow;
    //音效调节入口
    private ImageView console;
    //点歌入口
    private ImageView selectSong;
    //退出房间按钮
    private ImageView exitRoom;
    //教唱暂停和继续按钮
    private TextView tvSongPasue;
    //教唱模式下房主麦克风状态
    private boolean roomOwnerOriginalMicState = false;
    //房间创建者名称
    private TextView subject;
    //用户信息
    private UserInfo mUserInfo;
    //播放进度
    private TextView playbackProgress;
    private long playSongUserID;
    private ConstraintLayout reciteCl;
    private ImageView ivBg;
    private TextView dataMessage;
    private TextView dataMessageAudience;
    private ShapeTextView rtvOnline;
    private TextView tvMusicCount;
    private TextView dataShare;
    private TextView dataLlMore;
    private TextView mic;
    private TextView cameraOpen;
    private TextView cameraSwitch;
    private BottomSheetDialog bottomSheetDialog;
    private Context mContext;
    private RecyclerView rvMessage;
    private ConstraintLayout flSonging;
    private LinearLayout llStateHost;
    private ImageView roomAnnouncement;
    private ImageView roomGift;
    private MusicPlayerMenu mMusicPlayerMenu;
    private KTVRoomStageGuestAdapter stateGuestAdapter;
    private RoomMessageAdapter stateMessageAdapter;
    private ImageView sendFlower;
    private FlowerDoubleHitButton flowerDoubleHitBotton;
    private IExecuteCallback mIExecuteCallback;
    private String songId;
    private InviteHostDialog inviteHostDialog;
    private CommentDialog mPpCommentDialog;
    private boolean curSongPasueIng = false;
    //剩余鲜花数
    private int ResidueCount = -1;
    private boolean isFrontCameraState;

    /**
     * Fills the screen from the current room info. If a song is active, the singer id is set to
     * its creator and the player or recite panel is shown. Otherwise the room cover is shown and
     * the song views are hidden.
     */
    private void initData() {
        RoomInfo.SongInfoDTO songInfo = KTVRoomManager.getInstance().getRoomInfo().getSongInfo();
        // In teaching mode with a paused song at entry, the owner resumes it by sending
        // pause=false. Everyone else sees the paused label instead.
        if (KTVRoomManager.getInstance().isTeachingMode() && songInfo != null && songInfo.isPauseing()) {
            if (mUserInfo.isHomeOwner()) {
                RoomAPI.setSongPasueState(mUserInfo.getUserID(), songInfo.getUniqueId(), false, null);
            } else {
                if (KTVRoomManager.getInstance().isTeachingMode()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText("歌曲已暂停");
                }
            }
        }

        // The online count shows 0 when there is no room info.
        rtvOnline.setText(String.format("%d", (KTVRoomManager.getInstance().getRoomInfo() != null ? KTVRoomManager.getInstance().getRoomInfo().getOnlineCount() : 0)));
        initListener();
        if (KTVRoomManager.getInstance().getRoomInfo() != null && !TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCreatorName())) {
            subject.setText(KTVRoomManager.getInstance().getRoomInfo().getCreatorName());
        }
        upLoadUserList();
        if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator());
            playSongUserID = KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator();
            if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getType() == 2) {
                // 类型2 表示为朗读类型
                mMusicPlayerMenu.setVisibility(View.GONE);
                reciteCl.setVisibility(View.VISIBLE);
                playbackProgress.setVisibility(View.VISIBLE);
                // The pause button is offered only to the owner in teaching mode.
                if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText("暂停");
                }
                getReciteContent(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
            } else {
                //非朗读类型，显示播放菜单
                reciteCl.setVisibility(View.INVISIBLE);
                mMusicPlayerMenu.setVisibility(View.VISIBLE);
            }
            // Audience members never get the sound-effect console.
            if (!mUserInfo.isAudience()) {
                console.setVisibility(View.VISIBLE);
            }
            flSonging.setVisibility(View.VISIBLE);
            // The background is set 300 ms later. Room info and song are read again inside the
            // runnable because either may have been cleared by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (KTVRoomManager.getInstance().getRoomInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
                        updateMusicBg(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
                    }
                }
            }, 300);
        } else {
            // With no current song, the singer id falls back to the room creator. Flowers sent now
            // therefore go to the creator.
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg()))
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            console.setVisibility(View.GONE);
            flSonging.setVisibility(View.GONE);
        }

        queryFlowerCount();
        requestAttentionUser();
    }

    //初始化部分监听事件
    private void initListener() {
        CommentDialog.onMessageListener commentMsgListener = new CommentDialog.onMessageListener() {
            @Override
            public void onMessage(String msg) {
                RoomMessageManager.getInstance().sendCommentMessage(msg);
                stateMessageAdapter.addData(new MessageInfo(msg, mUserInfo.getNickName()));
                // Comments are added locally right after sending and scrolled to the newest entry.
                // No server confirmation is awaited.
                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
            }

            @Override
            public void onSendEmotion(String emotionStr) {
                List<String> emotionList = new ArrayList<>(1);
                emotionList.add(emotionStr);
                RoomMessageManager.getInstance().sendEmotionsMessage(emotionList);
                // 本地显示的表情，用于发送后立即在列表中显示
                stateMessageAdapter.addData(new MessageInfo(5, emotionList, mUserInfo.getNickName()));
                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
            }
        };
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                CommentDialog commentDialog = new CommentDialog(KTVRoomActivity.this, commentMsgListener);
                commentDialog.show(getSupportFragmentManager(), commentDialog.getTag());
                // Only the most recently opened comment dialog is kept.
                mPpCommentDialog = commentDialog;
                ReportAction.reportAction("ktv_postComment");
            }
        };
        dataMessage.setOnClickListener(commentClick);
        dataMessageAudience.setOnClickListener(commentClick);

        llStateHost.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // Only the owner or the host can act on the host seat.
            if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                // Position 1 of the stage guest adapter is read as the host seat. A null item
                // means the seat is empty.
                UserInfo item = stateGuestAdapter.getItem(1);
                if (item == null) {
                    Logger.e("stateGuestAdapter.getItem is NULL ");
                }
                if (item != null) {
                    Logger.e("stateGuestAdapter.getItem: " + item.getNickName());
                } else {
                    // When the seat is empty, a host who is not the owner can do nothing. Only the
                    // owner gets the invite dialog.
                    if (!mUserInfo.isHomeOwner()) {
                        return;
                    } else {
                        //房主邀请主持人
                        inviteHostDialog = new InviteHostDialog(new InviteHostDialog.OnInviteListener() {
                            @Override
                            public void onInvite(UserInfo user) {
                                if (inviteHostDialog != null) {
                                    inviteHostDialog.dismiss();
                                }
                                // Only a result of 0 shows the toast. Other results give no
                                // feedback.
                                RoomMessageManager.getInstance().sendInviteMessage(user, 1, result -> {
                                    if (result == 0) {
                                        ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                                    }
                                });
                            }
                        });
                        inviteHostDialog.show(getSupportFragmentManager(), inviteHostDialog.getTag());
                        return;
                    }
                }

                // Only the owner passes the seat user into the dialog. A host gets null.
                UserInfo curOnStageUser = mUserInfo.isHomeOwner() ? item : null;
                bottomSheetDialog = DialogUtil.showOffLineDialog(mContext, curOnStageUser, new DialogUtil.OnClickOperonListener() {
                    @Override
                    public void onFirst() {
                        DialogInfo dialogInfo = new DialogInfo("确定主持席下麦？", "下麦后，将不能再房间进行实时语音对话聊天", "撤出主持席", "取消");
                        DialogUtil.commonDialog(mContext, dialogInfo, new DialogUtil.OnClickTwoListener() {
                            @Override
                            public void onSure() {

                                // The path depends on whether the host-seat user is the current
                                // singer. Removing the singer has to deal with the song, while any
                                // other user is simply taken off stage.
                                if (playSongUserID == item.getUserID()) {
                                    if (mUserInfo.isHomeOwner()) {
                                        // The owner removes the host directly from stage only when
                                        // songId equals "voice0song". Otherwise the host state
                                        // change is sent as a room message.
                                        if (TextUtils.equals("voice0song", songId)) {
                                            deleteControlWheat(false);
                                            KTVRoomManager.getInstance().offStageOperation(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), item.getUserID(), 1, mIExecuteCallback);
                                        } else {
                                            RoomMessageManager.getInstance().changeHostState(item.getUserID());
                                        }
                                    } else {
                                        // The host removing themselves moves their own mic
                                        // location to 2, and only on success becomes role 2 and
                                        // switches to the audience comment entry.
                                        KTVRoomManager.getInstance().switchMicLocation(mUserInfo.getUserID(), mUserInfo.getUserID(), 2, new IExecuteCallback() {
                                            @Override
                                            public void onSuccess(Constants.OperationType operationType) {
                                                mUserInfo.setRole(2);
                                                // The mic toggle is called only when the mic is
                                                // muted, so a host leaving the seat never mutes an
                                                // open mic here.
                                                if (RTCSDKManager.getInstance().isMicMuted()) {
                                                    switchMicAndRequestPerMission(null);
                                                }
                                                dataMessageAudience.setVisibility(View.VISIBLE);
                                                dataMessage.setVisibility(View.GONE);
                                                deleteControlWheat(true);
                                                Logger.e("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "切换麦位");
                                            }

                                            @Override
                                            public void onFailed(int errorCode, Constants.OperationType operationType) {
                                                ToastUtil.showCenterToast("切换麦位失败");
                                            }
                                        });
                                    }
                                } else {
                                    // A seat user who is not the singer is removed from control
                                    // first, and then taken off stage with the current user as
                                    // operator.
                                    deleteControlWheatOfUser(item.getUserID());
                                    KTVRoomManager.getInstance().offStageOperation(mUserInfo.getUserID(), item.getUserID(), 1, mIExecuteCallback);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }

                    @Override
                    public void onSecond() {
                        UserInfoDialog infoDialog = new UserInfoDialog(item);
                        infoDialog.show(getSupportFragmentManager(), infoDialog.getTag());
                    }
                });
            }
        });
        dataShare.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            doShare();
        });
        tvMusicCount.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            showSongList(1);
        });
        dataLlMore.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            showMoreDialog();
        });

        tvFollow.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            setFollowed();
        });

        flSonging.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (!mUserInfo.isAudience())
                adjustEffects(null);
        });
        console.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            adjustEffects(null);
        });

        mic.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                // This flag flips on every tap by the owner in teaching mode. It follows button
                // presses, not the state read back from the RTC SDK.
                roomOwnerOriginalMicState = !roomOwnerOriginalMicState;
            }
            switchMicAndRequestPerMission(null);
        });
        //开启或关闭摄像头
        cameraOpen.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // Camera use needs both audio and camera permission. Only the denied ones are
            // requested, and a partial grant (all == false) does nothing.
            if (!XXPermissions.isGranted(this, PermissionsUtil.permission_audio_camera)) {
                List<String> deniedList = XXPermissions.getDenied(this, PermissionsUtil.permission_audio_camera);
                XXPermissions.with(this).permission(deniedList)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) return;
                                openOrCloseCamera();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                StringBuilder permissionStr = new StringBuilder();
                                for (int i = 0; i < permissions.size(); i++) {
                                    String permission = permissions.get(i);
                                    if (Manifest.permission.CAMERA.equals(permission)) {
                                        permissionStr.append("摄像头");
                                    }
                                    if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                        permissionStr.append("麦克风");
                                    }
                                    // With camera and microphone both denied, the loop yields
                                    // "摄像头与麦克风": the "与" goes after every item but the last, and
                                    // "、" only after items before the second-to-last.
                                    if (i < permissions.size() - 2) {
                                        permissionStr.append("、");
                                    }
                                    if (i < permissions.size() - 1) {
                                        permissionStr.append("与");
                                    }
                                }
                                // never is true when a permission was permanently denied. The user
                                // is then sent to the settings page, while a plain denial only
                                // shows a toast.
                                if (never) {
                                    DialogInfo dialogInfo = new DialogInfo("需要获取您的授权", "为保证正常使用视频上麦功能，需要您开启" + permissionStr + "授权，点击去开启设置权限", "去开启", "取消");
                                    DialogUtil.commonDialog(mContext, dialogInfo, new DialogUtil.OnClickTwoListener() {
                                        @Override
                                        public void onSure() {
                                            XXPermissions.startPermissionActivity(KTVRoomActivity.this, permissions);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    Log.e("KTVRoomActivity", "  cameraOpen.setOnClickListener  摄像头与麦克风权限拒绝");
                                } else {
                                    ToastUtil.showCenterToast(permissionStr + "权限未开启,无法视频上麦");
                                }
                            }
                        });
            } else {
                openOrCloseCamera();
            }
        });
        //前后摄像头切换
        cameraSwitch.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // The local flag starts false, so the first tap passes true to the SDK.
            isFrontCameraState = !isFrontCameraState;
            RTCSDKManager.getInstance().switchFrontCamera(isFrontCameraState);
        });

        //暂停,继续功能仅在教唱且登录用户为房主时可用
        if (KTVRoomManager.getInstance().isTeachingMode() && mUserInfo.isHomeOwner()) {
            tvSongPasue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until the server answers. Any error code
                    // re-enables it.
                    tvSongPasue.setEnabled(false);
                    // The requested state is the opposite of curSongPasueIng. This method does not
                    // change that flag.
                    RoomAPI.setSongPasueState(mUserInfo.getUserID(), RoomSongHelper.getUniqueId(), !curSongPasueIng, new ICommonResponseCallback() {
                        @Override
                        public void onResponse(int errorCode) {
                            tvSongPasue.setEnabled(true);
                        }
                    });
                }
            });
        }

        selectSong.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            selectSong(null);
        });
        exitRoom.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            exitRoom(null);
        });
        roomAnnouncement.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            showAnnouncement();
        });
        roomGift.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            showGiftDialog();
        });
        sendFlower.setOnClickListener(v -> {
            // A count of -1 means the flower count is not yet known. Tapping here only starts the
            // query and does not open the send button.
            if (ResidueCount < 0) {
                queryFlowerCount();
                return;
            }
            if (ResidueCount == 0) {
                ToastUtil.showCenterToast("鲜花数量不足");
                return;
            }
            // The singer id is read at tap time, so flowers go to whoever is singing then.
            long singerId = RTCSDKManager.getInstance().getSingerId();
            // The recipient name falls back to the room creator's name when the song has no
            // creator name.
            String createName = TextUtils.isEmpty(RoomSongHelper.getSongCreatorName()) ? KTVRoomManager.getInstance().getRoomInfo().getCreatorName() : RoomSongHelper.getSongCreatorName();

            // The listener is replaced on every tap, so each one captures the recipient name as it
            // was at that tap.
            flowerDoubleHitBotton.setSendFlowerListenter(new FlowerDoubleHitButton.SendFlowerListener() {
                @Override
                public void sendFlowerSuccess(int flowerCount) {
                    // The remaining count is clamped at zero rather than going negative. For
                    // example, 3 left and 5 sent gives 0, and 10 left and 3 sent gives 7.
                    ResidueCount = ResidueCount > flowerCount ? ResidueCount - flowerCount : 0;
                    ToastUtil.showCenterToast("送出鲜花" + flowerCount + "朵");
                    // The gift message goes to the room and is also added locally with the
                    // sender's nickname. The sender sees it without waiting for the echo.
                    RoomMessageManager.getInstance().sendMessage("送给" + createName + " \uD83C\uDF39 x" + flowerCount, 1, createName, flowerCount);
                    stateMessageAdapter.addData(new MessageInfo("送给" + createName + " \uD83C\uDF39 x" + flowerCount, 1, mUserInfo.getNickName(), createName, flowerCount));
                    rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    FlowerDialog.getInstance(KTVRoomActivity.this).showSendFlower(flowerCount);
                    ReportAction.reportAction("ktv_sendFlower");
                }
            });
            flowerDoubleHitBotton.show(singerId, ResidueCount);
        });
    }
}
