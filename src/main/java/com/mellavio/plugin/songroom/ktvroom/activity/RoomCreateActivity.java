package com.mellavio.plugin.songroom.ktvroom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeCheckBox;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.FileUtils;
import com.mellavio.plugin.songroom.utils.GlideLoadEngine;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import im.zego.common.model.LoginInfo;
import im.zego.zegoexpress.ZegoExpressEngine;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
*创建房间界面
* */
public class RoomCreateActivity extends Activity {
    private ImageView imageClose;
    /**
     * Request code used by both the photo picker and the location settings screen;
     * onActivityResult only acts on it when the returned Intent is non-null.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    private ShapeTextView createRoom;
    /**
     * Visibility state sent to the server as a string: 1 public (the default), 2 mutual followers,
     * 3 people the user follows, 4 password, 0 private. choseRoomState sets it, and loadData
     * resets it to 1 when no preset arrives.
     */
    private int roomState = 1;
    private TextView roomStates;
    private TextView roomRecommendCreate;
    /**
     * Set only when the password dialog is confirmed with a non-null value. It is passed to
     * createNewRoom whatever roomState is, but initRoomInfo keeps it only for state 4.
     */
    private String roomPwd = "";
    /**
     * Cover URL sent on creation. loadData fills it from the preset or the user's avatar, and
     * doPublishImage replaces it after a successful upload.
     */
    private String roomCover = "";
    /**
     * Room name sent on creation; loadData sets it from the preset name or falls back to the
     * user's nickname.
     */
    private String roomName = "";
    private TextView roomCreateName;
    private SimpleDraweeView roomBg;
    /**
     * Holds the whole text shown in tvLocation (address lines plus locality, or the unknown label)
     * and is sent with the create request; it stays empty if no address is ever resolved.
     */
    private String province = "";
    /**
     * Built from stored preferences on the first create press and reused afterwards, so later
     * presses keep the first uid, nickname and avatar.
     */
    private LoginInfo loginInfo;
    /**
     * 0 selects the singing-room flow and 1 the chat-room flow. It picks the SDK manager, the
     * preset type in loadData, the room id prefix and the activity that is opened.
     */
    private int createType = 0;
    private TextView createKtv;
    private ShapeView ktvLine;
    private TextView createChat;
    private ShapeView chatLine;
    private ConstraintLayout background;
    /**
     * 1 while the sync checkbox is checked and 0 otherwise; it starts at 1 to match the box being
     * checked in onCreate.
     */
    private int allowTeacherMsg = 1;
    /**
     * 1 allows recommendation and 0 forbids it; the recommend button toggles it and it is sent on
     * creation.
     */
    private int allowRecommend = 1;
    private ShapeCheckBox syncDynamic;
    private TextView tvLocation;
    private TextView protocolContent;
    private TextView changeBg;

    /**
     * initView must run first because every listener below uses the fields it binds. After wiring
     * the controls, this loads the preset for the default singing tab and starts the location
     * lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv_room_create);
        initView();
        // The two tab listeners mirror each other. Tapping the active tab returns early, so
        // loadData is not re-run. Otherwise the other tab's underline and bold are cleared, this
        // tab's are set, and the preset for the new type is fetched, which overwrites roomName and
        // roomCover, including an uploaded cover.
        createKtv.setOnClickListener((view) -> {
            //判断当前是哪个tab 实现互斥
            if (ktvLine.getVisibility() == View.VISIBLE) {
                return;
            }
            if (chatLine.getVisibility()==View.VISIBLE) {
                chatLine.setVisibility(View.GONE);
                createChat.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            ktvLine.setVisibility(View.VISIBLE);
            createKtv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            background.setBackgroundResource(R.drawable.ic_bg_create_ktv);
            createRoom.setText("创建歌房");
            // createType must change before loadData, which reads it to choose between the "ktv"
            // and "chat" preset.
            createType=0;
            loadData();

        });
        createChat.setOnClickListener((view) -> {
            //判断当前是哪个tab 实现互斥
            if (chatLine.getVisibility() == View.VISIBLE) {
                return;
            }
            if (ktvLine.getVisibility()==View.VISIBLE) {
                ktvLine.setVisibility(View.GONE);
                createKtv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            chatLine.setVisibility(View.VISIBLE);
            createChat.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            background.setBackgroundResource(R.drawable.ic_bg_create_chat);
            createRoom.setText("创建聊天室");
            createType=1;
            loadData();
        });
        SpannableStringBuilder protocolText = new SpannableStringBuilder("点击创建即同意 《拾趣新生活歌房服务协议》");
        // The colour span starts at index 7, the space right after the seven-character lead-in,
        // and runs to the end. So the space and the bracketed agreement title are blue, while a
        // tap anywhere on the TextView opens the agreement page.
        protocolText.setSpan(new ForegroundColorSpan(Color.parseColor("#6285FF")), 7, ("点击创建即同意 《拾趣新生活歌房服务协议》").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolContent.setText(protocolText);

        protocolContent.setOnClickListener(view -> {
            Intent intent = new Intent(RoomCreateActivity.this, WebViewActivity.class);
            intent.putExtra("url", "https://agreement.example/ktv-agreement.html");
            intent.putExtra("title", "拾趣新生活歌房服务协议");
            startActivity(intent);
        });

        imageClose.setOnClickListener(view -> finish());
        // applySingleDebouncing drops repeat taps that arrive within the library's debounce
        // window.
        ClickUtils.applySingleDebouncing(changeBg, view -> selectImage());

        // Debouncing keeps a quick double tap from starting two create sequences.
        ClickUtils.applySingleDebouncing(createRoom, view -> {
            doCreateRoom();
        });
        ClickUtils.applySingleDebouncing(roomStates, view -> choseRoomState());

        // allowRecommend is always 1 at this point, so the label starts with the allow text.
        if (allowRecommend == 1) {
            roomRecommendCreate.setText("允许推荐");
        } else {
            roomRecommendCreate.setText("不允许推荐");
        }
        ClickUtils.applySingleDebouncing(roomRecommendCreate, view -> {
            if (allowRecommend == 0) {
                allowRecommend = 1;
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are first set to its minimum size; the icon goes in the top slot, above the
                // label.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_recommend_create);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                roomRecommendCreate.setCompoundDrawables(null, drawable, null, null);
                roomRecommendCreate.setText("允许推荐");
            } else {
                allowRecommend = 0;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_un_recommend_create);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                roomRecommendCreate.setCompoundDrawables(null, drawable, null, null);
                roomRecommendCreate.setText("不允许推荐");
            }
        });
        // The box is checked before the listener is attached, so this does not call the listener
        // and allowTeacherMsg keeps its starting value of 1.
        syncDynamic.setChecked(true);
        syncDynamic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                allowTeacherMsg = 1;
            } else {
                allowTeacherMsg = 0;
            }
        });
        // Tapping the location text retries the whole permission and lookup sequence.
        tvLocation.setOnClickListener(view -> initLocationPermission());
        // loadData answers asynchronously, while initLocationPermission may show a permission
        // prompt or the location settings dialog.
        loadData();
        initLocationPermission();
    }

    /**
     * Binds every view field the listeners use. It also makes the status bar transparent and
     * pushes the close button down by the status bar height so it is not drawn under the bar.
     */
    private void initView() {
        background = findViewById(R.id.background);
        imageClose = findViewById(R.id.image_close);
        changeBg = findViewById(R.id.change_bg);
        protocolContent = findViewById(R.id.protocol_content);
        createRoom = findViewById(R.id.create_room);
        roomStates = findViewById(R.id.room_state);
        roomRecommendCreate = findViewById(R.id.room_recommend_create);
        syncDynamic = findViewById(R.id.sync_dynamic);
        tvLocation = findViewById(R.id.tv_location);
        roomCreateName = findViewById(R.id.room_create_name);
        roomBg = findViewById(R.id.room_bg);
        createKtv = findViewById(R.id.create_ktv);
        ktvLine = findViewById(R.id.ktv_line);
        createChat = findViewById(R.id.create_chat);
        chatLine = findViewById(R.id.chat_line);
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(imageClose);
    }

    /**
     * Shows a bottom sheet with five visibility options and ticks the one matching roomState. Each
     * option sets roomState, shows its own tick, hides the other four, updates the roomStates
     * label and dismisses the sheet. The password option does this only after the password dialog
     * is confirmed.
     */
    private void choseRoomState() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BaeBottomSheetDialog);
        dialog.setContentView(R.layout.dialog_room_permission_ktv);
        // The sheet is shown before its views are looked up; dialog.findViewById searches the
        // content set just above.
        dialog.show();

        RelativeLayout relativePublic = dialog.findViewById(R.id.relative_public);
        ImageView selectPublic = dialog.findViewById(R.id.iv_select_one);
        RelativeLayout relativePassword = dialog.findViewById(R.id.relative_password);
        ImageView selectPassword = dialog.findViewById(R.id.iv_select_two);
        RelativeLayout relativeFollow = dialog.findViewById(R.id.relative_follow);
        ImageView selectFollow = dialog.findViewById(R.id.iv_select_three);
        RelativeLayout relativeConcern = dialog.findViewById(R.id.relative_mutual_concern);
        ImageView selectMutual = dialog.findViewById(R.id.iv_select_four);
        RelativeLayout relativePrivate = dialog.findViewById(R.id.relative_private);
        ImageView selectPrivate = dialog.findViewById(R.id.iv_select_five);
        // Maps the stored state to a tick: 1 public, 2 mutual, 3 follow, 4 password, 0 private.
        // Any other value leaves all ticks hidden.
        switch (roomState) {
            case 1:
                selectPublic.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectMutual.setVisibility(View.VISIBLE);
                break;
            case 3:
                selectFollow.setVisibility(View.VISIBLE);
                break;
            case 4:
                selectPassword.setVisibility(View.VISIBLE);
                break;
            case 0:
                selectPrivate.setVisibility(View.VISIBLE);
                break;

        }


        relativePublic.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                roomState = 1;
                selectPublic.setVisibility(View.VISIBLE);
                if (selectPassword.getVisibility() == View.VISIBLE) {
                    selectPassword.setVisibility(View.INVISIBLE);
                }
                if (selectFollow.getVisibility() == View.VISIBLE) {
                    selectFollow.setVisibility(View.INVISIBLE);
                }
                if (selectMutual.getVisibility() == View.VISIBLE) {
                    selectMutual.setVisibility(View.INVISIBLE);
                }
                if (selectPrivate.getVisibility() == View.VISIBLE) {
                    selectPrivate.setVisibility(View.INVISIBLE);
                }
                roomStates.setText("公开房间");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        relativePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state switches to 4 only inside onSure; until then roomState, roomPwd and
                // the sheet stay as they were.
                DialogUtil.showRoomPasswordDialog(RoomCreateActivity.this, true, "", new DialogUtil.OnResultClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSure(String password) {
                        roomState = 4;
                        // A null password keeps the previous roomPwd, which starts empty.
                        if (password != null)
                            roomPwd = password;
                        roomStates.setText("密码房间");
                        selectPassword.setVisibility(View.VISIBLE);
                        if (selectPublic.getVisibility() == View.VISIBLE) {
                            selectPublic.setVisibility(View.INVISIBLE);
                        }
                        if (selectFollow.getVisibility() == View.VISIBLE) {
                            selectFollow.setVisibility(View.INVISIBLE);
                        }
                        if (selectMutual.getVisibility() == View.VISIBLE) {
                            selectMutual.setVisibility(View.INVISIBLE);
                        }
                        if (selectPrivate.getVisibility() == View.VISIBLE) {
                            selectPrivate.setVisibility(View.INVISIBLE);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
            }
        });
        relativeFollow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                roomState = 3;
                roomStates.setText("我关注的人");
                selectFollow.setVisibility(View.VISIBLE);
                if (selectPublic.getVisibility() == View.VISIBLE) {
                    selectPublic.setVisibility(View.INVISIBLE);
                }
                if (selectPassword.getVisibility() == View.VISIBLE) {
                    selectPassword.setVisibility(View.INVISIBLE);
                }
                if (selectMutual.getVisibility() == View.VISIBLE) {
                    selectMutual.setVisibility(View.INVISIBLE);
                }
                if (selectPrivate.getVisibility() == View.VISIBLE) {
                    selectPrivate.setVisibility(View.INVISIBLE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        relativeConcern.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                roomState = 2;
                roomStates.setText("互相关注的人");
                selectMutual.setVisibility(View.VISIBLE);
                if (selectPublic.getVisibility() == View.VISIBLE) {
                    selectPublic.setVisibility(View.INVISIBLE);
                }
                if (selectPassword.getVisibility() == View.VISIBLE) {
                    selectPassword.setVisibility(View.INVISIBLE);
                }
                if (selectFollow.getVisibility() == View.VISIBLE) {
                    selectFollow.setVisibility(View.INVISIBLE);
                }
                if (selectPrivate.getVisibility() == View.VISIBLE) {
                    selectPrivate.setVisibility(View.INVISIBLE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        relativePrivate.setOnClickListener(view -> {
            roomState = 0;
            roomStates.setText("私密房间");
            selectPrivate.setVisibility(View.VISIBLE);
            if (selectPublic.getVisibility() == View.VISIBLE) {
                selectPublic.setVisibility(View.INVISIBLE);
            }
            if (selectPassword.getVisibility() == View.VISIBLE) {
                selectPassword.setVisibility(View.INVISIBLE);
            }
            if (selectMutual.getVisibility() == View.VISIBLE) {
                selectMutual.setVisibility(View.INVISIBLE);
            }
            if (selectFollow.getVisibility() == View.VISIBLE) {
                selectFollow.setVisibility(View.INVISIBLE);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Cancel only closes the sheet; roomState keeps its last value.
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the location at once when the permission group is already granted. Otherwise it
     * requests the group and reads the location only if every requested permission was granted; a
     * partial grant shows the unknown label and a toast.
     */
    private void initLocationPermission() {
        if (XXPermissions.isGranted(this, PermissionsUtil.permission_location)) {
            initLocation();
        } else {
            XXPermissions.with(this)
                    .permission(PermissionsUtil.permission_location)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                initLocation();
                            } else {
                                tvLocation.setText("未知");
                                Toast.makeText(RoomCreateActivity.this, "打开定位权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial falls through to the library's default handling, and
                            // tvLocation keeps whatever it showed before.
                            OnPermissionCallback.super.onDenied(permissions, never);
                        }
                    });
        }
    }

    /**
     * When GPS is switched on, reads the last known fix from the best enabled provider. It never
     * requests a fresh fix, so a device with no cached location shows the unknown label. When GPS
     * is off, it shows a dialog offering the location settings instead.
     */
    private void initLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Criteria criteria = new Criteria();
            // 高精度
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 不要求海拔
            criteria.setAltitudeRequired(false);
            // 不要求方位
            criteria.setBearingRequired(false);
            // 不允许有花费
            criteria.setCostAllowed(false);
            // 低功耗
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 获取最好的服务提供商
            String provider = locationManager.getBestProvider(criteria, true);
            // getBestProvider with enabledOnly true returns null when no enabled provider meets
            // the criteria. In that case nothing is shown and tvLocation keeps its previous text.
            if (provider != null) {
                // 检查权限
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Returns silently when neither fine nor coarse location is granted, so
                    // getLastKnownLocation is only reached with one of them held.
                    return;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    updateWithNewLocation(location);
                } else {
                    tvLocation.setText("未知");
                }

            }
        } else {
            // 设备可能没打开位置信息，弹窗提示一下
            final MessageDialog messageDialog = new MessageDialog(this, R.layout.dialog_msg);
            messageDialog.setMsgTitle("获取位置失败");
            messageDialog.setMsgContent("未开启位置信息，是否前往开启");
            messageDialog.setRightBtnContent("去设置");
            messageDialog.setLeftBtnContent("取消");
            messageDialog.setCancelable(true);
            messageDialog.setSureListener(view -> messageDialog.dismiss());
            messageDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started for a result with the photo request code. Its
                    // result reaches onActivityResult, which does nothing when no Intent comes
                    // back.
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
                    messageDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reverse-geocodes the fix to at most one address and shows its address lines, one per line,
     * followed by the locality. For lines "A" and "B" with locality "C" the text is "A\nB\nC".
     * With no lines, getMaxAddressLineIndex is -1, the loop is skipped and only the locality is
     * shown.
     */
    private void updateWithNewLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // 根据经纬度解析地址
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Geocoder runs synchronously on the calling thread, which is the UI thread when
                // reached from initLocation.
                addresses = gc.getFromLocation(lat, lng,
                        1);
                StringBuilder sb = new StringBuilder();
                // With no result, the label and province keep their previous values.
                if (addresses.size() != 0) {
                    Address address = addresses.get(0);
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i)).append("\n");
                    }
                    sb.append(address.getLocality());
                    tvLocation.setText(sb.toString());
                    province = tvLocation.getText().toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            tvLocation.setText("未知");
            province = tvLocation.getText().toString();
        }

    }

    /**
     * Entry point for the debounced create button; it only delegates.
     */
    private void doCreateRoom() {

        createRoom();
    }

    /**
     * Initialises the SDK for the selected type and sets up the login identity. It then registers
     * the room via KtvModel, and in that callback joins it via RoomAPI and marks it as created.
     * The room id is the type prefix plus the user id: uid 123 gives "ktv_room_123" in the singing
     * flow and "chat_room_123" in the chat flow, and the same id is rebuilt for all three calls.
     */
    private void createRoom() {
        if (createType == 0) {
            RTCSDKManager.getInstance().init(this);
        } else {
            ChatSdkManager.getInstance().init(this);
        }


        if (loginInfo == null) {
            loginInfo = new LoginInfo();
            loginInfo.setNickName(PreferenceUtils.getUserNickName());
            loginInfo.setUid(PreferenceUtils.getUserId());
            loginInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        }
        // The login info is published and the SDK user id set on every press, even when the cached
        // object is reused.
        LoginInfoManager.getInstance().setLoginInfo(loginInfo);
        if (createType == 0) {
            RTCSDKManager.getInstance().setUserID(loginInfo.getUid(), loginInfo.getNickName());
        } else {
            ChatSdkManager.getInstance().setUserID(loginInfo.getUid(), loginInfo.getNickName());
        }

        KtvModel ktvModel = new KtvModel();
        ktvModel.createNewRoom(roomName, roomCover, createType == 0 ? "ktv_room_" + loginInfo.getUid() : "chat_room_" + loginInfo.getUid(),
                String.valueOf(roomState), roomPwd, province, allowTeacherMsg, allowRecommend, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        RoomAPI.createRoom(PreferenceUtils.getUserId(), PreferenceUtils.getUserNickName(),
                                PreferenceUtils.getUserAvatarUrl(), roomName, roomCover,
                                createType == 0 ? "ktv_room_" + loginInfo.getUid() : "chat_room_" + loginInfo.getUid(), (code, info) -> {
                                    // Code 0 means the join worked. The shared room state is
                                    // filled first, then the music manager is initialised, and
                                    // only in its callback is the room screen opened and this one
                                    // finished.
                                    if (code == 0) {//加入房间成功
                                        initRoomInfo(info);
                                        // The callback's result code is not read; the room screen
                                        // opens whatever code the music manager reports.
                                        initUserData(loginInfo, result -> {
                                            if (createType == 0) {
                                                startActivity(new Intent(RoomCreateActivity.this, KTVRoomActivity.class));
                                            } else {
                                                startActivity(new Intent(RoomCreateActivity.this, ChatRoomActivity.class));
                                            }
                                            ReportAction.reportAction("ktv_loginRoom");
                                            finish();
                                        });
                                    } else if (code == -2) {
                                        ToastUtil.showCenterToast(getResources().getString(R.string.room_list_join_fail_network));
                                    } else if (code == 80012) {
                                        ToastUtil.showCenterToast("已掉线 请退出重新登陆");
                                    } else {
                                        ToastUtil.showCenterToast(String.format("加入房间失败（%s）", code));
                                    }
                                });

                        //建房间后状态变成已建
                        KtvModel ktvModel = new KtvModel();
                        ktvModel.updateState(createType == 0 ? "ktv_room_" + loginInfo.getUid() : "chat_room_" + loginInfo.getUid(),
                                "1", new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                    }
                                });

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Copies the join result into a RoomInfo and a host UserInfo and stores them in KTVRoomManager
     * and RoomUserHelper for the room screen. The visibility comes from the local roomState rather
     * than from the server info, and the password is kept only for state 4.
     */
    private void initRoomInfo(NotifyRoomStateUpdateInfo info) {
        Log.w("test", getClass().getSimpleName() + "创建房间 登录 成功  notifyRoomStateUpdateInfo = " + info.toString());

        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(info.getRoomId());
        roomInfo.setOriginPlay(info.getOriginPlay());
        roomInfo.setCoverImg(info.getCoverImg());
        roomInfo.setCreateTime(info.getCreateTime());
        roomInfo.setCreatorName(info.getCreatorName());
        roomInfo.setSubject(info.getSubject());
        roomInfo.setCreatorId(info.getCreatorId());
        roomInfo.setOnlineCount(info.getOnlineCount());
        roomInfo.setNotice(info.getNotice());
        roomInfo.setSong_status(info.getSong_status());
        roomInfo.setOnStageStatus(info.getOnStageStatus());
        roomInfo.setPerformanceStatus(info.getPerformanceStatus());
        roomInfo.setOpen_status(roomState);
        roomInfo.setAllowVideo(info.getAllowVideo());
        if (roomState == 4) {
            roomInfo.setPwd(roomPwd);
        }

        // A null song leaves the song info unset.
        if (info.getSongInfoDTO() != null) {
            roomInfo.setSongInfo(info.getSongInfoDTO());
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setRole(UserInfo.ROLE_HOME_OWNER);
        // The host avatar is filled with the room cover image from the join result.
        userInfo.setAvatar(info.getCoverImg());
        userInfo.setRoomID(info.getRoomId());
        userInfo.setUid(info.getCreatorId());
        userInfo.setNickName(info.getCreatorName());
        RoomUserHelper.getInstance().setHostUserInfo(userInfo);
        KTVRoomManager.getInstance().setRoomInfo(roomInfo, "initRoomInfo");

    }

    private void initUserData(LoginInfo info, IRTCCommonCallback callback) {
        if (createType == 0) {
            RTCSDKManager.getInstance().setUserID(info.getUid(), info.getNickName());
        } else {
            ChatSdkManager.getInstance().setUserID(info.getUid(), info.getNickName());
        }

        ZGKTVCopyrightedMusicManager.getInstance().setUserID(info.getUid(), info.getNickName());
        ZGKTVCopyrightedMusicManager.getInstance().init(ZegoExpressEngine.getEngine(), new IRTCCommonCallback() {
            @Override
            public void onRTCCallback(int code) {
                callback.onRTCCallback(code);
            }
        });

    }

    /**
     * 相册选择图片
     */
    public void selectImage() {

        // Opens the picker at once when camera and file permissions are held; otherwise it
        // requests them and opens it only if all were granted. The picker shows images only,
        // allows taking a photo and limits the choice to one item in portrait. It returns through
        // onActivityResult with REQUEST_CODE_CHOOSE_PHOTO_ALBUM.
        if (XXPermissions.isGranted(this, PermissionsUtil.permission_camera_file)) {
            //直接调用
            Matisse
                    .from(this)
                    .choose(MimeType.ofImage(), false)
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(1.0f)
                    .showSingleMediaType(true)
                    .imageEngine(new GlideLoadEngine())
                    .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
        } else {
            XXPermissions.with(this)
                    .permission(PermissionsUtil.permission_camera_file)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant shows the same permission toast as a denial and
                            // opens nothing.
                            if (all) {
                                Matisse
                                        .from(RoomCreateActivity.this)
                                        .choose(MimeType.ofImage(), false)
                                        .capture(true)
                                        .captureStrategy(
                                                new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
                                        .countable(true)
                                        .maxSelectable(1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .thumbnailScale(1.0f)
                                        .showSingleMediaType(true)
                                        .imageEngine(new GlideLoadEngine())
                                        .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
                            } else {
                                ToastUtil.showCenterToast("使用此功能需要先授予权限");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            ToastUtil.showCenterToast("使用此功能需要先授予权限");
                        }
                    });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any non-null Intent with this request code is treated as a
        // picker result. Only the first URI is used, since maxSelectable is 1.
        super.onActivityResult(requestCode, resultCode, data);

        //判断请求码
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM) {
            //取回所选图片路径并上传
            if (data != null) {
                List<Uri> uris = Matisse.obtainResult(data);
                // FileUtils turns the URI into a file path because doPublishImage builds a File
                // from it.
                String path = FileUtils.getRealFilePath(this, uris.get(0));
                doPublishImage(path);
            }
        }

    }

    /**
     * Uploads the file at path as a multipart part named "image" under the file's own name. On
     * success the returned URL becomes roomCover and is shown in the preview. A null body or a
     * transport failure shows the upload-failed toast and keeps the previous cover.
     */
    public void doPublishImage(String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        KtvModel ktvModel = new KtvModel();
        ktvModel.uploadImage(new Callback<GetImageUrl>() {
            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl getImageUrl = response.body();
                if (getImageUrl == null) {
                    ToastUtil.showCenterToast("图片上传失败");
                    return;
                }
                roomCover = getImageUrl.getUrl();
                roomBg.setImageURI(getImageUrl.getUrl());
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {
                ToastUtil.showCenterToast("图片上传失败");
            }
        }, MultipartBody.Part.createFormData("image", file.getName(), requestFile));

    }

    /**
     * 获取预创建的房间信息
     */
    private void loadData() {
        // Fetches the preset room for the current tab ("ktv" for type 0, "chat" for type 1) and
        // fills the name and cover from it, falling back to the user's nickname and avatar for an
        // empty field. If the body or its data is missing, or the request fails, both fall back
        // and the state is also reset to public (1). A successful preset leaves roomState
        // untouched.
        KtvModel ktvModel = new KtvModel();
        ktvModel.requestRoom(createType == 0 ? "ktv" : "chat", new Callback<KtvRoomData>() {
            @Override
            public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                KtvRoomData ktvRoomData = response.body();
                if (ktvRoomData != null && ktvRoomData.getData() != null) {
                    if (TextUtils.isEmpty(ktvRoomData.getData().getName())) {
                        roomCreateName.setText(PreferenceUtils.getUserNickName());
                        roomName = PreferenceUtils.getUserNickName();
                    } else {
                        roomCreateName.setText(ktvRoomData.getData().getName());
                        roomName = ktvRoomData.getData().getName();
                    }
                    if (TextUtils.isEmpty(ktvRoomData.getData().getCover())) {
                        roomBg.setImageURI(PreferenceUtils.getUserAvatarUrl());
                        roomCover = PreferenceUtils.getUserAvatarUrl();
                    } else {
                        roomBg.setImageURI(ktvRoomData.getData().getCover());
                        roomCover = ktvRoomData.getData().getCover();
                    }
                    // Only reached with preset data; the fallback paths leave KTVRoomManager's
                    // room mode as it was.
                    KTVRoomManager.getInstance().setCreatKtvRoomMode(ktvRoomData.getData().getKtvRoomMode());
                } else {
                    roomCreateName.setText(PreferenceUtils.getUserNickName());
                    roomBg.setImageURI(PreferenceUtils.getUserAvatarUrl());
                    roomStates.setText("公开房间");
                    roomState = 1;
                    roomName = PreferenceUtils.getUserNickName();
                    roomCover = PreferenceUtils.getUserAvatarUrl();
                }

            }

            @Override
            public void onFailure(Call<KtvRoomData> call, Throwable t) {
                roomCreateName.setText(PreferenceUtils.getUserNickName());
                roomBg.setImageURI(PreferenceUtils.getUserAvatarUrl());
                roomStates.setText("公开房间");
                roomState = 1;
                roomName = PreferenceUtils.getUserNickName();
                roomCover = PreferenceUtils.getUserAvatarUrl();

            }
        });
    }
}
