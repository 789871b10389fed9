package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.custom.UserListDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private UserInfo mUserInfo;
    private String songId;
    private ChatMusicPlayMenu mMusicPlayerMenu;
    private int isFollowed;

    /**
     * Asks for confirmation before a host leaves the host seat. Cancelling does nothing.
     */
    public void showHostUnStageDialog(final UserInfo userInfo) {
        DialogUtil.commonDialog(mContext, new DialogInfo("确定主持席下麦？", "下麦后，将不能再房间进行实时语音对话聊天", "撤出主持席", "取消"), new DialogUtil.OnClickTwoListener() {
            @Override
            public void onSure() {
                // This branch runs when the host being removed is the creator of the current song.
                // That song must be ended before the seat is released.
                if (RoomSongHelper.getSongCreatorId() == userInfo.getUserID()) {
                    if (mUserInfo.isHomeOwner()) {
                        // TextUtils.equals is null-safe. A null songId does not match here and
                        // falls through to NextSong.
                        if (TextUtils.equals("voice0song", songId)) {
                            deleteControlWheat(false);
                        } else {
                            NextSong("主持人下麦");
                        }
                        // Mic index 9 is the host seat, which is why underStage sends index 9 to
                        // this dialog.
                        unStageStage(mUserInfo.getUserID(), userInfo.getUserID(), 9);
                    } else {
                        NextSong("主持人下麦");
                        unStageStage(mUserInfo.getUserID(), mUserInfo.getUserID(), 9);
                    }
                } else {
                    unStageStage(mUserInfo.getUserID(), userInfo.getUserID(), 9);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private boolean isPlaying = false;
    private TextView tvFollow;
    private Dialog mMicOperationDialog;
    private UserListDialog waitUserDialog;
    private IExecuteCallback mIExecuteCallback;
    private Context mContext;
    /**
     * -1 means the count is unknown. It stays -1 until a query returns a body and is reset to -1
     * on failure.
     */
    private int ResidueCount = -1;//鲜花剩余数量
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private KtvRoomAnnouncementDialog chatRoomAnnouncementDialog;

    /**
     * Opens the seat list for micIndex. Joining and leaving both dismiss the list first.
     */
    private void showWaitListDialog(int micIndex) {
        waitUserDialog = new UserListDialog(micIndex);
        waitUserDialog.setOnStageListener(new UserListDialog.OnStageListener() {
            @Override
            public void onStage() { // 上麦
                // The dialog is dismissed only if it exists and is showing, before any stage
                // action runs.
                if (waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                    waitUserDialog.dismiss();
                }
                // Onstage state 2 leads to the leave-stage dialogs instead of a join.
                if (RoomUserHelper.getInstance().getMyUserInfo().getOnstageState() == 2) {
                    if (mUserInfo.isHost()) {
                        showHostUnStageDialog(mUserInfo);
                    } else {
                        showUnderStageDialog(mUserInfo.getUserID(), mUserInfo);
                    }
                } else {
                    // Seats are counted only when the room's on-stage status is 1. Otherwise the
                    // request always goes through the wait row.
                    if (KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus() == 1) {
                        HashMap<Long, UserInfo> userModelMap = RoomUserHelper.getInstance().getUserModelMap();
                        if (userModelMap != null && userModelMap.size() > 0) {
                            Iterator<HashMap.Entry<Long, UserInfo>> iterator = userModelMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                HashMap.Entry<Long, UserInfo> userInfoEntry = iterator.next();
                                UserInfo userInfo= userInfoEntry.getValue();
                                // Removal goes through the iterator, so the map can be changed
                                // during the loop without a ConcurrentModificationException. After
                                // the loop the map holds no entries with mic index 8 or 9, so its
                                // size counts only the other seats.
                                if(userInfo.getMicIndex()==8||userInfo.getMicIndex()==9){
                                    iterator.remove();
                                }
                            }
                        }
                        if (userModelMap != null) {
                            // With fewer than 8 of those seats taken, the user is offered a seat
                            // with position -1. Otherwise the user is put on or taken off the wait
                            // row instead.
                            if (userModelMap.size() < 8) {
                                showOnStageDialog(-1);
                            } else {
                                if (mUserInfo.getWaitState() == 2) {
                                    KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 1);
                                } else {
                                    KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 2);
                                }
                            }
                        }
                    } else {
                        if (mUserInfo.getWaitState() == 2) {
                            KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 1);
                        } else {
                            KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 2);
                        }
                    }
                }
            }

            @Override
            public void underStage(UserInfo userInfo) { //下麦
                if (waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                    waitUserDialog.dismiss();
                }
                if (userInfo.getMicIndex() == 9) {
                    showHostUnStageDialog(userInfo);
                } else {
                    // The song advances only when the leaving user created it, and before the seat
                    // is released.
                    if (RoomSongHelper.getSongCreatorId() == userInfo.getUserID()) {
                        NextSong("下麦切歌");
                    }
                    unStageStage(mUserInfo.getUserID(), userInfo.getUserID(), userInfo.getMicIndex());
                }
            }
        });
        waitUserDialog.show(getSupportFragmentManager(), waitUserDialog.getTag());
    }

    private void showUnderStageDialog(long fromUserId, final UserInfo userInfo) {
        // The dialog is built once and reused while the field is non-null. Its listeners keep the
        // fromUserId and userInfo from the call that built it. Both buttons null the field so the
        // next call builds it again.
        if (mMicOperationDialog == null) {
            mMicOperationDialog = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
            mMicOperationDialog.setCanceledOnTouchOutside(true);
            mMicOperationDialog.setCancelable(true);
            mMicOperationDialog.setContentView(R.layout.chat_dialog_mic_operation);
            mMicOperationDialog.findViewById(R.id.leave_stage).setOnClickListener(v -> {
                if (RoomSongHelper.getSongCreatorId() == userInfo.getUserID()) {
                    NextSong("下麦切歌");
                }
                unStageStage(fromUserId, userInfo.getUserID(), userInfo.getMicIndex());
                mMicOperationDialog.dismiss();
                mMicOperationDialog = null;
            });
            mMicOperationDialog.findViewById(R.id.cancel).setOnClickListener(v -> {
                mMicOperationDialog.dismiss();
                mMicOperationDialog = null;
            });
        }
        mMicOperationDialog.show();
    }

    public void showOnStageDialog(final int position) {
        new DialogUtil().showOnStageDialog(mContext, new DialogUtil.OnClickTwoListener() {
            @Override
            public void onCancel() {
                // Cancelling with wait state 2 sends row status 1, the same call the seat button
                // makes for that state.
                if (mUserInfo.getWaitState() == 2) {
                    KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 1);
                } else {
                    ToastUtil.showCenterToast("您已取消上麦");
                }
            }

            @Override
            public void onSure() {
                // The microphone permission is requested only when it is missing. A partial grant
                // (all == false) is reported as a failure.
                if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_record_audio)) {
                    onStageState(position);
                } else {
                    XXPermissions.with(mContext)
                            .permission(PermissionsUtil.permission_record_audio)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        onStageState(position);
                                    } else {
                                        ToastUtil.showCenterToast("麦克风权限打开失败，上麦失败");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A plain denial stays silent. The toast shows only when the
                                    // permission is permanently denied.
                                    if (never) {
                                        ToastUtil.showCenterToast("麦克风权限打开失败，上麦失败");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Joins as the current user on both sides of the operation. Results go to mIExecuteCallback.
     */
    private void onStageState(int position) {
        KTVRoomManager.getInstance().onChatStageOperation(mUserInfo.getUserID(), mUserInfo.getUserID(), position, mIExecuteCallback);
    }

    /**
     * fromUserId is the user acting and mUserId the user whose seat at position is released.
     */
    private void unStageStage(long fromUserId, long mUserId, int position) {
        KTVRoomManager.getInstance().offChatStageOperation(fromUserId, mUserId, position, mIExecuteCallback);
    }

    private void closePerform() {
        DialogUtil.commonDialog(this, new DialogInfo("确定要关闭表演区吗？","关闭后，成员将无法点歌","确认","取消"), new DialogUtil.OnClickTwoListener() {
            @Override
            public void onSure() {
                // Nothing happens unless the player menu is showing. The menu is hidden and the
                // song info cleared before status 0 is sent. Playback is stopped only if songId is
                // the song that is playing.
                if (mMusicPlayerMenu.getVisibility() == View.VISIBLE) {
                    mMusicPlayerMenu.orderSong();
                    mMusicPlayerMenu.setVisibility(View.GONE);
                    RoomSongHelper.removeSongInfo();
                    changePerformStatus(0);
                    //停止当前播放的歌曲
                    if (ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                        // The timer task is stopped before the player, then the song is removed.
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                        ZGKTVPlayerManager.getInstance().removeSong(songId);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Fetches the remaining flowers into ResidueCount asynchronously.
     */
    private void queryFlowerCount() {
        //查询有几朵花的数量
        new SongRecordModel().queryFlowerCount(new Callback<FlowerCount>() {
            @Override
            public void onResponse(Call<FlowerCount> call, Response<FlowerCount> response) {
                // A response without a body leaves the previous count unchanged.
                if (response != null && response.body() != null) {
                    ResidueCount = response.body().getData().getLastFlowers();
                }
            }

            @Override
            public void onFailure(Call<FlowerCount> call, Throwable t) {
                ResidueCount = -1;
            }
        });
    }

    private void showGiftDialog() {
        KtvRoomGiftDialog giftDialog = new KtvRoomGiftDialog(this);
        giftDialog.show(getSupportFragmentManager(), giftDialog.getTag());
        ktvRoomGiftDialog = giftDialog;
    }

    private void showAnnouncement() {
        // The local variable shadows the field. The field is set after show so it refers to the
        // dialog just opened.
        KtvRoomAnnouncementDialog chatRoomAnnouncementDialog = new KtvRoomAnnouncementDialog(this);
        chatRoomAnnouncementDialog.show(getSupportFragmentManager(), chatRoomAnnouncementDialog.getTag());
        this.chatRoomAnnouncementDialog = chatRoomAnnouncementDialog;
    }

    private void setFollowed() {
        // 0 means not followed and sends a follow request. Any other value sends a cancel request.
        if (isFollowed == 0) {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.doFollowUser(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.body() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // Only code 200 flips isFollowed and the follow button. Other codes show
                        // the server's msg. A network failure changes nothing.
                        if (jsonObject.getInteger("code") == 200) {
                            isFollowed = 1;
                            tvFollow.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showCenterToast(jsonObject.getString("msg"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            }, (int) RoomUserHelper.getInstance().getHostUserInfo().getUserID());
        } else {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.doCancelFollowUser(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.body() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getInteger("code") == 200) {
                            isFollowed = 0;
                            tvFollow.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showCenterToast(jsonObject.getString("msg"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            }, (int) RoomUserHelper.getInstance().getHostUserInfo().getUserID());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestAttentionUser() {
        // The attention query is skipped when there is no host user info.
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.requestIsAttention(new Callback<IsAttention>() {


                @Override
                public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                    if (response != null && response.body() != null) {
                        IsAttention isAttention = response.body();
                        isFollowed = isAttention.getData().getFollowed();
                        // The follow button shows only for 0. Any other value hides it.
                        tvFollow.setVisibility(isFollowed == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<IsAttention> call, Throwable t) {
                }
            }, (int) RoomUserHelper.getInstance().getHostUserInfo().getUserID());
        }
    }

    private void changePerformStatus(int status) {
        RoomAPI.setRoomPerformStatus(status, code -> {
            // Only code 0 gets a toast. Other codes are silent.
            if (code == 0) {
                ToastUtil.showCenterToast("表演区"+(status==1?"开启":"关闭")+"成功");
            }
        });
    }

}
