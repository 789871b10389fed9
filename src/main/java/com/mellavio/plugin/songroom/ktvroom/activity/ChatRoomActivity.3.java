package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.shape.view.ShapeTextView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;

public class ChatRoomActivity extends BaseActivity
implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private ChatMusicPlayMenu mMusicPlayerMenu;
    private BottomSheetDialog moreDialog;
    private UserInfo mUserInfo;
    private Context mContext;

    /**
     * Builds a new settings sheet on every call. Rows that only the room owner may use are hidden
     * for other users. The black-list row is never hidden. Each row dismisses this sheet before it
     * opens the next dialog or activity, so only one sheet is on screen at a time.
     */
    private void showMoreDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_setting, null);
        BottomSheetDialog moreDialog = new BottomSheetDialog(mContext);
        moreDialog.setContentView(view);
        // The parent exists only after setContentView. Making it transparent means only the
        // inflated layout's own background is drawn.
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        moreDialog.show();

        ConstraintLayout performLayout = moreDialog.findViewById(R.id_2.perform_layout);
        if (mUserInfo.isHomeOwner()) {
            performLayout.setVisibility(View.VISIBLE);
        } else {
            performLayout.setVisibility(View.GONE);
        }
        Switch performSwitch = moreDialog.findViewById(R.id_2.switch_perform);
        // The initial state is set before the listener is attached, so this setChecked does not
        // trigger changePerformStatus or closePerform.
        performSwitch.setChecked(mMusicPlayerMenu.getVisibility() == View.VISIBLE);
        performSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // This acts only when the menu is hidden, so a repeated checked event does not
                // send changePerformStatus(1) twice.
                if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                    mMusicPlayerMenu.setVisibility(View.VISIBLE);
                    changePerformStatus(1);
                }
            } else {
                // Unchecking closes the sheet first and then ends the perform state.
                if (moreDialog.isShowing()) moreDialog.dismiss();
                closePerform();
            }
        });

        LinearLayout linearLayout = moreDialog.findViewById(R.id_2.chat_edit_room_name_layout);
        if (mUserInfo.isHomeOwner()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        TextView roomName = moreDialog.findViewById(R.id_2.room_name);
        roomName.setText(KTVRoomManager.getInstance().getRoomInfo().getSubject());
        // Single debouncing drops rapid repeat taps, so one tap opens only one rename dialog.
        ClickUtils.applySingleDebouncing(roomName, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showEditRoomName();
        });

        RelativeLayout editRoomImage = moreDialog.findViewById(R.id_2.chat_edit_room_image_layout);
        if (mUserInfo.isHomeOwner()) {
            editRoomImage.setVisibility(View.VISIBLE);
        } else {
            editRoomImage.setVisibility(View.GONE);
        }
        ImageView imageView = moreDialog.findViewById(R.id_2.room_cover);
        Glide.with(mContext)
                .load(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(imageView);
        ClickUtils.applySingleDebouncing(imageView, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showSelectImage();
        });

        LinearLayout roomPermissionLayout = moreDialog.findViewById(R.id_2.chat_room_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            roomPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            roomPermissionLayout.setVisibility(View.GONE);
        }
        TextView roomPermission = moreDialog.findViewById(R.id_2.room_permission);
        // open_status: 0 private, 1 public, 2 mutual follow, 3 followed by me, 4 password
        int open_status = KTVRoomManager.getInstance().getRoomInfo().getOpen_status();
        // Any open_status outside 0–4 leaves the text as the layout defines it.
        switch (open_status) {
            case 0:
                roomPermission.setText("私密房间");
                break;
            case 1:
                roomPermission.setText("公开房间");
                break;
            case 2:
                roomPermission.setText("互相关注的人");
                break;
            case 3:
                roomPermission.setText("我关注的人");
                break;
            case 4:
                roomPermission.setText("密码房间");
                break;
            default:
                break;
        }
        ClickUtils.applySingleDebouncing(roomPermissionLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showRoomPermissionDialog();
        });

        ConstraintLayout roomSongPermissionLayout = view.findViewById(R.id_2.room_song_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            roomSongPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            roomSongPermissionLayout.setVisibility(View.GONE);
        }
        TextView roomSongPermission = view.findViewById(R.id_2.room_song_permission);
        // Only song_status 1 means anyone may pick songs. Any other value shows the owner-and-host
        // text.
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            roomSongPermission.setText("所有人可点歌");
        } else {
            roomSongPermission.setText("房主和主持人可点歌");
        }
        ClickUtils.applySingleDebouncing(roomSongPermissionLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showRoomSongPermissionDialog();
        });

        ConstraintLayout announcementLayout = moreDialog.findViewById(R.id_2.chat_room_announcement_layout);
        if (mUserInfo.isHomeOwner()) {
            announcementLayout.setVisibility(View.VISIBLE);
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
        ClickUtils.applySingleDebouncing(announcementLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            startActivity(new Intent(mContext, RoomBulletinActivity.class));
        });

        RelativeLayout blackListLayout = moreDialog.findViewById(R.id_2.black_list_layout);
        ClickUtils.applySingleDebouncing(blackListLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            Intent intent = new Intent(mContext, RoomBlackListActivity.class);
            intent.putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
            startActivity(intent);
        });

        RelativeLayout onWheatLayout = moreDialog.findViewById(R.id_2.on_wheat_layout);
        if (mUserInfo.isHomeOwner()) {
            onWheatLayout.setVisibility(View.VISIBLE);
        } else {
            onWheatLayout.setVisibility(View.GONE);
        }
        ClickUtils.applySingleDebouncing(onWheatLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreDialog.isShowing()) moreDialog.dismiss();
                showRoomOnStageDialog();
            }
        });
        TextView tvOnWheat = moreDialog.findViewById(R.id_2.tv_on_wheat);
        // Only onStageStatus 1 means automatic stage filling. Any other value shows admin
        // approval.
        tvOnWheat.setText((1 == KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus()) ?  "自动补麦" : "管理员批准上麦" );

        ShapeTextView dissolveChatRoom = moreDialog.findViewById(R.id_2.dissolve_chat_room);
        if (mUserInfo.isHomeOwner()) {
            dissolveChatRoom.setVisibility(View.VISIBLE);
        } else {
            dissolveChatRoom.setVisibility(View.GONE);
        }
        ClickUtils.applySingleDebouncing(dissolveChatRoom, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            // The sheet closes first. The room is dissolved only if the user confirms; cancel does
            // nothing.
            DialogUtil.commonDialog(mContext,
                    new DialogInfo("确定解散歌房", "解散后，所有成员将会被强制移除歌房。",
                            "解散歌房", "取消"),
                    new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            closeRoom();
                        }

                        @Override
                        public void onCancel() {}
                    });
        });

        // The field is assigned only after every view is wired. A sheet built by an earlier call
        // is replaced here without being dismissed.
        this.moreDialog = moreDialog;
    }

    /**
     * Song-permission picker. Value 1 lets everyone pick songs and 2 limits picking to the owner
     * and hosts, matching the check on song_status in showMoreDialog. Exactly one checkmark is
     * visible at a time. INVISIBLE keeps each row's space, so the rows do not shift.
     */
    private void showRoomSongPermissionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout
                .dialog_select_song_permission_ktv, null);
        BottomSheetDialog selectSongPermissionDialog = new BottomSheetDialog(mContext);
        selectSongPermissionDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        selectSongPermissionDialog.show();

        RelativeLayout allSelectSong = view.findViewById(R.id_2.all_select_song);
        ImageView ivSelectOne = view.findViewById(R.id_2.iv_select_one);
        RelativeLayout onlySelectSong = view.findViewById(R.id_2.only_select_song);
        ImageView ivSelectTwo = view.findViewById(R.id_2.iv_select_two);
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            ivSelectOne.setVisibility(View.VISIBLE);
            ivSelectTwo.setVisibility(View.INVISIBLE);
        } else {
            ivSelectTwo.setVisibility(View.VISIBLE);
            ivSelectOne.setVisibility(View.INVISIBLE);
        }
        allSelectSong.setOnClickListener(v -> RoomAPI.setSelectSongStatus(mUserInfo.getUserID(), 1, code -> {
            // The checkmarks change and the dialog closes only when the request returns 0. On any
            // other code both stay as they were, so the user can retry.
            if (code == 0) {
                if (ivSelectTwo.getVisibility() == View.VISIBLE) {
                    ivSelectTwo.setVisibility(View.INVISIBLE);
                }
                ivSelectOne.setVisibility(View.VISIBLE);
                if (selectSongPermissionDialog.isShowing()) selectSongPermissionDialog.dismiss();
            }
        }));
        onlySelectSong.setOnClickListener(v -> RoomAPI.setSelectSongStatus(mUserInfo.getUserID(), 2, code -> {
            if (code == 0) {
                if (ivSelectOne.getVisibility() == View.VISIBLE) {
                    ivSelectOne.setVisibility(View.INVISIBLE);
                }
                ivSelectTwo.setVisibility(View.VISIBLE);
                if (selectSongPermissionDialog.isShowing()) selectSongPermissionDialog.dismiss();
            }
        }));
        View cancelView = view.findViewById(R.id_2.cancel);
        cancelView.setOnClickListener(v -> {
            if (selectSongPermissionDialog.isShowing()) selectSongPermissionDialog.dismiss();
        });
    }

    /**
     * Picker for how users get on stage: 1 for automatic, 2 for admin approval. Only one checkmark
     * is visible at a time.
     */
    private void showRoomOnStageDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_room_on_stage, null);
        BottomSheetDialog menuDialog = new BottomSheetDialog(mContext);
        menuDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        menuDialog.show();
        ConstraintLayout approveLayout = view.findViewById(R.id_2.approve_layout);
        ImageView selectApprove = view.findViewById(R.id_2.select_approve);
        ConstraintLayout automaticLayout = view.findViewById(R.id_2.automatic_layout);
        ImageView selectAutomatic = view.findViewById(R.id_2.select_automatic);
        if (KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus() == 1) {
            selectAutomatic.setVisibility(View.VISIBLE);
            selectApprove.setVisibility(View.GONE);
        } else {
            selectAutomatic.setVisibility(View.GONE);
            selectApprove.setVisibility(View.VISIBLE);
        }
        // stage status: 1 automatic, 2 approved by admin
        ClickUtils.applySingleDebouncing(approveLayout, v -> {
            // Tapping the option that is already selected sends no request.
            if (selectApprove.getVisibility() == View.VISIBLE) return;
            RoomAPI.setRoomStageStatus(2, code -> {
                if (code == 0) {
                    ToastUtil.showCenterToast("上麦方式修改成功");
                    selectAutomatic.setVisibility(View.GONE);
                    selectApprove.setVisibility(View.VISIBLE);
                    if (menuDialog.isShowing()) menuDialog.dismiss();
                }
            });
        });
        ClickUtils.applySingleDebouncing(automaticLayout, v -> {
            if (selectAutomatic.getVisibility() == View.VISIBLE) return;
            RoomAPI.setRoomStageStatus(1, code -> {
                if (code == 0) {
                    ToastUtil.showCenterToast("上麦方式修改成功");
                    selectAutomatic.setVisibility(View.VISIBLE);
                    selectApprove.setVisibility(View.GONE);
                    if (menuDialog.isShowing()) menuDialog.dismiss();
                }
            });
        });
    }

    /**
     * Room-visibility picker. The checkmarks map to open_status values as follows: one is public
     * (1), two is password (4), three is followed by me (3), four is mutual follow (2) and five is
     * private (0).
     */
    private void showRoomPermissionDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_room_permission_ktv, null);
        BottomSheetDialog menuDialog = new BottomSheetDialog(mContext);
        menuDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        menuDialog.show();
        RelativeLayout publicButton = view.findViewById(R.id_2.relative_public);
        ImageView ivSelectOne = view.findViewById(R.id_2.iv_select_one);
        RelativeLayout passwordButton = view.findViewById(R.id_2.relative_password);
        ImageView ivSelectTwo = view.findViewById(R.id_2.iv_select_two);
        RelativeLayout followButton = view.findViewById(R.id_2.relative_follow);
        ImageView ivSelectThree = view.findViewById(R.id_2.iv_select_three);
        RelativeLayout relativeMutualConcern = view.findViewById(R.id_2.relative_mutual_concern);
        ImageView ivSelectFour = view.findViewById(R.id_2.iv_select_four);
        RelativeLayout privateButton = view.findViewById(R.id_2.relative_private);
        ImageView ivSelectFive = view.findViewById(R.id_2.iv_select_five);
        // Only the mark for the current status is made visible here. An unknown status shows no
        // checkmark at all.
        switch (KTVRoomManager.getInstance().getRoomInfo().getOpen_status()) {
            case 0:
                ivSelectFive.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivSelectOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivSelectFour.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivSelectThree.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivSelectTwo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Every option except password sends a null password. On code 0, each option shows its own
        // mark, hides the other four and closes the dialog. On any other code nothing changes.
        publicButton.setOnClickListener(v -> RoomAPI.setRoomOpenStatus(1, null, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("修改房间权限成功");
                ivSelectOne.setVisibility(View.VISIBLE);
                if (ivSelectTwo.getVisibility() == View.VISIBLE) ivSelectTwo.setVisibility(View.INVISIBLE);
                if (ivSelectThree.getVisibility() == View.VISIBLE) ivSelectThree.setVisibility(View.INVISIBLE);
                if (ivSelectFour.getVisibility() == View.VISIBLE) ivSelectFour.setVisibility(View.INVISIBLE);
                if (ivSelectFive.getVisibility() == View.VISIBLE) ivSelectFive.setVisibility(View.INVISIBLE);
                if (menuDialog.isShowing()) menuDialog.dismiss();
            }
        }));
        // The password dialog is prefilled with the current room password. The request for status
        // 4 is sent only after the user submits a password in that dialog.
        passwordButton.setOnClickListener(v -> DialogUtil.showRoomPasswordDialog(this, true, KTVRoomManager.getInstance().getRoomInfo().getPwd(),
                password -> RoomAPI.setRoomOpenStatus(4, password, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("修改房间权限成功");
                ivSelectTwo.setVisibility(View.VISIBLE);
                if (ivSelectOne.getVisibility() == View.VISIBLE) ivSelectOne.setVisibility(View.INVISIBLE);
                if (ivSelectThree.getVisibility() == View.VISIBLE) ivSelectThree.setVisibility(View.INVISIBLE);
                if (ivSelectFour.getVisibility() == View.VISIBLE) ivSelectFour.setVisibility(View.INVISIBLE);
                if (ivSelectFive.getVisibility() == View.VISIBLE) ivSelectFive.setVisibility(View.INVISIBLE);
                if (menuDialog.isShowing()) menuDialog.dismiss();
            }
        })));
        followButton.setOnClickListener(v -> RoomAPI.setRoomOpenStatus(3, null, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("修改房间权限成功");
                ivSelectThree.setVisibility(View.VISIBLE);
                if (ivSelectOne.getVisibility() == View.VISIBLE) ivSelectOne.setVisibility(View.INVISIBLE);
                if (ivSelectTwo.getVisibility() == View.VISIBLE) ivSelectTwo.setVisibility(View.INVISIBLE);
                if (ivSelectFour.getVisibility() == View.VISIBLE) ivSelectFour.setVisibility(View.INVISIBLE);
                if (ivSelectFive.getVisibility() == View.VISIBLE) ivSelectFive.setVisibility(View.INVISIBLE);
                if (menuDialog.isShowing()) menuDialog.dismiss();
            }
        }));
        relativeMutualConcern.setOnClickListener(v -> RoomAPI.setRoomOpenStatus(2, null, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("修改房间权限成功");
                ivSelectFour.setVisibility(View.VISIBLE);
                if (ivSelectOne.getVisibility() == View.VISIBLE) ivSelectOne.setVisibility(View.INVISIBLE);
                if (ivSelectTwo.getVisibility() == View.VISIBLE) ivSelectTwo.setVisibility(View.INVISIBLE);
                if (ivSelectThree.getVisibility() == View.VISIBLE) ivSelectThree.setVisibility(View.INVISIBLE);
                if (ivSelectFive.getVisibility() == View.VISIBLE) ivSelectFive.setVisibility(View.INVISIBLE);
                if (menuDialog.isShowing()) menuDialog.dismiss();
            }
        }));
        privateButton.setOnClickListener(v -> RoomAPI.setRoomOpenStatus(0, null, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("修改房间权限成功");
                ivSelectFive.setVisibility(View.VISIBLE);
                if (ivSelectOne.getVisibility() == View.VISIBLE) ivSelectOne.setVisibility(View.INVISIBLE);
                if (ivSelectTwo.getVisibility() == View.VISIBLE) ivSelectTwo.setVisibility(View.INVISIBLE);
                if (ivSelectFour.getVisibility() == View.VISIBLE) ivSelectFour.setVisibility(View.INVISIBLE);
                if (ivSelectThree.getVisibility() == View.VISIBLE) ivSelectThree.setVisibility(View.INVISIBLE);
                if (menuDialog.isShowing()) menuDialog.dismiss();
            }
        }));
        View cancelView = view.findViewById(R.id_2.cancel);
        cancelView.setOnClickListener(v -> {
            if (menuDialog.isShowing()) menuDialog.dismiss();
        });
    }

    /**
     * The new name goes into the cached room info inside the request callback, so the next
     * settings sheet reads it from there.
     */
    private void showEditRoomName() {
        DialogUtil.showEditRoomNameDialog(this,
                newName -> RoomAPI.updateRoom(newName, "", code ->  KTVRoomManager.getInstance().getRoomInfo().setSubject(newName)));
    }

}
