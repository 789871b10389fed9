package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.DialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private Context mContext;

    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private KtvRoomAnnouncementDialog ktvRoomAnnouncementDialog;

    private BottomSheetDialog moreDialog;
    private UserInfo mUserInfo;

    private TextView tvFollow;

    /**
     * 0 means the host is not followed. It is set from requestIsAttention and from the follow and
     * cancel replies.
     */
    private int isFollowed;
    // -1: not queried, -2: query in progress, otherwise the remaining flower count
    private int ResidueCount = -1;

    /**
     * Guards against overlapping requests. ResidueCount is -2 only while a query is in flight, so
     * a repeat call returns at once. A stored count or -1 lets a new query start, so each call
     * after a finished one refreshes the count.
     */
    private void queryFlowerCount() {
        if (ResidueCount <= -2) {
            return;
        }
        ResidueCount = -2;
        SongRecordModel model = new SongRecordModel();
        model.queryFlowerCount(new Callback<FlowerCount>() {
            @Override
            public void onResponse(Call<FlowerCount> call, Response<FlowerCount> response) {
                if (response != null && response.body() != null) {
                    FlowerCount flowerCount = response.body();
                    ResidueCount = flowerCount.getData().getLastFlowers();
                }
            }

            @Override
            public void onFailure(Call<FlowerCount> call, Throwable t) {
                // Failure goes back to -1, the "not queried" value, so a later call can try again
                // instead of staying blocked at -2.
                ResidueCount = -1;
            }
        });
    }

    /**
     * A new gift dialog is created on every call; the field keeps the latest one.
     */
    private void showGiftDialog() {
        KtvRoomGiftDialog ktvRoomGiftDialog = new KtvRoomGiftDialog(this);
        ktvRoomGiftDialog.show(getSupportFragmentManager(), ktvRoomGiftDialog.getTag());
        this.ktvRoomGiftDialog = ktvRoomGiftDialog;
    }

    //房间公告
    private void showAnnouncement() {
        KtvRoomAnnouncementDialog ktvRoomAnnouncementDialog = new KtvRoomAnnouncementDialog(this);
        ktvRoomAnnouncementDialog.show(getSupportFragmentManager(), ktvRoomAnnouncementDialog.getTag());
        this.ktvRoomAnnouncementDialog = ktvRoomAnnouncementDialog;
    }

    /**
     * Toggles the follow state of the room host. An isFollowed of 0 sends a follow request; any
     * other value sends a cancel. The local flag and the follow button change only when the reply
     * has code 200. Other codes show the server's msg text.
     */
    private void setFollowed() {
        if (isFollowed == 0) {
            SongRecordModel model = new SongRecordModel();
            model.doFollowUser(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.body() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getInteger("code") == 200) {
                            // tvFollow is shown only while the user is not following, so it hides
                            // once the follow succeeds.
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
            SongRecordModel model = new SongRecordModel();
            model.doCancelFollowUser(new Callback<String>() {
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

    /**
     * The host id is read from getHostUserInfo when the request is built, so there is nothing to
     * ask about until host info exists.
     */
    private void requestAttentionUser() {
        if (RoomUserHelper.getInstance().getHostUserInfo() == null) {
            return;
        } else {
            SongRecordModel model = new SongRecordModel();
            model.requestIsAttention(new Callback<IsAttention>() {
                @Override
                public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                    if (response != null && response.body() != null) {
                        IsAttention isAttention = response.body();
                        isFollowed = isAttention.getData().getFollowed();
                        // Same rule as setFollowed: the follow button is visible only when the
                        // flag is exactly 0.
                        tvFollow.setVisibility(isFollowed == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<IsAttention> call, Throwable t) {

                }
            }, (int) RoomUserHelper.getInstance().getHostUserInfo().getUserID());
        }
    }

    /**
     * Builds a new settings sheet on every call. The name, cover, access, song permission,
     * bulletin and video rows are shown only to the room owner. The black list row is shown to
     * everyone.
     */
    private void showMoreDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_ktv_set, null);

        BottomSheetDialog moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(inflate);
        // After setContentView the inflated view's parent is the sheet's own container. Making it
        // transparent lets the layout's own background show.
        FrameLayout parent = (FrameLayout) inflate.getParent();
        if (parent != null) {
            parent.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        moreDialog.show();
        ConstraintLayout roomNameLayout = inflate.findViewById(R.id.edit_room_name_layout);
        if (mUserInfo.isHomeOwner()) {
            roomNameLayout.setVisibility(View.VISIBLE);
        } else {
            roomNameLayout.setVisibility(View.GONE);
        }
        TextView roomName = inflate.findViewById(R.id.room_name);
        roomName.setText(KTVRoomManager.getInstance().getRoomInfo().getSubject());
        // Each row ignores fast repeat taps and closes this sheet before opening the next screen,
        // so two sheets are never stacked.
        roomName.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            showEditRoomName();
        });

        RelativeLayout coverLayout = inflate.findViewById(R.id.edit_room_image_layout);
        if (mUserInfo.isHomeOwner()) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
        ImageView roomCover = inflate.findViewById(R.id.room_cover);
        // CenterCrop runs before RoundedCorners, so the 3-pixel corner radius is applied to the
        // cropped image.
        Glide.with(mContext).load(KTVRoomManager.getInstance().getRoomInfo().getCoverImg()).apply((new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(3))))
                .into(roomCover);
        roomCover.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            showSelectImage();
        });
        RelativeLayout blackListView = inflate.findViewById(R.id.rl_black_list);
        blackListView.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            moreDialog.dismiss();
            Intent intent = new Intent(this, RoomBlackListActivity.class);
            // The room id goes to RoomBlackListActivity under the "roomId" key; the reader must
            // use the same key.
            intent.putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
            startActivity(intent);
        });

        TextView count = inflate.findViewById(R.id.tv_count);
        ConstraintLayout permissionContainer = inflate.findViewById(R.id.room_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            permissionContainer.setVisibility(View.VISIBLE);
        } else {
            permissionContainer.setVisibility(View.GONE);
        }
        TextView permission = inflate.findViewById(R.id.room_permission);
        int open_status = KTVRoomManager.getInstance().getRoomInfo().getOpen_status();
        switch (open_status) {
            case 0:
                permission.setText("私密房间");
                break;
            case 1:
                permission.setText("公开房间");
                break;
            case 2:
                permission.setText("互相关注的人");
                break;
            case 3:
                permission.setText("我关注的人");
                break;
            case 4:
                permission.setText("密码房间");
                break;
        }
        permissionContainer.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            showRoomPermissionDialog();
        });

        ConstraintLayout songPermissionLayout = inflate.findViewById(R.id.room_song_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            songPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            songPermissionLayout.setVisibility(View.GONE);
        }
        TextView tv_song_permission = inflate.findViewById(R.id.room_song_permission);
        // Only song_status 1 means everyone may pick songs. Every other value is shown as owner
        // and host only. The song permission dialog sends 1 or 2.
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            tv_song_permission.setText("所有人可点歌");
        } else {
            tv_song_permission.setText("房主和主持人可点歌");
        }
        songPermissionLayout.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            showRoomSongPermissionDialog();
        });

        ConstraintLayout bulletinLayout = inflate.findViewById(R.id.room_announcement_layout);
        if (mUserInfo.isHomeOwner()) {
            bulletinLayout.setVisibility(View.VISIBLE);
        } else {
            bulletinLayout.setVisibility(View.GONE);
        }
        bulletinLayout.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            Intent intent = new Intent(this, RoomBulletinActivity.class);
            startActivity(intent);
        });


        Switch switchview = inflate.findViewById(R.id.allow_video_wheat);
        ((View) switchview.getParent()).setVisibility(mUserInfo.isHomeOwner() ? View.VISIBLE : View.GONE);
        // The initial state is set before the listener is attached, so opening the sheet does not
        // send a request.
        switchview.setChecked(KTVRoomManager.getInstance().getRoomInfo().isAllowVideo());

        switchview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Blocks further taps until the server answers, so only one request is pending at
                // a time. It is re-enabled whatever code comes back.
                buttonView.setClickable(false);
                RoomAPI.setAllowVideoWheat(isChecked, new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        buttonView.setClickable(true);
                    }
                });
            }
        });
        // Only the most recent settings sheet is kept in the field.
        this.moreDialog = moreDialog;
    }

    /**
     * Same sheet pattern as the access dialog. Here the sheet stays open after a choice so the new
     * mark can be seen. Marks switch only when retCode is 0.
     */
    private void showRoomSongPermissionDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_song_permission_ktv, null);
        BottomSheetDialog moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(inflate);
        FrameLayout parent = (FrameLayout) inflate.getParent();
        if (parent != null) {
            parent.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        moreDialog.show();
        RelativeLayout all_song = inflate.findViewById(R.id.all_select_song);
        // Check marks are toggled between VISIBLE and INVISIBLE rather than GONE, so each row
        // keeps its size.
        ImageView iv_select_song = inflate.findViewById(R.id.iv_select_one);
        RelativeLayout only_select_song = inflate.findViewById(R.id.only_select_song);
        ImageView iv_select_only_song = inflate.findViewById(R.id.iv_select_two);
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            iv_select_song.setVisibility(View.VISIBLE);
            iv_select_only_song.setVisibility(View.INVISIBLE);
        } else {
            iv_select_only_song.setVisibility(View.VISIBLE);
            iv_select_song.setVisibility(View.INVISIBLE);
        }
        all_song.setOnClickListener(v -> {
            RoomAPI.setSelectSongStatus(mUserInfo.getUserID(), 1, retCode -> {
                if (retCode == 0) {
                    if (iv_select_only_song.getVisibility() == View.VISIBLE) {
                        iv_select_only_song.setVisibility(View.INVISIBLE);
                    }
                    iv_select_song.setVisibility(View.VISIBLE);
                }
            });

        });
        only_select_song.setOnClickListener(v -> {
            RoomAPI.setSelectSongStatus(mUserInfo.getUserID(), 2, retCode -> {
                if (retCode == 0) {
                    if (iv_select_song.getVisibility() == View.VISIBLE) {
                        iv_select_song.setVisibility(View.INVISIBLE);
                    }
                    iv_select_only_song.setVisibility(View.VISIBLE);
                }
            });

        });
        inflate.findViewById(R.id.cancel).setOnClickListener(view -> {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
        });
    }


    /**
     * Each row sends its own access code. Marks change and the sheet closes only when retCode is
     * 0, so a failed change leaves the current choice shown.
     */
    private void showRoomPermissionDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_room_permission_ktv, null);
        BottomSheetDialog moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(inflate);
        FrameLayout parent = (FrameLayout) inflate.getParent();
        if (parent != null) {
            parent.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        moreDialog.show();
        RelativeLayout public_room = inflate.findViewById(R.id.relative_public);
        ImageView iv_select_public = inflate.findViewById(R.id.iv_select_one);
        RelativeLayout password_room = inflate.findViewById(R.id.relative_password);
        ImageView iv_select_password = inflate.findViewById(R.id.iv_select_two);
        RelativeLayout follow_room = inflate.findViewById(R.id.relative_follow);
        ImageView iv_select_follow = inflate.findViewById(R.id.iv_select_three);
        RelativeLayout mutual_concern_room = inflate.findViewById(R.id.relative_mutual_concern);
        ImageView iv_select_mutual_concern = inflate.findViewById(R.id.iv_select_four);
        RelativeLayout private_room = inflate.findViewById(R.id.relative_private);
        ImageView iv_select_private = inflate.findViewById(R.id.iv_select_five);
        // Exactly one check mark starts visible. With an unknown code none is.
        int open_status = KTVRoomManager.getInstance().getRoomInfo().getOpen_status();
        switch (open_status) {
            case 0:
                iv_select_private.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_select_public.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_select_mutual_concern.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_select_follow.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_select_password.setVisibility(View.VISIBLE);
                break;
        }
        public_room.setOnClickListener(v -> {
            RoomAPI.setRoomOpenStatus(1, null, retCode -> {
                if (retCode == 0) {
                    ToastUtil.showCenterToast("修改房间权限成功");
                    iv_select_public.setVisibility(View.VISIBLE);
                    if (iv_select_password.getVisibility() == View.VISIBLE) {
                        iv_select_password.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_follow.getVisibility() == View.VISIBLE) {
                        iv_select_follow.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_mutual_concern.getVisibility() == View.VISIBLE) {
                        iv_select_mutual_concern.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_private.getVisibility() == View.VISIBLE) {
                        iv_select_private.setVisibility(View.INVISIBLE);
                    }
                    if (moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                }
            });

        });
        password_room.setOnClickListener(v -> {
            // The password row first asks for a password, prefilled with the room's current one.
            // Only it passes a password; the other rows pass null.
            DialogUtil.showRoomPasswordDialog(this, true, KTVRoomManager.getInstance().getRoomInfo().getPwd(), password -> {
                RoomAPI.setRoomOpenStatus(4, password, retCode -> {
                    if (retCode == 0) {
                        ToastUtil.showCenterToast("修改房间权限成功");
                        iv_select_password.setVisibility(View.VISIBLE);
                        if (iv_select_public.getVisibility() == View.VISIBLE) {
                            iv_select_public.setVisibility(View.INVISIBLE);
                        }
                        if (iv_select_follow.getVisibility() == View.VISIBLE) {
                            iv_select_follow.setVisibility(View.INVISIBLE);
                        }
                        if (iv_select_mutual_concern.getVisibility() == View.VISIBLE) {
                            iv_select_mutual_concern.setVisibility(View.INVISIBLE);
                        }
                        if (iv_select_private.getVisibility() == View.VISIBLE) {
                            iv_select_private.setVisibility(View.INVISIBLE);
                        }
                        if (moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                    }
                });
            });

        });
        follow_room.setOnClickListener(v -> {
            RoomAPI.setRoomOpenStatus(3, null, retCode -> {
                if (retCode == 0) {
                    ToastUtil.showCenterToast("修改房间权限成功");
                    iv_select_follow.setVisibility(View.VISIBLE);
                    if (iv_select_password.getVisibility() == View.VISIBLE) {
                        iv_select_password.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_public.getVisibility() == View.VISIBLE) {
                        iv_select_public.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_mutual_concern.getVisibility() == View.VISIBLE) {
                        iv_select_mutual_concern.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_private.getVisibility() == View.VISIBLE) {
                        iv_select_private.setVisibility(View.INVISIBLE);
                    }
                    if (moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                }
            });

        });
        mutual_concern_room.setOnClickListener(v -> {
            RoomAPI.setRoomOpenStatus(2, null, retCode -> {
                if (retCode == 0) {
                    ToastUtil.showCenterToast("修改房间权限成功");
                    iv_select_mutual_concern.setVisibility(View.VISIBLE);
                    if (iv_select_password.getVisibility() == View.VISIBLE) {
                        iv_select_password.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_public.getVisibility() == View.VISIBLE) {
                        iv_select_public.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_follow.getVisibility() == View.VISIBLE) {
                        iv_select_follow.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_private.getVisibility() == View.VISIBLE) {
                        iv_select_private.setVisibility(View.INVISIBLE);
                    }
                    if (moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                }
            });

        });
        private_room.setOnClickListener(v -> {
            RoomAPI.setRoomOpenStatus(0, null, retCode -> {
                if (retCode == 0) {
                    ToastUtil.showCenterToast("修改房间权限成功");
                    iv_select_private.setVisibility(View.VISIBLE);
                    if (iv_select_password.getVisibility() == View.VISIBLE) {
                        iv_select_password.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_public.getVisibility() == View.VISIBLE) {
                        iv_select_public.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_mutual_concern.getVisibility() == View.VISIBLE) {
                        iv_select_mutual_concern.setVisibility(View.INVISIBLE);
                    }
                    if (iv_select_follow.getVisibility() == View.VISIBLE) {
                        iv_select_follow.setVisibility(View.INVISIBLE);
                    }
                    if (moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                }
            });

        });
        inflate.findViewById(R.id.cancel).setOnClickListener(view -> {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
        });
    }

    /**
     * The cached subject is set inside the updateRoom callback. The next settings sheet reads it
     * for the room name.
     */
    private void showEditRoomName() {
        DialogUtil.showEditRoomNameDialog(this, content -> RoomAPI.updateRoom(content, "", code -> {
            KTVRoomManager.getInstance().getRoomInfo().setSubject(content);
        }));
    }


}
