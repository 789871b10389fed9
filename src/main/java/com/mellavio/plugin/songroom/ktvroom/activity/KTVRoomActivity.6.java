package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.shape.view.ShapeTextView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.ktv.SongInfoInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.protocol.KTVRequestAPI;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private ImageView ivBg;

    private MessageDialog messageDialog;

    /**
     * Shown only in teaching mode to the home owner while a song plays.
     */
    private TextView tvSongPasue;
    private SimpleDraweeView lineSv1;
    private SimpleDraweeView lineSv2;
    private SimpleDraweeView lineSv3;
    private ShapeTextView rtvOnline;


    private UserListInfoFragment userListInfoFragment;

    private RecyclerView rvMessage;

    private RoomMessageAdapter stateMessageAdapter;



    private ImageView console;
    private TextView tvKtvSongName2;
    private TextView playbackProgress;
    private BottomSheetDialog bottomSheetDialog;
    private InviteOnStageDialog mInviteOnStageDialog;
    private TextView mic;


    /**
     * Decides whether a stage-state change to 1 keeps this user at role 2. It is reset to false in
     * the "voice0song" mode.
     */
    private boolean showPitch = false;

    private KTVRoomStageGuestAdapter stateGuestAdapter;


    private UserInfo mUserInfo;


    private Dialog mMicOperationDialog;
    private ImageView ivStateHouse;
    private ImageView hostAvatar;
    private ImageView ivStateHostAvatar;
    private TextView dataLlMore;


    private TextView dataMessage;


    private TextView dataMessageAudience;

    private TextView cameraSwitch;
    private TextView cameraOpen;
    private boolean isVideoUpTpStage;

    private IExecuteCallback mIExecuteCallback;
    private String songId;
    private String reciteBg;
    /**
     * Song name shown after "播放中"; set from a lookup only while empty.
     */
    private String lastSong;


    /**
     * Passed to the finish screen and in event 9004 when the room closes.
     */
    private int isFollowed;

    /**
     * Seat 2 is freed before it is taken. If someone holds it, the host removes that user first,
     * and this user goes on stage only in that call's success callback. If the removal fails,
     * nothing happens. Other positions go on stage directly.
     */
    private void onNotStageState(int position) {
        if (position == 2) {
            if (stateGuestAdapter.getItem(2) != null) {
                KTVRoomManager.getInstance().offStageOperation(RoomUserHelper.getInstance().getHostUserInfo().getUserID(), stateGuestAdapter.getItem(2).getUserID(), 2, new IExecuteCallback() {
                    @Override
                    public void onSuccess(Constants.OperationType operateType) {
                        KTVRoomManager.getInstance().onStageOperation(mUserInfo.getUserID(), mUserInfo.getUserID(), position, mIExecuteCallback);
                    }

                    @Override
                    public void onFailed(int code, Constants.OperationType operateType) {

                    }
                });
            } else {
                KTVRoomManager.getInstance().onStageOperation(mUserInfo.getUserID(), mUserInfo.getUserID(), position, mIExecuteCallback);
            }
        } else {
            KTVRoomManager.getInstance().onStageOperation(mUserInfo.getUserID(), mUserInfo.getUserID(), position, mIExecuteCallback);
        }
    }

    /**
     * Only the user in that seat or the host may open the leave-stage sheet, and seat 0 never
     * opens it. Both buttons null the dialog, so the next open builds a new one that captures the
     * current info and position.
     */
    private void onstageState(int position, UserInfo info) {

        if (info.getUserID() == mUserInfo.getUserID() || mUserInfo.getUserID() == RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {

            if (position == 0) {
                return;
            }

            if (mMicOperationDialog == null) {
                mMicOperationDialog = new BottomSheetDialog(KTVRoomActivity.this, R.style.BottomSheetDialog);
                mMicOperationDialog.setContentView(R.layout.dialog_mic_operation);

                mMicOperationDialog.findViewById(R.id.leave_stage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KTVRoomManager.getInstance().offStageOperation(mUserInfo.getUserID(), info.getUserID(), position, mIExecuteCallback);
                        mMicOperationDialog.dismiss();
                        mMicOperationDialog = null;
                    }
                });
                mMicOperationDialog.findViewById(R.id.cancel).setOnClickListener(view -> {
                    mMicOperationDialog.dismiss();
                    mMicOperationDialog = null;
                });
            }

            mMicOperationDialog.show();
        }

    }


    /**
     * Back first closes an open user list. Only when none is open does it ask to leave the room.
     */
    @Override
    public void onBackPressed() {

        if (userListInfoFragment == null) {
            showExitRoomDialog();
        } else {
            closeUserListPage();
        }
    }

    /**
     * Closing the list refreshes follow state via requestAttentionUser.
     */
    private void closeUserListPage() {
        if (userListInfoFragment == null) {
            return;
        }
        userListInfoFragment.dismiss();
        userListInfoFragment = null;
        requestAttentionUser();
    }


    private void pullUserList() {
        RoomUserHelper.getInstance().getOnstageUserList(mUserInfo.getUserID(), mIExecuteCallback);
    }

    /**
     * If this user is the host, mUserInfo is switched to the helper's host object. Later edits to
     * mUserInfo then change that same object.
     */
    private void onRoomInitSuccess() {
        stateGuestAdapter.initUserList();
        UserInfo hostInfo = RoomUserHelper.getInstance().getHostUserInfo();
        if (hostInfo != null && hostInfo.getUserID() == mUserInfo.getUserID()) {
            mUserInfo = hostInfo;
        }

        if (stateGuestAdapter.getItem(1) != null) {
            GlideImageLoader.getInstance().displayImageByAvatar(stateGuestAdapter.getItem(1).getAvatar(), ivStateHostAvatar, this);

        } else {
            ivStateHostAvatar.setImageResource(R.drawable.ic_ktv_host);
        }

        if (hostInfo != null) {
            // No avatar loads are started once the activity is finishing.
            if (!isFinishing()) {
                GlideImageLoader.getInstance().displayImageByAvatar(hostInfo.getAvatar(), hostAvatar, this);
                GlideImageLoader.getInstance().displayImageByAvatar(hostInfo.getAvatar(), ivStateHouse, this);
            }
        }

        rtvOnline.setOnClickListener(view -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
                userListInfoFragment = new UserListInfoFragment().show(this, R.id.fl_fragment, RoomUserHelper.getInstance().getHostUserInfo());
            }
        });

        // A user missing from the user model map has state 1 set if on stage, and the mic button
        // is hidden.
        if (!RoomUserHelper.getInstance().getUserModelMap().containsKey(mUserInfo.getUserID())) {

            if (mUserInfo.isOnstage()) {
                mUserInfo.setOnstageState(1);
            }
            mic.setVisibility(View.GONE);
        }

        changeViewShow();
    }

    /**
     * Background and title depend on songId. Empty shows the room cover. Song type 2 uses reciteBg
     * and lastSong without a lookup. "voice0song" shows the room cover with the mic-control text
     * and hides progress and pause. Anything else fetches the song info.
     */
    private void updateMusicBg(String songId) {
        if (TextUtils.isEmpty(songId)) {

            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            }
        } else {
            List<String> songIds = new ArrayList<>();
            songIds.add(songId);

            if (RoomSongHelper.getSongType() == 2) {
                if (!TextUtils.isEmpty(reciteBg)) {

                    Glide.with(this).load(reciteBg).into(ivBg);
                }
                tvKtvSongName2.setText(String.format("播放中：%s", lastSong));
                playbackProgress.setVisibility(View.VISIBLE);
                if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText("暂停");
                }
                tvKtvSongName2.setSelected(true);
            } else if (TextUtils.equals(songId, "voice0song")) {

                if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                    Glide.with(this).load(KTVRoomManager.getInstance().getRoomInfo().getCoverImg()).into(ivBg);
                }
                tvKtvSongName2.setText("控麦中");
                playbackProgress.setVisibility(View.GONE);
                tvSongPasue.setVisibility(View.GONE);
            } else {

                KTVRequestAPI.songInfo(songIds, (code, result) -> {
                    String cover = "";
                    if (result != null) {
                        // Uses only the first returned song and expects the list to hold at least
                        // one. The medium album image is preferred, with the plain album image as
                        // fallback.
                        cover = TextUtils.isEmpty(result.getSongs().get(0).getAlbumImgMedium()) ? result.getSongs().get(0).getAlbumImg() : result.getSongs().get(0).getAlbumImgMedium();

                        GlideImageLoader.getInstance().displayImageCrop(cover, ivBg);
                        // lastSong is filled only when empty, so a name set earlier wins over the
                        // looked-up one.
                        if (TextUtils.isEmpty(lastSong))
                            lastSong = result.getSongs().get(0).getSongName();
                    }
                    // Runs even when the lookup returns null, showing whatever lastSong already
                    // holds.
                    tvKtvSongName2.setText(String.format("播放中：%s", lastSong));
                    playbackProgress.setVisibility(View.VISIBLE);
                    if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                        tvSongPasue.setVisibility(View.VISIBLE);
                        tvSongPasue.setText("暂停");
                    }
                    tvKtvSongName2.setSelected(true);
                });
            }

        }
    }


    /**
     * The dialog is built only once and never while finishing. Confirming runs logSwitch, then
     * leaves the room, then finishes.
     */
    private void showRoomCloseAlertDialog(String title, String message) {
        if (!isFinishing() && messageDialog == null) {
            messageDialog = new MessageDialog(this, R.layout.dialog_msg_single_button);
            messageDialog.setMsgTitle(title);
            messageDialog.setMsgContent(message);
            messageDialog.setSureListener(view -> {
                messageDialog.dismiss();
                messageDialog = null;
                logSwitch();
                KTVRoomManager.getInstance().logoutRoom();
                finish();
            });
        }
    }

    @Override
    public void onUserListUpdateNotify(NotifyUserListUpdateInfo notifyUserListUpdateInfo) {
        // The online count shows the server's onlineNum as is.
        int num = notifyUserListUpdateInfo.onlineNum;
        rtvOnline.setText(String.format("%d", num));

        for (NotifyUserListUpdateInfo.UserUpdateInfo userInfo : notifyUserListUpdateInfo.users) {
            Logger.d("onUserListUpdateNotify: " + userInfo.avatar);
            // A delta of -1 (a user left) triggers an extra roster pull.
            if (userInfo.delta == -1) {
                pullUserList();
                break;
            }
        }
        upLoadUserList();

        pullUserList();
    }

    /**
     * Fills three avatar slots from the first page of online users. Index 0 goes to lineSv3, 1 to
     * lineSv2, 2 to lineSv1, and any further entries are ignored.
     */
    private void upLoadUserList() {
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), 1, (i, response) -> {
                if (i == 0 && response.getAttendeeList().size() > 0) {
                    // All three slots are cleared first, so with two attendees lineSv1 ends up
                    // empty. A failed or empty response leaves the old avatars in place.
                    lineSv3.setImageURI("");
                    lineSv2.setImageURI("");
                    lineSv1.setImageURI("");

                    for (int j = 0; j < response.getAttendeeList().size(); j++) {

                        if (j == 0) {
                            lineSv3.setImageURI(response.getAttendeeList().get(0).getAvatar());
                        } else if (j == 1) {
                            lineSv2.setImageURI(response.getAttendeeList().get(1).getAvatar());
                        } else if (j == 2) {
                            lineSv1.setImageURI(response.getAttendeeList().get(2).getAvatar());
                        } else {
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Type 2 handles only this user's own entry. Any other type forwards every listed user to the
     * stage adapter. In both cases the on-stage list is pulled again at the end.
     */
    @Override
    public void onUserStateUpdateNotify(NotifyUserStateUpdateInfo stateUpdateInfo) {

        /**
         * 用户上下台时
         * 区分自己上下台和其它人上下台的处理
         */
        Log.e("test", " onUserStateUpdateNotify  消息: " + stateUpdateInfo);
        if (stateUpdateInfo.type == 2) {

            for (UserInfo userInfo : stateUpdateInfo.users) {
                if (userInfo != null) {
                    if (userInfo.getUserID() == mUserInfo.getUserID()) {
                        Logger.e(mUserInfo.toString());
                        Logger.e(userInfo.toString());
                        Log.e("test", " onUserStateUpdateNotify  mUserInfo.getOnstageState() != info.getOnstageState() 111");
                        if (mUserInfo.getOnstageState() != userInfo.getOnstageState()) {
                            Log.e("test", " onUserStateUpdateNotify  mUserInfo.getOnstageState() != info.getOnstageState() 2222");
                            if (userInfo.getOnstageState() == 2) {
                                Log.e("test", " info.getOnstageState() == 2");
                            } else if (userInfo.getOnstageState() == 1) {

                                // The stage change is applied only when the room creator or this
                                // user made it. Changes by anyone else leave the local role
                                // untouched.
                                if (stateUpdateInfo.operatorUid == KTVRoomManager.getInstance().getRoomInfo().getCreatorId() || stateUpdateInfo.operatorUid == mUserInfo.getUserID()) {

                                    Log.e("test", " onUserStateUpdateNotify  消息: onStageState= 1");
                                    // In the "voice0song" mode showPitch is forced off and any
                                    // open invite dialog is closed, so this path always turns the
                                    // user into an audience member.
                                    if (TextUtils.equals("voice0song", songId)) {
                                        showPitch = false;
                                        if (mInviteOnStageDialog != null && mInviteOnStageDialog.isShowing()) {
                                            mInviteOnStageDialog.dismiss();
                                            mInviteOnStageDialog = null;
                                        }
                                    }

                                    stateGuestAdapter.initUserList();

                                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                                        bottomSheetDialog.dismiss();
                                    }

                                    // When showPitch is set, the user keeps role 2 instead of
                                    // dropping to audience. Note that mUserInfo is not replaced by
                                    // the incoming entry here; only its role changes.
                                    if (showPitch) {
                                        mUserInfo.setRole(2);
                                        updateMyState(mUserInfo.getRole(), "6002", true);
                                    } else {
                                        mUserInfo.setRole(1);
                                        // The mic switch runs only while the mic is unmuted, so a
                                        // muted mic is never toggled back on.
                                        if (!RTCSDKManager.getInstance().isMicMuted()) {
                                            switchMicAndRequestPerMission(null);
                                        }

                                        dataLlMore.setVisibility(View.GONE);
                                        mic.setVisibility(View.GONE);
                                        isVideoUpTpStage = false;
                                        cameraOpen.setVisibility(View.GONE);
                                        cameraSwitch.setVisibility(View.GONE);
                                        console.setVisibility(View.GONE);
                                        dataMessage.setVisibility(View.GONE);
                                        dataMessageAudience.setVisibility(View.VISIBLE);
                                        KTVRoomManager.getInstance().stageOperationSetRtc();
                                        EventBus.getDefault().post(new MessageEvent(9000));
                                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "变为普通观众");
                                    }
                                }
                            }

                        } else if (mUserInfo.getMicIndex() != userInfo.getMicIndex()) {
                            mUserInfo = userInfo;
                            ToastUtil.showCenterToast("已成功切换麦位");
                        }

                        // Runs for this user's entry in every branch, so the helper and the RTC
                        // manager always get the current mUserInfo. The loop stops because only
                        // one entry can match.
                        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
                        break;
                    }
                }
            }
        } else {

            for (UserInfo userInfo : stateUpdateInfo.users) {
                if (userInfo != null) {
                    // The creator's entry also replaces the stored host info, so later host
                    // lookups see the new state.
                    if (userInfo.getUserID() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId()) {
                        RoomUserHelper.getInstance().setHostUserInfo(userInfo);
                    }
                    stateGuestAdapter.onUserStateChange(userInfo);
                }
            }
        }

        pullUserList();

    }

    /**
     * When this screen is on top and the user is not the owner, the finish screen opens with the
     * follow flag, creator and room, and then the room is left. An owner on top gets no action
     * here. When the screen is not on top, the room is left silently and event 9004 carries the
     * follow flag as a string.
     */
    @Override
    public void onRoomCloseNotify() {
        Logger.d("房间关闭");

        if (isActivityTop(KTVRoomActivity.class, this)) {
            if (!mUserInfo.isHomeOwner()) {
                startActivity(new Intent(this, RoomFinishActivity.class)
                        .putExtra("followed", isFollowed)
                        .putExtra("userId", KTVRoomManager.getInstance().getRoomInfo().getCreatorId())
                        .putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                );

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
     * Looks only at the most recent task and compares its top activity's full class name with the
     * given class.
     */
    public static boolean isActivityTop(Class activity, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String cName = cn.getClassName();
        return cName.equals(activity.getName());
    }

    @Override
    public void onRoomStateNotify(NotifyRoomStateUpdateInfo notifyRoomInfo) {
        if (notifyRoomInfo != null) {
            switch (notifyRoomInfo.getType()) {
                // 房间公告
                case 4:
                    if (!TextUtils.isEmpty(notifyRoomInfo.getNotice())) {
                        stateMessageAdapter.addData(new MessageInfo(notifyRoomInfo.getNotice(), 0, "房间公告", null));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setNotice(notifyRoomInfo.getNotice());
                    KTVRoomManager.getInstance().updateRoomInfo(KTVRoomManager.getInstance().getRoomInfo(), "onRoomStateNotify");
                    break;
                // 房间信息
                case 3:
                    KTVRoomManager.getInstance().getRoomInfo().setOpen_status(notifyRoomInfo.getOpen_status());

                    if (mUserInfo.isHomeOwner()) {
                        // For open status 4 the owner refetches the password and room mode. The
                        // room type is "ktv" when the room id starts with "ktv_room_", and "chat"
                        // otherwise.
                        if (KTVRoomManager.getInstance().getRoomInfo().getOpen_status() == 4) {
                            //刷新房间保密，房间密码
                            KtvModel ktvModel = new KtvModel();
                            ktvModel.requestRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_") ? "ktv" : "chat", new Callback<KtvRoomData>() {
                                @Override
                                public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                                    // A missing body or data keeps the previous password and mode.
                                    // Failures are ignored as well.
                                    if (response.body() == null || response.body().getData() == null) {
                                        return;
                                    }
                                    KTVRoomManager.getInstance().getRoomInfo().setPwd(response.body().getData().getPwd());
                                    KTVRoomManager.getInstance().setCreatKtvRoomMode(response.body().getData().getKtvRoomMode());
                                }
                                @Override
                                public void onFailure(Call<KtvRoomData> call, Throwable t) {
                                }
                            });
                        }
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setSong_status(notifyRoomInfo.getSong_status());
                    KTVRoomManager.getInstance().getRoomInfo().setSubject(notifyRoomInfo.getSubject());
                    KTVRoomManager.getInstance().getRoomInfo().setCoverImg(notifyRoomInfo.getCoverImg());
                    KTVRoomManager.getInstance().getRoomInfo().setAllowVideo(notifyRoomInfo.getAllowVideo());

                    KTVRoomManager.getInstance().updateRoomInfo(KTVRoomManager.getInstance().getRoomInfo(), "onRoomStateNotify");
                    // The cover replaces the background only while no song is set, so a song's
                    // album art is not overwritten.
                    if (TextUtils.isEmpty(songId)) {

                        GlideImageLoader.getInstance().displayImageCrop(notifyRoomInfo.getCoverImg(), ivBg);

                    }
                    break;
                // 房间歌曲原唱伴奏
                case 2:
                    // The originPlay value is pushed to the song helper, the player and the room
                    // manager.
                    RoomSongHelper.updateOriginPlay(notifyRoomInfo.getOriginPlay());
                    ZGKTVPlayerManager.getInstance().setAudioOrigin(notifyRoomInfo.getOriginPlay() == 0);
                    KTVRoomManager.getInstance().setOriginal(notifyRoomInfo.getOriginPlay() == 1);
                    if (mUserInfo.isAudience()) {
                        return;
                    }
                    ZGKTVPlayerManager.getInstance().setAudioOrigin(notifyRoomInfo.getOriginPlay() == 0);
                    break;
            }
        }
    }

    /**
     * After a reconnect, room data is reloaded through reLoadApi.
     */
    @Override
    public void onRoomReconnected() {
        Logger.d("onRoomReconnected: ");
        reLoadApi();
    }
}
