package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.BarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.shape.view.ShapeTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.InviteHostDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.view.FlowerDoubleHitButton;
import com.mellavio.plugin.view.KtvRenderManagerView2;
import im.zego.common.model.LoginInfo;
import im.zego.common.view.lyric.ZegoLyricLineView;
import java.util.List;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private static final String TAG = KTVRoomActivity.class.getSimpleName();

    public static final String CAMERA_PREVIEW_ID = "camera";

    /**
     * Stage states stored via UserInfo.setOnstageState. The room creator starts at VIDEO_STAGE and
     * everyone else starts at NOT_UPTO_STAGE.
     */
    private static final int NOT_UPTO_STAGE = 0;
    private static final int AUDIO_STAGE = 1;
    private static final int VIDEO_STAGE = 2;
    private static final int FOLLOWED = 1;//已经关注

    /*************************************** private member variable zone ***************************************/
    // Refreshes the network time and, while the pitch view is shown, syncs the data monitor with it
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mZegoNetworkTime = RTCSDKManager.getInstance().getNetworkTime();
            if (showPitch) {
                startDataMonitorSync(0L, mZegoNetworkTime, 0L);
            }
        }
    };
    private long songMillis;
    private UserInfo mUserInfo;
    private String songId;
    private boolean roomOwnerOriginalStreamState = false;
    private boolean roomOwnerOriginalMicState = false;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private ZegoLyricLineView mZegoLyricView;
    private UserListInfoFragment userListInfoFragment;
    private List<NotifyOrderListUpdateInfo.SongsDTO> songs;
    private KTVRoomStageGuestAdapter stateGuestAdapter;

    private MusicPlayerMenu musicPlayerMenu;
    /**
     * This holds the same view as musicPlayerMenu, because findView assigns one to the other, so
     * either name reaches the same menu.
     */
    private MusicPlayerMenu mMusicPlayerMenu;

    private ImageView hostAvatar;

    private BottomSheetDialog bottomSheetDialog;


    private BottomSheetDialog moreDialog;

    private UserInfoDialog ppUserInfoDialog;

    private Context mContext;

    private boolean isVideoUpTpStage = false;
    /**
     * Starts at 0, which is NOT_UPTO_STAGE.
     */
    private int onStageState = 0;
    private boolean isFrontCameraState = true;

    private String lastSong = "";

    private String reciteBg = "";

    private TextView playbackProgress;

    private ImageView selectSong;

    private TextView songNum;

    private KtvSelectSongDialog ppKtvSelectSongDialog;

    private TextView tvSongPasue;
    WatingPlayKTVData currentSong;

    private TextView tvSongingName;

    private ImageView ivSongingAvator;
    private ConstraintLayout songScoreListen;

    private TextView ktvUserSongName2;
    private TextView ktvUserRateStr2;
    private TextView ktvUserRateNumber2;
    private TextView ktvUserName2;
    private ImageView ktvUserAvator2;
    private TextView tvKtvSongName2;
    private SimpleDraweeView lineSv2;
    private SimpleDraweeView lineSv1;
    private SimpleDraweeView lineSv3;

    private long mZegoNetworkTime;

    private RoomMessageAdapter stateMessageAdapter;
    private ReciteItemAdapter reciteItemAdapter;

    private RecyclerView reciteRv;

    private RelativeLayout reciteRlSvgaUp;

    private SVGAImageView reciteSvgaArrowUp;
    private ConstraintLayout reciteCl;
    private KtvRenderManagerView2 reanderManager;

    private boolean userWheat;
    private boolean mIsDataMonitorOpen = false;
    private long mCurrentSEIProgress = 0;
    private long mPlayProgress;

    private ConstraintLayout flSonging;
    private TextView tvFollow;
    private FlowerDoubleHitButton flowerDoubleHitBotton;
    private TextView dataMonitor;
    private ShapeTextView rtvOnline;
    private ConstraintLayout roundLinearLayout;
    private long currentProgress = 0;
    private int mKState = 0;
    private long lastSEITimeStamp;
    private int ResidueCount = -1;
    private int seiCount = 14;
    private Dialog mMicOperationDialog;


    private TextView cameraOpen;
    private TextView cameraSwitch;
    private HostSEIInfo hostSEIInfo;


    private int mCurrentPitch = 0;
    private boolean showPitch = false;
    private boolean curSongPasueIng = false;
    private ImageView ivBg;

    private TextView subject;
    private ImageView console;
    private TextView dataMessage;
    private TextView dataMessageAudience;
    private RecyclerView rvMessage;
    private LinearLayout llStateHost;
    private TextView dataShare;
    private TextView tvMusicCount;
    private TextView dataLlMore;
    private TextView mic;
    private ImageView exitRoom;
    private ImageView roomAnnouncement;
    private ImageView roomGift;
    private ImageView sendFlower;
    private RecyclerView rvGuestList;
    private ImageView ivStateHostAvatar;
    private ImageView ivStateHouse;

    private InviteHostDialog inviteHostDialog;
    private int isFollowed;
    private KtvRoomAnnouncementDialog ktvRoomAnnouncementDialog;
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private IExecuteCallback mIExecuteCallback;
    private InviteOnStageDialog mInviteOnStageDialog;
    private CommentDialog mPpCommentDialog;
    private MessageDialog messageDialog;
    private MessageDialog onlostDialog;
    private long playSongUserID;
    /*************************************** private member variable zone ***************************************/

    /*************************************** override life cycle method zone ***************************************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown, so a long song is not cut off
        // by the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After the process is recreated the manager may have lost its room, so the saved RoomInfo
        // is put back first. Otherwise initUserInfo would throw for a null room.
        if (savedInstanceState != null) {
            RoomInfo roomInfo = (RoomInfo) savedInstanceState.getSerializable("roomInfo");
            if (roomInfo != null)
                KTVRoomManager.getInstance().setRoomInfo(roomInfo, "onRestoreInstanceState");
        }
        setContentView(R.layout.activity_ktv_room);
        // Both the stream flag and the mic flag come from teaching mode, so they always start out
        // equal.
        roomOwnerOriginalStreamState = KTVRoomManager.getInstance().isTeachingMode();
        roomOwnerOriginalMicState = KTVRoomManager.getInstance().isTeachingMode();
        // findView must run before initZegoLyricView, because mZegoLyricView is only taken from
        // the music menu inside findView.
        findView();
        initUserInfo();
        initZegoLyricView();
        initRTCSDKListener();
        RoomInfo roomInfo1 = KTVRoomManager.getInstance().getRoomInfo();
        // With no room this skips login entirely. initUserInfo has already thrown in that case, so
        // in practice the branch is always taken.
        if (roomInfo1 != null) {
            RTCSDKManager.getInstance().loginRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId(), new IRTCCommonCallback() {
                @Override
                public void onRTCCallback(int errorCode) {
                    // A nonzero code means the RTC login failed, and the screen closes without
                    // building any room state.
                    if (errorCode != 0) {
                        finish();
                    } else {
                        // All data, player and server setup waits for a successful login. The
                        // views exist before then but stay empty.
                        startInit();
                        // The login result can arrive after the user has left. This guard stops
                        // state updates and the greeting message on a closing activity.
                        if (!isFinishing()) {
                            updateMyState(mUserInfo.getRole(), "loginRTCRoom", true);
                            // The owner's mic is opened right after login only in teaching mode.
                            if (roomOwnerOriginalMicState) {  //开始允许上麦
                                switchMicAndRequestPerMission(null);
                            }
                            RoomMessageManager.getInstance().sendMessageInRoom();
                            if (rvMessage != null && stateMessageAdapter != null) {
                                stateMessageAdapter.addData(new MessageInfo(String.format("%s进入房间", mUserInfo.getNickName()), mUserInfo.getNickName()));
                                // Scrolls so the new "entered room" line, now the last item, is in
                                // view. With 1 item that is position 0.
                                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The order matters: data and views first, then the player and server callbacks, then the user
     * list, network and song order list, which fill those views.
     */
    private void startInit() {
        initData();
        initView();
        initMediaPlayer();
        initServerCallback();
        pullUserList();
        initNetwork();
        updateOrderList("进入房间更新");

    }

    private void findView() {
        ivBg = findViewById(R.id.iv_bg);
        roundLinearLayout = (ConstraintLayout) findViewById(R.id.roundLinearLayout);
        rtvOnline = (ShapeTextView) findViewById(R.id.rtv_online);
        subject = (TextView) findViewById(R.id.subject);
        console = (ImageView) findViewById(R.id.console);
        flSonging = (ConstraintLayout) findViewById(R.id.fl_songing);
        dataMessage = (TextView) findViewById(R.id.data_message);
        dataMessageAudience = (TextView) findViewById(R.id.data_message_audience);

        rvMessage = (RecyclerView) findViewById(R.id.rv_message);
        llStateHost = (LinearLayout) findViewById(R.id.ll_state_host);
        dataShare = (TextView) findViewById(R.id.data_share);
        tvMusicCount = (TextView) findViewById(R.id.tv_music_count);
        dataLlMore = (TextView) findViewById(R.id.data_ll_more);
        mic = (TextView) findViewById(R.id.mic);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        selectSong = (ImageView) findViewById(R.id.select_song);
        exitRoom = (ImageView) findViewById(R.id.exit_room);
        roomAnnouncement = (ImageView) findViewById(R.id.room_announcement);
        roomGift = (ImageView) findViewById(R.id.room_gift);
        sendFlower = (ImageView) findViewById(R.id.send_flower);
        playbackProgress = (TextView) findViewById(R.id.playback_progress);
        tvSongPasue = (TextView) findViewById(R.id.tv_song_pasue);
        songNum = (TextView) findViewById(R.id.song_num);
        rvGuestList = (RecyclerView) findViewById(R.id.rv_guest_list);
        ivStateHostAvatar = (ImageView) findViewById(R.id.iv_state_host_avatar);
        hostAvatar = (ImageView) findViewById(R.id.host_avatar);
        ivStateHouse = (ImageView) findViewById(R.id.iv_state_house);
        tvKtvSongName2 = (TextView) findViewById(R.id.tv_ktv_song_name2);
        lineSv3 = (SimpleDraweeView) findViewById(R.id.line_sv_3);
        lineSv2 = (SimpleDraweeView) findViewById(R.id.line_sv_2);
        lineSv1 = (SimpleDraweeView) findViewById(R.id.line_sv_1);
        tvSongingName = (TextView) findViewById(R.id.tv_songing_name);
        ivSongingAvator = (ImageView) findViewById(R.id.iv_songing_avator);
        songScoreListen = (ConstraintLayout) findViewById(R.id.song_score_listen);
        musicPlayerMenu = (MusicPlayerMenu) findViewById(R.id.music_player_menu);
        ktvUserSongName2 = (TextView) findViewById(R.id.ktv_user_song_name_2);
        ktvUserRateStr2 = (TextView) findViewById(R.id.ktv_user_rate_str_2);
        ktvUserRateNumber2 = (TextView) findViewById(R.id.ktv_user_rate_number_2);
        ktvUserName2 = (TextView) findViewById(R.id.ktv_user_name_2);
        ktvUserAvator2 = (ImageView) findViewById(R.id.ktv_user_avator_2);
        dataMonitor = (TextView) findViewById(R.id.data_monitor);
        reciteRv = (RecyclerView) findViewById(R.id.recite_rv);
        reciteRlSvgaUp = (RelativeLayout) findViewById(R.id.recite_rl_svga_up);
        reciteSvgaArrowUp = (SVGAImageView) findViewById(R.id.recite_svga_arrow_up);
        reciteCl = (ConstraintLayout) findViewById(R.id.recite_cl);
        reanderManager = (KtvRenderManagerView2) findViewById(R.id.render_manager_view);
        cameraOpen = (TextView) findViewById(R.id.tv_camera);
        cameraSwitch = (TextView) findViewById(R.id.tv_camera_switch);
        mMusicPlayerMenu = musicPlayerMenu;
        mZegoLyricView = mMusicPlayerMenu.getLyricView();
        mContext = this;


        // The status bar becomes transparent, so the top bar is pushed down by the status bar
        // height to keep it from drawing underneath.
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(roundLinearLayout);
        // Hands the render view to the RTC manager, so stream rendering depends on findView having
        // run.
        RTCSDKManager.getInstance().setReanderManager(reanderManager);

        flowerDoubleHitBotton = (FlowerDoubleHitButton) findViewById(R.id.flower_doublehit_button);
    }

    /**
     * This counter is static, so it is shared by every instance of this screen and keeps counting
     * across recreations within the same process.
     */
    private static int showReciteGuideCount;

    private void showReciteGuide() {
        reciteRlSvgaUp.setVisibility(View.VISIBLE);
        reciteSvgaArrowUp.startAnimation();
        showReciteGuideCount += 1;
    }

    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 7;
    private final int CHANGE_USER_ICON = 8;
    /**
     * The Handler is built when the activity is constructed, so it uses that thread's looper, the
     * main one, and every view change here runs on the UI thread. Any message triggers it, because
     * message.what is never checked.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mMusicPlayerMenu.orderSong();
            ivBg.setVisibility(View.VISIBLE);
            songScoreListen.setVisibility(View.GONE);
            musicPlayerMenu.setVisibility(View.VISIBLE);
            // The cover is loaded only while the activity is alive and the room has a non-empty
            // cover URL.
            if (!isFinishing() && KTVRoomManager.getInstance().getRoomInfo() != null && !TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            }
            // Returning false also lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    private void initUserInfo() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        // A null room means the screen was started without going through the room manager. It
        // closes and then fails loudly, so the cause appears in the crash log.
        if (roomInfo == null) {
            finish();
            throw new IllegalStateException(" RoomInfo 为空, 有可能是Activty崩溃后又立即被系统重启,而不是自己跳转过来造成的,需要看上一个崩溃日志");
        }
        LoginInfo loginInfo;
        // The stored login info is reused, but its uid, nickname and avatar are overwritten with
        // the current preference values before use.
        loginInfo = PreferenceUtils.getLoginInfo();
        loginInfo.setUid(PreferenceUtils.getUserId());
        loginInfo.setNickName(PreferenceUtils.getUserNickName());
        loginInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        // Role 3 marks the room creator and role 1 everyone else. The same creator check also sets
        // the initial stage state.
        mUserInfo = new UserInfo(loginInfo.getUid(), loginInfo.getNickName(), roomInfo.getCreatorId() == loginInfo.getUid() ? 3 : 1);
        mUserInfo.setOnstageState(roomInfo.getCreatorId() == loginInfo.getUid() ? VIDEO_STAGE : NOT_UPTO_STAGE);
        Logger.d((mUserInfo.isHomeOwner() ? "房主" : "观众") + loginInfo.getNickName() + loginInfo.getUid() + "进入房间");
        // The same UserInfo object is shared with the RTC manager and RoomUserHelper, so later
        // role or stage changes are seen by both.
        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);

    }

    /*************************************** override life cycle method zone ***************************************/

}
