/*
 * Runs the karaoke room screen: it restores room info, logs into the RTC room through
 * RTCSDKManager, and only after a successful login does startInit wire the views, media player
 * listeners, server callbacks, network watcher and the ordered-song list. Server and SDK
 * notifications arrive through the IRTCEventCallback methods and change shared fields such as
 * songId, showPitch, mUserInfo, playSongUserID and curSongPasueIng. Those fields then decide what
 * updateMyState publishes and what switchMusicPlayerMenu shows. The current singer's device sends
 * its playback position as SEI from startDataMonitorSync, and other devices align lyrics, progress
 * labels and their own players with it in onPlayerRecvSEI. Stage, mic, song-switch and close-room
 * requests report back to mIExecuteCallback, which initServerCallback must build before any of
 * those requests carry it.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeTextView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.RetrofitManager;
import com.mellavio.plugin.common.ShareUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.CommentDialog;
import com.mellavio.plugin.songroom.custom.FlowerDialog;
import com.mellavio.plugin.songroom.custom.InviteHostDialog;
import com.mellavio.plugin.songroom.custom.InviteOnStageDialog;
import com.mellavio.plugin.songroom.custom.KTVScoreShowDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomAnnouncementDialog;
import com.mellavio.plugin.songroom.custom.KtvRoomGiftDialog;
import com.mellavio.plugin.songroom.custom.KtvSelectSongDialog;
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.EmoationResourcesStore;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.INetworkKtvCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.ISongReciteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.ktv.SongInfoInfo;
import com.mellavio.plugin.songroom.model.ktv.StreamInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifySongPlayStateChangeInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.net.KtvService;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.IGetOrderedSongListCallback;
import com.mellavio.plugin.songroom.protocol.IGetRoomInfoCallback;
import com.mellavio.plugin.songroom.protocol.KTVRequestAPI;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVPlayerUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.FileUtils;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.songroom.utils.GlideLoadEngine;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.mellavio.plugin.songroom.utils.StringUtils;
import com.mellavio.plugin.songroom.utils.ZipUtils;
import com.mellavio.plugin.view.FlowerDoubleHitButton;
import com.mellavio.plugin.view.KtvRenderManagerView2;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import im.zego.common.BuildConfig;
import im.zego.common.model.LoginInfo;
import im.zego.common.util.L;
import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.ZegoPitchViewHelper;
import im.zego.common.view.pitch.model.ZGKTVPitch;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registered for RTC events in initRTCSDKListener before login, and for song data updates on each
 * cached song in setSongUpdateListener, so both callback sets land on this one instance and share
 * its fields.
 */
public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private static final String TAG = KTVRoomActivity.class.getSimpleName();

    public static final String CAMERA_PREVIEW_ID = "camera";

    /**
     * Stage states written into UserInfo; initUserInfo starts the room creator at VIDEO_STAGE and
     * every other user at NOT_UPTO_STAGE.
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
                // Posted once by playSongAction, 2000 ms after it starts a song for the singer.
                // Zero progress and zero duration mean this packet carries only the song ids,
                // role, state and the fresh network time.
                startDataMonitorSync(0L, mZegoNetworkTime, 0L);
            }
        }
    };
    /**
     * Start time in milliseconds from the last START_PLAY broadcast in onCustomBroadCastUpdate;
     * startPlaySong hands it to playSongAction as it is, and upToStage adds 3000 ms first.
     */
    private long songMillis;
    //当前登录用户信息
    private UserInfo mUserInfo;
    /**
     * Song id this screen tracks, set by setSongUpdateListener and upToStage and cleared when a
     * song switch leaves the list empty. Several methods declare a local songId read from
     * RoomSongHelper, which hides this field inside them, so check which one a line uses before
     * changing it.
     */
    private String songId;
    //记录房主是音频流，还是，音视频流，默认情况是音频流
    private boolean roomOwnerOriginalStreamState = false;
    //教唱模式下房主麦克风状态
    private boolean roomOwnerOriginalMicState = false;
    /**
     * Last effects dialog opened by adjustEffects; it is dismissed and set to null when a song
     * ends by itself, when a song switch arrives and when upToStage runs.
     */
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private ZegoLyricLineView mZegoLyricView;
    /**
     * Non-null while the online user list is shown; onBackPressed closes it instead of offering to
     * leave, and upToStage and the host invitation close it as well.
     */
    private UserListInfoFragment userListInfoFragment;
    /**
     * Song list from the latest order-list notification; isCurrentSinger reads its first entry,
     * and the type 4 branch of onOrderListUpdate walks all of it.
     */
    private List<NotifyOrderListUpdateInfo.SongsDTO> songs;
    /**
     * Seat grid adapter. The host-seat click handler and onRoomInitSuccess read position 1, and
     * onNotStageState frees position 2 before taking it.
     */
    private KTVRoomStageGuestAdapter stateGuestAdapter;

    private MusicPlayerMenu musicPlayerMenu;
    /**
     * Same view as musicPlayerMenu: findView assigns one to the other, so visibility set through
     * either name affects the same menu.
     */
    private MusicPlayerMenu mMusicPlayerMenu;

    private ImageView hostAvatar;

    private BottomSheetDialog bottomSheetDialog;


    private BottomSheetDialog moreDialog;

    private UserInfoDialog ppUserInfoDialog;

    private Context mContext;

    //视频流是否上台
    private boolean isVideoUpTpStage = false;
    /**
     * Written 2 for the video choice and 1 for the audio choice in inviteHost.
     */
    private int onStageState = 0;
    private boolean isFrontCameraState = true;

    /**
     * Title shown as the playing song and on the score card; getReciteContent sets it for
     * recitations, updateMusicBg sets it from the song lookup only when it is empty, and both
     * showScore methods clear it.
     */
    private String lastSong = "";

    /**
     * Cover of the current recitation from getReciteContent; updateMusicBg loads it as background
     * for type 2 songs, and a song switch clears it.
     */
    private String reciteBg = "";

    //播放进度
    private TextView playbackProgress;

    //点歌入口
    private ImageView selectSong;

    private TextView songNum;

    /**
     * Last song list dialog opened by showSongList; upToStage dismisses it so it does not cover
     * the stage.
     */
    private KtvSelectSongDialog ppKtvSelectSongDialog;

    //教唱暂停和继续按钮
    private TextView tvSongPasue;
    /**
     * Song object most recently handed to setSongInfo; showScore asks the player manager for the
     * average score of its resource id.
     */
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

    /**
     * Network time refreshed on each progress update and by runnable; synchronizeMusic and the SEI
     * sender use it as the time stamp that progress values are measured against.
     */
    private long mZegoNetworkTime;

    private RoomMessageAdapter stateMessageAdapter;
    private ReciteItemAdapter reciteItemAdapter;

    private RecyclerView reciteRv;

    private RelativeLayout reciteRlSvgaUp;

    private SVGAImageView reciteSvgaArrowUp;
    private ConstraintLayout reciteCl;
    /**
     * Video container given to RTCSDKManager in findView; onRemoteCameraStateUpdate shows or hides
     * the view for each stream.
     */
    private KtvRenderManagerView2 reanderManager;

    /**
     * True after upToStage and false when the stage invite is cancelled. After a skip, the mic
     * restore and the score card happen only when it is true and this user was the song's creator.
     */
    private boolean userWheat;
    /**
     * Toggled by dataMonitorSwitch and passed to the seat adapter to show or hide per-seat network
     * data.
     */
    private boolean mIsDataMonitorOpen = false;
    private long mCurrentSEIProgress = 0;
    /**
     * Last player progress in milliseconds; synchronizeMusic uses it as the local position for
     * songs that are not recitations.
     */
    private long mPlayProgress;

    private ConstraintLayout flSonging;
    //关注按钮
    private TextView tvFollow;
    private FlowerDoubleHitButton flowerDoubleHitBotton;
    private TextView dataMonitor;
    private ShapeTextView rtvOnline;
    private ConstraintLayout roundLinearLayout;
    /**
     * Same player progress value; the lyric-line-finish listener adds a line score only when the
     * pitch view started before this position.
     */
    private long currentProgress = 0;
    //当前歌曲播放状态
    private int mSongPlayState = 0;
    /**
     * Largest SEI point time seen so far; SEI with an older point time does not update the
     * progress label.
     */
    private long lastSEITimeStamp;
    //剩余鲜花数
    // -1: not queried, -2: query in progress, otherwise the remaining flower count
    private int ResidueCount = -1;
    private int seiCount = 14;
    /**
     * Seat action sheet from onstageState; it is reused while non-null, and both of its buttons
     * dismiss it and set it back to null so the next tap builds a sheet for the tapped seat.
     */
    private Dialog mMicOperationDialog;


    private TextView cameraOpen;
    private TextView cameraSwitch;
    /**
     * Reused SEI payload created on first send. Each send overwrites the song, progress and time
     * fields, but kState and kRole are only written on the singer's device, so elsewhere they keep
     * their last values.
     */
    private HostSEIInfo hostSEIInfo;


    /**
     * Latest pitch from the player listener while the mic is open; it is reset to 0 when the mic
     * is muted and passed to the pitch view on every second progress update.
     */
    private int mCurrentPitch = 0;
    /**
     * Decides whether a stage-state change to 1 keeps this user at role 2. It is reset to false in
     * the "voice0song" mode.
     */
    //是否需要显示音准条
    private boolean showPitch = false;
    //是否暂停歌曲播放，默认未暂停
    private boolean curSongPasueIng = false;
    /**
     * Room background; it holds the room cover, the album cover or the recitation cover depending
     * on updateMusicBg and setSongInfo, and is hidden while a score card is shown.
     */
    private ImageView ivBg;

    //房间创建者名称
    private TextView subject;
    //音效调节入口
    private ImageView console;
    /**
     * Comment entry for owner and host; dataMessageAudience opens the same comment dialog for
     * other roles, and role changes show exactly one of the two.
     */
    private TextView dataMessage;
    private TextView dataMessageAudience;
    private RecyclerView rvMessage;
    private LinearLayout llStateHost;
    private TextView dataShare;
    private TextView tvMusicCount;
    private TextView dataLlMore;
    private TextView mic;
    //退出房间按钮
    private ImageView exitRoom;
    private ImageView roomAnnouncement;
    private ImageView roomGift;
    private ImageView sendFlower;
    private RecyclerView rvGuestList;
    private ImageView ivStateHostAvatar;
    private ImageView ivStateHouse;

    private InviteHostDialog inviteHostDialog;
    /**
     * Follow state of the user from getHostUserInfo; 0 shows the follow button, and the value is
     * also handed to the finish screen and to event 9004.
     */
    private int isFollowed;
    private KtvRoomAnnouncementDialog ktvRoomAnnouncementDialog;
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    /**
     * Shared result handler for stage, mic, song-switch, user-list and close-room requests; it is
     * null until initServerCallback runs inside startInit.
     */
    private IExecuteCallback mIExecuteCallback;
    private InviteOnStageDialog mInviteOnStageDialog;
    private CommentDialog mPpCommentDialog;
    private MessageDialog messageDialog;
    private MessageDialog onlostDialog;
    /**
     * Creator of the song now playing, taken from room info in initData or from a ready_status 2
     * entry, and set to -1 when a song switch empties the list.
     */
    private long playSongUserID;
    /*************************************** private member variable zone ***************************************/

    /*************************************** override life cycle method zone ***************************************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole stay in the room.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After the process is recreated, the room info saved by onSaveInstanceState is put back
        // into KTVRoomManager before initUserInfo reads it.
        if (savedInstanceState != null) {
            RoomInfo roomInfo = (RoomInfo) savedInstanceState.getSerializable("roomInfo");
            if (roomInfo != null)
                KTVRoomManager.getInstance().setRoomInfo(roomInfo, "onRestoreInstanceState");
        }
        setContentView(R.layout.activity_ktv_room);
        // In teaching mode both owner flags start true, so the owner publishes with video and
        // onCreate toggles the mic after login.
        roomOwnerOriginalStreamState = KTVRoomManager.getInstance().isTeachingMode();
        roomOwnerOriginalMicState = KTVRoomManager.getInstance().isTeachingMode();
        // Order matters: findView binds mMusicPlayerMenu before initZegoLyricView styles its lyric
        // view, and initUserInfo builds mUserInfo before any callback can read it.
        findView();
        initUserInfo();
        initZegoLyricView();
        initRTCSDKListener();
        RoomInfo roomInfo1 = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo1 != null) {
            // Everything that needs the RTC room waits for this callback; a non-zero error code
            // finishes the screen without running startInit.
            RTCSDKManager.getInstance().loginRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId(), new IRTCCommonCallback() {
                @Override
                public void onRTCCallback(int errorCode) {
                    if (errorCode != 0) {
                        finish();
                    } else {
                        startInit();
                        // The screen may be finishing by the time login returns, so publishing,
                        // the mic toggle and the join message are skipped then.
                        if (!isFinishing()) {
                            // Publishes for the starting role from initUserInfo, 3 for the room
                            // creator and 1 for everyone else.
                            updateMyState(mUserInfo.getRole(), "loginRTCRoom", true);
                            if (roomOwnerOriginalMicState) {  //开始允许上麦
                                // Toggles the mic, so it opens only if the SDK reports it muted;
                                // switchMicAndRequestPerMission returns at once for a user who is
                                // not on stage.
                                switchMicAndRequestPerMission(null);
                            }
                            // Tells the room that this user joined, and the local chat list shows
                            // the same line at once instead of waiting for a message.
                            RoomMessageManager.getInstance().sendMessageInRoom();
                            if (rvMessage != null && stateMessageAdapter != null) {
                                stateMessageAdapter.addData(new MessageInfo(String.format("%s进入房间", mUserInfo.getNickName()), mUserInfo.getNickName()));
                                rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs once after a successful RTC login. initServerCallback has to come before pullUserList
     * and updateOrderList, because both hand mIExecuteCallback to the managers and their results
     * arrive there.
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

    /**
     * Binds every view once; it must run before initZegoLyricView and before any callback touches
     * a view field.
     */
    private void findView() {
        ivBg = findViewById(R.id.iv_bg);
        roundLinearLayout = findViewById(R.id.roundLinearLayout);
        rtvOnline = findViewById(R.id.rtv_online);
        subject = findViewById(R.id.subject);
        console = findViewById(R.id.console);
        flSonging = findViewById(R.id.fl_songing);
        dataMessage = findViewById(R.id.data_message);
        dataMessageAudience = findViewById(R.id.data_message_audience);

        rvMessage = findViewById(R.id.rv_message);
        llStateHost = findViewById(R.id.ll_state_host);
        dataShare = findViewById(R.id.data_share);
        tvMusicCount = findViewById(R.id.tv_music_count);
        dataLlMore = findViewById(R.id.data_ll_more);
        mic = findViewById(R.id.mic);
        tvFollow = findViewById(R.id.tv_follow);
        selectSong = findViewById(R.id.select_song);
        exitRoom = findViewById(R.id.exit_room);
        roomAnnouncement = findViewById(R.id.room_announcement);
        roomGift = findViewById(R.id.room_gift);
        sendFlower = findViewById(R.id.send_flower);
        playbackProgress = findViewById(R.id.playback_progress);
        tvSongPasue = findViewById(R.id.tv_song_pasue);
        songNum = findViewById(R.id.song_num);
        rvGuestList = findViewById(R.id.rv_guest_list);
        ivStateHostAvatar = findViewById(R.id.iv_state_host_avatar);
        hostAvatar = findViewById(R.id.host_avatar);
        ivStateHouse = findViewById(R.id.iv_state_house);
        tvKtvSongName2 = findViewById(R.id.tv_ktv_song_name2);
        lineSv3 = findViewById(R.id.line_sv_3);
        lineSv2 = findViewById(R.id.line_sv_2);
        lineSv1 = findViewById(R.id.line_sv_1);
        tvSongingName = findViewById(R.id.tv_songing_name);
        ivSongingAvator = findViewById(R.id.iv_songing_avator);
        songScoreListen = findViewById(R.id.song_score_listen);
        musicPlayerMenu = findViewById(R.id.music_player_menu);
        ktvUserSongName2 = findViewById(R.id.ktv_user_song_name_2);
        ktvUserRateStr2 = findViewById(R.id.ktv_user_rate_str_2);
        ktvUserRateNumber2 = findViewById(R.id.ktv_user_rate_number_2);
        ktvUserName2 = findViewById(R.id.ktv_user_name_2);
        ktvUserAvator2 = findViewById(R.id.ktv_user_avator_2);
        dataMonitor = findViewById(R.id.data_monitor);
        reciteRv = findViewById(R.id.recite_rv);
        reciteRlSvgaUp = findViewById(R.id.recite_rl_svga_up);
        reciteSvgaArrowUp = findViewById(R.id.recite_svga_arrow_up);
        reciteCl = findViewById(R.id.recite_cl);
        reanderManager = findViewById(R.id.render_manager_view);
        cameraOpen = findViewById(R.id.tv_camera);
        cameraSwitch = findViewById(R.id.tv_camera_switch);
        mMusicPlayerMenu = musicPlayerMenu;
        // mZegoLyricView is the lyric view owned by the player menu, so lyric styling and time
        // updates act on the menu's own widget.
        mZegoLyricView = mMusicPlayerMenu.getLyricView();
        mContext = this;


        // Transparent status bar plus a top margin on the header so the header stays below the
        // bar.
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(roundLinearLayout);
        // RTCSDKManager draws remote video streams into this container.
        RTCSDKManager.getInstance().setReanderManager(reanderManager);

        flowerDoubleHitBotton = findViewById(R.id.flower_doublehit_button);
    }

    /**
     * Static, so the count lasts across room screens in the same process; upToStage shows the
     * guide only while it is below 2.
     */
    private static int showReciteGuideCount;

    /**
     * Shows the up-arrow scroll hint over the recitation text; the scroll and tap listeners set in
     * initView hide it again.
     */
    private void showReciteGuide() {
        reciteRlSvgaUp.setVisibility(View.VISIBLE);
        reciteSvgaArrowUp.startAnimation();
        showReciteGuideCount += 1;
    }

    /**
     * Request codes for the Matisse picker; onActivityResult sends the result of either one to
     * doPublishImage.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 7;
    private final int CHANGE_USER_ICON = 8;
    /**
     * Any message restores the song area after a score card. Both showScore methods post message 0
     * with a 10 s delay, and START_PLAY or a declined invite with an empty order list clears
     * pending messages.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mMusicPlayerMenu.orderSong();
            ivBg.setVisibility(View.VISIBLE);
            songScoreListen.setVisibility(View.GONE);
            musicPlayerMenu.setVisibility(View.VISIBLE);
            // The delayed message can arrive after the screen starts finishing, so the cover is
            // not loaded then.
            if (!isFinishing() && KTVRoomManager.getInstance().getRoomInfo() != null && !TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            }
            return false;
        }
    });

    /**
     * Builds mUserInfo from the stored login data and shares the same object with RTCSDKManager
     * and RoomUserHelper, so later role changes on it are seen there too.
     */
    private void initUserInfo() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        // Without room info nothing else can work, so the screen is finished and the exception
        // stops onCreate.
        if (roomInfo == null) {
            finish();
            throw new IllegalStateException(" RoomInfo 为空, 有可能是Activty崩溃后又立即被系统重启,而不是自己跳转过来造成的,需要看上一个崩溃日志");
        }
        LoginInfo loginInfo;
        loginInfo = PreferenceUtils.getLoginInfo();
        loginInfo.setUid(PreferenceUtils.getUserId());
        loginInfo.setNickName(PreferenceUtils.getUserNickName());
        loginInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        // Ids are compared with ==; for example creator 1001 and uid 1001 give role 3 and
        // VIDEO_STAGE, any other uid gives role 1 and NOT_UPTO_STAGE.
        mUserInfo = new UserInfo(loginInfo.getUid(), loginInfo.getNickName(), roomInfo.getCreatorId() == loginInfo.getUid() ? 3 : 1);
        mUserInfo.setOnstageState(roomInfo.getCreatorId() == loginInfo.getUid() ? VIDEO_STAGE : NOT_UPTO_STAGE);
        Logger.d((mUserInfo.isHomeOwner() ? "房主" : "观众") + loginInfo.getNickName() + loginInfo.getUid() + "进入房间");
        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);

    }

    /*************************************** override life cycle method zone ***************************************/


    private void initData() {
        RoomInfo.SongInfoDTO songInfo = KTVRoomManager.getInstance().getRoomInfo().getSongInfo();
        // A teaching-mode song left paused: the owner un-pauses it on the server, while other
        // users see the paused label until a state notification arrives.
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

        // Online count from room info until onUserListUpdateNotify delivers a fresh number.
        rtvOnline.setText(String.format("%d", (KTVRoomManager.getInstance().getRoomInfo() != null ? KTVRoomManager.getInstance().getRoomInfo().getOnlineCount() : 0)));
        initListener();
        if (KTVRoomManager.getInstance().getRoomInfo() != null && !TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCreatorName())) {
            subject.setText(KTVRoomManager.getInstance().getRoomInfo().getCreatorName());
        }
        upLoadUserList();
        // With a current song the singer id becomes the song's creator; without one it becomes the
        // room creator.
        if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator());
            playSongUserID = KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator();
            if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getType() == 2) {
                // 类型2 表示为朗读类型
                mMusicPlayerMenu.setVisibility(View.GONE);
                reciteCl.setVisibility(View.VISIBLE);
                playbackProgress.setVisibility(View.VISIBLE);
                // In teaching mode the owner gets the pause button for a recitation too.
                if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText("暂停");
                }
                // Loads recitation text and cover; getReciteContent parses the id with
                // Integer.parseInt, so it has to be numeric.
                getReciteContent(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
            } else {
                //非朗读类型，显示播放菜单
                reciteCl.setVisibility(View.INVISIBLE);
                mMusicPlayerMenu.setVisibility(View.VISIBLE);
            }
            // The effects console is shown to every role except audience.
            if (!mUserInfo.isAudience()) {
                console.setVisibility(View.VISIBLE);
            }
            flSonging.setVisibility(View.VISIBLE);
            // The song background is loaded 300 ms later, and room info and its song are checked
            // again because either can change during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (KTVRoomManager.getInstance().getRoomInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
                        updateMusicBg(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
                    }
                }
            }, 300);
        } else {
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg()))
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            console.setVisibility(View.GONE);
            flSonging.setVisibility(View.GONE);
        }

        // Flower balance and follow state load in the background; the flower button queries again
        // if the balance is still unknown.
        queryFlowerCount();
        requestAttentionUser();
    }

    //初始化部分监听事件
    private void initListener() {
        // Sends chat text and emoji to the room; text is also added to the local list right away,
        // like the emoji below.
        CommentDialog.onMessageListener commentMsgListener = new CommentDialog.onMessageListener() {
            @Override
            public void onMessage(String msg) {
                RoomMessageManager.getInstance().sendCommentMessage(msg);
                stateMessageAdapter.addData(new MessageInfo(msg, mUserInfo.getNickName()));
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
        // Shared by both comment buttons; the double-click guard keeps a fast second tap from
        // opening a second dialog.
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                CommentDialog commentDialog = new CommentDialog(KTVRoomActivity.this, commentMsgListener);
                commentDialog.show(getSupportFragmentManager(), commentDialog.getTag());
                mPpCommentDialog = commentDialog;
                ReportAction.reportAction("ktv_postComment");
            }
        };
        dataMessage.setOnClickListener(commentClick);
        dataMessageAudience.setOnClickListener(commentClick);

        // Host seat click, acted on only by owner or host. With seat 1 empty only the owner acts,
        // by inviting a host; with it taken, a sheet offers removing that user or opening their
        // profile.
        llStateHost.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                UserInfo item = stateGuestAdapter.getItem(1);
                if (item == null) {
                    Logger.e("stateGuestAdapter.getItem is NULL ");
                }
                if (item != null) {
                    Logger.e("stateGuestAdapter.getItem: " + item.getNickName());
                } else {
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

                // Only the owner passes the seated user to the sheet; a host passes null.
                UserInfo curOnStageUser = mUserInfo.isHomeOwner() ? item : null;
                bottomSheetDialog = DialogUtil.showOffLineDialog(mContext, curOnStageUser, new DialogUtil.OnClickOperonListener() {
                    @Override
                    public void onFirst() {
                        DialogInfo dialogInfo = new DialogInfo("确定主持席下麦？", "下麦后，将不能再房间进行实时语音对话聊天", "撤出主持席", "取消");
                        DialogUtil.commonDialog(mContext, dialogInfo, new DialogUtil.OnClickTwoListener() {
                            @Override
                            public void onSure() {

                                // When the seated user also created the playing song, the owner
                                // either cancels the control-mic entry and removes them
                                // (voice0song) or asks them to change state; a host instead moves
                                // itself to seat 2 as singer.
                                if (playSongUserID == item.getUserID()) {
                                    if (mUserInfo.isHomeOwner()) {
                                        if (TextUtils.equals("voice0song", songId)) {
                                            deleteControlWheat(false);
                                            KTVRoomManager.getInstance().offStageOperation(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), item.getUserID(), 1, mIExecuteCallback);
                                        } else {
                                            RoomMessageManager.getInstance().changeHostState(item.getUserID());
                                        }
                                    } else {
                                        KTVRoomManager.getInstance().switchMicLocation(mUserInfo.getUserID(), mUserInfo.getUserID(), 2, new IExecuteCallback() {
                                            @Override
                                            public void onSuccess(Constants.OperationType operationType) {
                                                mUserInfo.setRole(UserInfo.ROLE_SINGER);
                                                // Singing needs an open mic, so a muted mic is
                                                // toggled on after the seat change succeeds.
                                                if (RTCSDKManager.getInstance().isMicMuted()) {
                                                    switchMicAndRequestPerMission(null);
                                                }
                                                dataMessageAudience.setVisibility(View.VISIBLE);
                                                dataMessage.setVisibility(View.GONE);
                                                // With isDefault true only this user's own
                                                // voice0song entries are cancelled.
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
                                    // Otherwise that user's control-mic entry, if any, is
                                    // cancelled and they are taken off seat 1.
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

        // The song banner opens the same effects dialog as the console button, but only for users
        // who are not in the audience role.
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

        // In teaching mode the owner's wanted mic state flips with the button, so the automatic
        // toggles after a song ends put the mic back to this choice.
        mic.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                roomOwnerOriginalMicState = !roomOwnerOriginalMicState;
            }
            switchMicAndRequestPerMission(null);
        });
        //开启或关闭摄像头
        cameraOpen.setOnClickListener(v -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // Video needs both permissions in permission_audio_camera; only the denied ones are
            // requested, and the camera toggles only when all of them are granted.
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
                                // Builds the names for the message; for two denied permissions,
                                // i=0 appends the camera name and 与 (0 < 1), and i=1 appends the
                                // mic name, giving 摄像头与麦克风.
                                StringBuilder permissionStr = new StringBuilder();
                                for (int i = 0; i < permissions.size(); i++) {
                                    String permission = permissions.get(i);
                                    if (Manifest.permission.CAMERA.equals(permission)) {
                                        permissionStr.append("摄像头");
                                    }
                                    if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                        permissionStr.append("麦克风");
                                    }
                                    if (i < permissions.size() - 2) {
                                        permissionStr.append("、");
                                    }
                                    if (i < permissions.size() - 1) {
                                        permissionStr.append("与");
                                    }
                                }
                                // never means permanently denied, which only the system settings
                                // page can undo, so a dialog offers to open it; otherwise a toast
                                // names what is missing.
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
            // The flag starts true (the front camera), so the first tap passes false to the SDK.
            isFrontCameraState = !isFrontCameraState;
            RTCSDKManager.getInstance().switchFrontCamera(isFrontCameraState);
        });

        //暂停,继续功能仅在教唱且登录用户为房主时可用
        if (KTVRoomManager.getInstance().isTeachingMode() && mUserInfo.isHomeOwner()) {
            // Wired only for the owner in teaching mode. The button stays disabled until the
            // server replies, and the local pause itself happens later through
            // onSongPlayStateChangeInfo.
            tvSongPasue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSongPasue.setEnabled(false);
                    // Asks for the opposite of curSongPasueIng; the flag changes only when the
                    // play-state notification comes back.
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
            // No double-click guard here; a negative balance (unknown or loading) starts a query
            // and returns, and zero shows a toast.
            if (ResidueCount < 0) {
                queryFlowerCount();
                return;
            }
            if (ResidueCount == 0) {
                ToastUtil.showCenterToast("鲜花数量不足");
                return;
            }
            // Flowers go to the current singer id; the name shown is the song creator's, or the
            // room creator's when no song creator name is known.
            long singerId = RTCSDKManager.getInstance().getSingerId();
            String createName = TextUtils.isEmpty(RoomSongHelper.getSongCreatorName()) ? KTVRoomManager.getInstance().getRoomInfo().getCreatorName() : RoomSongHelper.getSongCreatorName();

            flowerDoubleHitBotton.setSendFlowerListenter(new FlowerDoubleHitButton.SendFlowerListener() {
                @Override
                public void sendFlowerSuccess(int flowerCount) {
                    // The balance never drops below zero; for example 5 left and 8 sent gives 0,
                    // while 5 left and 3 sent gives 2.
                    ResidueCount = ResidueCount > flowerCount ? ResidueCount - flowerCount : 0;
                    ToastUtil.showCenterToast("送出鲜花" + flowerCount + "朵");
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

    /**
     * The -2 marker lets only one query run at a time; a reply without a body or a failure resets
     * to -1 so the next tap asks again.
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
                } else {
                    ResidueCount = -1;
                }
            }

            @Override
            public void onFailure(Call<FlowerCount> call, Throwable t) {
                ResidueCount = -1;
            }
        });
    }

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
     * Follows or unfollows the user from getHostUserInfo depending on isFollowed, with the id cast
     * to int. Success is code 200 in the JSON body; any other code shows the server message and
     * keeps the state.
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
     * Skipped until the host user info is known; closeUserListPage calls it again after the user
     * list closes.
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
     * Settings sheet. The name, cover, access, song permission, notice and video rows are shown
     * only to the owner, and the black list row to everyone.
     */
    private void showMoreDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_ktv_set, null);

        BottomSheetDialog moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(inflate);
        // BottomSheetDialog places the content inside a FrameLayout; making that parent
        // transparent lets the layout's own rounded background show.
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
        // song_status 1 lets everyone order songs; any other value shows the owner-and-host-only
        // label.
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
        switchview.setChecked(KTVRoomManager.getInstance().getRoomInfo().isAllowVideo());

        // The switch is not clickable while the request runs and becomes clickable again on any
        // reply code; the checked state stays as the user set it.
        switchview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setClickable(false);
                RoomAPI.setAllowVideoWheat(isChecked, new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        buttonView.setClickable(true);
                    }
                });
            }
        });
        // Kept so upToStage can close it when this user goes on stage.
        this.moreDialog = moreDialog;
    }

    /**
     * Chooses who may order songs, 1 for everyone and 2 for owner and host; the tick moves only
     * after the server returns 0.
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
     * Uses the same codes as showMoreDialog. Each row sends its code and, on 0, shows a toast,
     * moves the tick to itself and closes the sheet.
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
            // The password row first asks for a password, prefilled with the current one, and
            // sends it with code 4.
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
     * Saves the new name through updateRoom with an empty cover, and writes it into the local room
     * info whatever code comes back.
     */
    private void showEditRoomName() {
        DialogUtil.showEditRoomNameDialog(this, content -> RoomAPI.updateRoom(content, "", code -> {
            KTVRoomManager.getInstance().getRoomInfo().setSubject(content);
        }));
    }


    /**
     * Both choices open the same Matisse picker, which also allows camera capture; they differ
     * only in the request code.
     */
    private void showSelectImage() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_image_ktv, null);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        FrameLayout bottomSheet = (FrameLayout) view.getParent();

        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        dialog.show();
        view.findViewById(R.id.make_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                requestImagePermission(CHANGE_USER_ICON);
            }
        });

        view.findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                requestImagePermission(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Opens the picker once every permission in permission_camera_file is granted; a partial grant
     * or a permanent denial shows a toast.
     */
    private void requestImagePermission(final int code) {

        if (XXPermissions.isGranted(this, PermissionsUtil.permission_camera_file)) {
            openPhoto(code);
        }else {
            XXPermissions.with(this)
                    .permission(PermissionsUtil.permission_camera_file)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                openPhoto(code);
                            } else {
                                ToastUtil.showShortToast("使用此功能需要先授予权限");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtil.showShortToast("使用此功能需要先授予权限");
                            }
                        }
                    });
        }
    }

    /**
     * Single-image picker with camera capture through the app's file provider, portrait only; the
     * result comes back to onActivityResult under the given code.
     */
    private void openPhoto(int code) {

        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // Limits this filter to PNG items.
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {

                        // Only decodes the image bounds and then returns null, so this filter
                        // refuses no item.
                        try (InputStream inputStream = getContentResolver().openInputStream(item.getContentUri())) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideLoadEngine())
                .forResult(code);

    }


    private void initMediaPlayer() {

        // At the end of each lyric line the menu score becomes the player total when it is not
        // negative. If the pitch view started before the current progress, it gets a line score:
        // with the mic muted the total minus the old menu score (120 old, 150 total gives 30),
        // otherwise getPreviousScore.
        mZegoLyricView.setOnLyricFinishLineListener((index, info) -> {
            int score = mMusicPlayerMenu.getScore();
            int totalScore = ZGKTVPlayerManager.getInstance().getTotalScore();

            if (totalScore >= 0) {
                mMusicPlayerMenu.setScore(totalScore);
            }
            if (mMusicPlayerMenu.getPitchView().getPitchStartTime() < currentProgress) {
                mMusicPlayerMenu.getPitchView().addScore(RTCSDKManager.getInstance().isMicMuted()?(totalScore - score):ZGKTVPlayerManager.getInstance().getPreviousScore());
            }
        });


        ZGKTVPlayerManager.getInstance().setOnIZGKTVPlayerUpdateListener(new IZGKTVPlayerUpdateListener() {


            // Counts progress callbacks so the pitch view is updated on every second one.
            int pitchInterval = 0;

            @Override
            public void onPlaybackStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {

                //请求伴奏
                Logger.e("onPlaybackStateUpdate: errorCode:" + errorCode);
                // These player error codes start a fresh download of the current song; the owner
                // also schedules play 3000 ms after the current network time.
                if(errorCode==1017013||errorCode==1017014||errorCode==1017015||errorCode==1017044||errorCode==1017045||errorCode==1017034){
                    if (RoomSongHelper.getSongId() != null) {
                        Logger.e("onPlaybackStateUpdate: 请求伴奏 errorCode:" + errorCode);
                        FileDownloadManager.getInstance().downloadFile(RoomSongHelper.getSongId());
                        if (mUserInfo.isHomeOwner()) {
                            long networkTime = RTCSDKManager.getInstance().getNetworkTime();
                            KTVRoomManager.getInstance().syncTime(networkTime+3000,0,"onPlaybackStateUpdate");
                        }
                    } else {
                        Log.e("KTVRoomActivity", "歌曲信息获取失败，请重试");
                    }
                }


                // 0 and -888 are handled as normal updates; -888 together with PLAY_ENDED is
                // treated as the song finishing by itself.
                if (errorCode == 0 || errorCode == -888) {

                    if (!RoomSongHelper.isSongInfoExist()) {
                        return;
                    }

                    String songId = RoomSongHelper.getSongId();

                    Logger.d("当前歌曲播放状态:" + state);
                    // Playing: the menu score resets so the previous song's score does not carry
                    // over, scoring follows the mic, then the menu, lyric and standard pitch line
                    // are refreshed.
                    if (state == ZegoMediaPlayerState.PLAYING) {
                        //刷新我的数据，避免切歌时，加到上一首歌
                        mMusicPlayerMenu.setScore(0);

                        if (RTCSDKManager.getInstance().isMicMuted()) {
                            ZGKTVPlayerManager.getInstance().pauseScore();
                            mCurrentPitch = 0;
                        } else {
                            ZGKTVPlayerManager.getInstance().resumeScore();
                        }



                        switchMusicPlayerMenu("onPlaybackStateUpdate");


                        ZGKTVLyric ktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                        if (ktvLyric != null) {
                            mMusicPlayerMenu.setLrc(songId, ktvLyric,"onPlaybackStateUpdate");
                        }

                        setStandardPitch();

                    } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                        // Natural end: close the effects dialog, announce the end with syncTime
                        // type 2, stop and drop the song, and hand the singer id back to the room
                        // creator.
                        if (errorCode == -888) {


                            if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
                                ppAdjustVolumeDialog.dismissAllowingStateLoss();
                                ppAdjustVolumeDialog = null;
                            }

                            Logger.d("歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName() + "自动播放完");

                            KTVRoomManager.getInstance().syncTime(0,2,"演唱自动结束");

                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            ZGKTVPlayerManager.getInstance().removeSong(songId);

                            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());

                            // Only the song creator's device moves the room on: it restores the
                            // wanted mic state, asks the server to switch songs and resets the
                            // track without a toast.
                            if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {

                                if (RTCSDKManager.getInstance().isMicMuted() != roomOwnerOriginalMicState) {
                                    switchMicAndRequestPerMission(null);
                                }

                                KTVRoomManager.getInstance().switchSong(mIExecuteCallback);

                                songSwitch(true, false);
                            }


                            // Every device that sees the end stops acting as singer and stops MV
                            // publishing.
                            showPitch = false;

                            RTCSDKManager.getInstance().setNeedPublish(false);
                        }
                    }
                }
            }

            @Override
            public void onPlaybackProgressUpdate(ZegoMediaPlayer mediaPlayer, long progress) {

                // Both progress fields take the same value; the song check below does not affect
                // them.
                currentProgress = progress;

                mPlayProgress = progress;

                if (!RoomSongHelper.isSongInfoExist()) {
                    Log.e("KTVRoomActivity","onPlaybackProgressUpdate isSongInfoExist");
                    return;
                }

                String songId = RoomSongHelper.getSongId();
                initLrc(progress, songId);

                long duration = getDuration(mediaPlayer, songId);

                WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);

                // Recitation entries show played time and only on the reciter's own device; other
                // songs show the player progress. setTime turns either into remaining time.
                if (ktvData != null && ktvData.getType() == WatingPlayKTVData.ELOCNTE) {
                    if (showPitch) {
                        setTime(playbackProgress,((ElocntKTVSongInfo)ktvData).getPlayedTime(),duration);
                    }
                } else {
                    setTime(playbackProgress, progress, duration);
                }

                if (++pitchInterval >= 2) {
                    pitchInterval = 0;
                    mMusicPlayerMenu.getPitchView().setCurrentSongProgress(progress, mCurrentPitch);
                }

                mZegoNetworkTime = RTCSDKManager.getInstance().getNetworkTime();


                // Only the singer's device sends SEI, once per progress callback, with the fresh
                // network time.
                if (showPitch) {

                    startDataMonitorSync(progress, mZegoNetworkTime, duration);
                }
            }

            @Override
            public void onCurrentPitchValueUpdate(String streamID, int pitchArraySize, int pitch) {
                // While muted the pitch keeps its last value; the mute handlers set it to 0.
                if (RTCSDKManager.getInstance().isMicMuted()) {
                    return;
                }
                mCurrentPitch = pitch;

            }
        });

        // Playing-song updates from the order manager are written into KTVRoomManager's room info.
        KTVRoomOrderSongManager.getInstance().setPlayingSongUpdateCallback(roomInfo ->
                KTVRoomManager.getInstance().updateRoomInfo(roomInfo, "onPlayingSongUpdateCallback"));

        KTVRoomOrderSongManager.getInstance().setSongReciteCallback(new ISongReciteCallback() {

            @Override
            public void success(MessageInfo message) {
                if (message != null && (stateMessageAdapter != null & rvMessage != null)) {
                    stateMessageAdapter.addData(message);
                    rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                }
            }
        });

        // When the order manager resolves song details, the menu title follows; with no current
        // song the title is cleared.
        KTVRoomOrderSongManager.getInstance().setSongInfoUpdateListener(() -> {
            Logger.e("setSongInfoUpdateListener 已点列表获取歌曲具体信息回调 ");
            if (!RoomSongHelper.isSongInfoExist()) {
                //首先置空掉之前的数据
                mMusicPlayerMenu.setSongName(null);
                return;
            }
            String songId = RoomSongHelper.getSongId();
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
            if (song != null) {
                mMusicPlayerMenu.setSongName(song.getSongName());
                Logger.e("setSongInfoUpdateListener:歌名： " + song.getSongName());
            }
        });

        setSongUpdateListener();


        // On a room song change the update listener moves: it is detached from the song in the
        // songId field, and setSongUpdateListener attaches it to the song RoomSongHelper now
        // holds.
        KTVRoomManager.getInstance().setRoomSongStateUpdateListener(mRoomInfo -> {

            Logger.d("onRoomSongStateUpdate: " + mRoomInfo);

            if (!TextUtils.isEmpty(songId)) {
                WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
                if (song != null) {
                    song.setSongUpdateListener(null);
                }
            }

            setSongUpdateListener();
        });

        // For each ordered entry created by this user: type 0 songs download when absent or not
        // loaded; other types get a cached recitation entry filled from its JSON, with the
        // accompaniment downloaded when missing.
        KTVRoomOrderSongManager.getInstance().setKTVOrderSongListUpdate(orderedSongList -> {

            int size = orderedSongList != null ? orderedSongList.size() : 0;

            for (int i = 0; i < size; i++) {
                OrderedSongInfo.OrderedSongItemInfo orderedSong = orderedSongList.get(i);
                if (orderedSong.getCreator() == mUserInfo.getUserID()) {
                    WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(orderedSong.getSongId());
                    if (orderedSong.getType()==0) {
                        if (ktvData == null || ktvData.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                            FileDownloadManager.getInstance().downloadFile(orderedSong.getSongId());
                        }
                    } else {
                        // Any non-zero type is cast here, so a cached entry for that id has to be
                        // an ElocntKTVSongInfo or absent.
                        ElocntKTVSongInfo elocntData = (ElocntKTVSongInfo) ktvData;
                        if (elocntData == null) {
                            elocntData = new ElocntKTVSongInfo();
                            ZGKTVPlayerManager.getInstance().putSong(orderedSong.getSongId(), elocntData);
                        }
                        elocntData.setType(orderedSong.getType());
                        elocntData.setSongID(orderedSong.getSongId());


                        String elocnteJson = orderedSong.getElocnteData();


                        // In debug builds an empty elocnteJson throws. Otherwise it is skipped, leaving
                        // the entry with only its type and id.
                        if (!TextUtils.isEmpty(elocnteJson)||BuildConfig.DEBUG) {
                            if(TextUtils.isEmpty(elocnteJson)){
                                throw new IllegalArgumentException("朗诵的数据annex为空:"+orderedSong);
                            }
                            OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content = JSON.parseObject(elocnteJson, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
                            elocntData.setSongName(content.getTitle());
                            elocntData.setSingerName(content.getAuthor());
                            elocntData.setElocnteData(content);

                            if (!MusicDownLoadUtil.isExists(elocntData.getElocnteData().getAccompany())) {
                                FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntData);
                            }
                        }

                    }
                }
            }

            Logger.e("setKTVOrderSongListUpdate:统计在线歌曲数量： " + size);
            // Counts above 99 show as 99+; for example 120 gives 99+ and 已点(99+), and 7 gives 7
            // and 已点(7).
            songNum.setText(size > 99 ? "99+" : String.valueOf(size));
            tvMusicCount.setText(size > 99 ? "已点(99+)" : String.format("已点(%d)",size));

        });
    }


    /**
     * Asks the server to switch the audio track; isAudio true asks for accompaniment and the API
     * receives the opposite flag. Skipped for the control-mic entry and when no song is known;
     * result 0 is success and -2 a network error, and toasts appear only with needToast.
     */
    private void songSwitch(boolean isAudio, boolean needToast) {
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
        if (song != null &&
                song.getType() == WatingPlayKTVData.ELOCNTE &&
                TextUtils.equals(song.getSongID(), "voice0song")) {
            return;
        }

        if (!RoomSongHelper.isSongInfoExist()) {
            return;
        }

        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();

        RoomAPI.setSwitchAudioTrack(mUserInfo.getUserID(), !isAudio, roomInfo, result -> {
            if (result == 0) {
                if (needToast) {
                    ToastUtil.showCenterToast(isAudio?"切换伴奏成功":"切换原唱成功");
                }
            } else if (result == -2) {
                if (needToast) {
                    ToastUtil.showCenterToast("网络异常，请检查网络后重试");
                }
            } else {
                if (needToast) {
                    ToastUtil.showCenterToast(isAudio?"切换伴奏失败":"切换原唱失败");

                }
            }
        });
    }

    /**
     * Moves the lyric view to the player position, only for non-recitation songs whose lyric is
     * already cached.
     */
    private void initLrc(long progress, String songId) {

        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (ktvData != null && ktvData.getType() == WatingPlayKTVData.ELOCNTE) {
            return;
        }

        if (ZGKTVLyricManager.getInstance().getLyric(songId) != null) {
            if (mZegoLyricView != null) {
                mZegoLyricView.setCurrentTimeMillis(progress);
            }
        }
    }

    /**
     * Duration from the cached song, falling back to the player's total when the song is missing
     * or reports 0.
     */
    private long getDuration(ZegoMediaPlayer mediaPlayer, String songId) {
        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        long duration = ktvData != null ? ktvData.getDuration() : 0;
        if (duration == 0) {
            duration = mediaPlayer.getTotalDuration();
            Logger.w("onPlaybackProgressUpdate2: " + duration);
        }

        return duration;
    }
    /**
     * Uses the songId field rather than RoomSongHelper. The standard pitch JSON is parsed into
     * ZGKTVPitch and given to the pitch view when result is 0.
     */
    private void setStandardPitch() {
        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (ktvData != null && ktvData.getType() == WatingPlayKTVData.ELOCNTE) {
            return; // 朗诵歌曲不需要展示标准线
        }
        ZGKTVPlayerManager.getInstance().getStandardPitch((result, data) -> {
            if (result == 0) {
                Gson gson = new Gson();
                mMusicPlayerMenu.getPitchView().setStandardPitch(ZegoPitchViewHelper.parsePitch(gson.fromJson(data, ZGKTVPitch.class)));
            }
        });
    }

    /**
     * 订阅歌曲更新
     */
    private void setSongUpdateListener() {
        songId = RoomSongHelper.getSongId();
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        WatingPlayKTVData currentSong = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (currentSong == null) {
            if (RoomSongHelper.getPlayContentType() == 0) {
                currentSong = new ZGKTVCopyrightedSong();
            } else {
                currentSong = new ElocntKTVSongInfo();
            }
            currentSong.setSongID(songId);
            ZGKTVPlayerManager.getInstance().putSong(songId, currentSong);
        } else {
            setSongInfo(currentSong);
        }
        currentSong.setSongUpdateListener(KTVRoomActivity.this);
        Logger.e("setSongUpdateListener:  " + currentSong.toString());
    }

    /**
     * 初始化服务器回调
     */
    private void initServerCallback() {
        // Every operation that takes mIExecuteCallback reports here, keyed by operation type.
        mIExecuteCallback = new IExecuteCallback() {
            @Override
            public void onSuccess(Constants.OperationType operationType) {
                Logger.e("网络回调 onSuccess: " + operationType.toString());
                switch (operationType) {
                    // The owner also sets the room state to 0 on the server; then the finish
                    // screen opens, the room is left, logs may upload and the screen closes.
                    case CLOSE_ROOM:
                        if (mUserInfo.isHomeOwner()) {
                            new KtvModel().updateState(mUserInfo.getRoomId(), "0", new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }
                        RoomFinishActivity.startRoomFinishActivity(KTVRoomActivity.this, isFollowed, mUserInfo.getUserID(),KTVRoomManager.getInstance().getRoomInfo().getRoomId(),KTVRoomManager.getInstance().getRoomInfo().getCoverImg());
                        KTVRoomManager.getInstance().logoutRoom();
                        logSwitch();
                        finish();
                        break;
                    // Scoring follows the mic, but only on the singer's device; a muted mic also
                    // resets the pitch to 0.
                    case MIC:
                        if (mUserInfo != null) {
                            if (RTCSDKManager.getInstance().isMicMuted()) {
                                if (showPitch) {
                                    ZGKTVPlayerManager.getInstance().pauseScore();
                                }
                                mCurrentPitch = 0;
                            } else {
                                if (showPitch) {
                                    ZGKTVPlayerManager.getInstance().resumeScore();
                                }
                            }
                        }
                        break;
                    // After taking a seat, users, songs and menu are refreshed; a non-host becomes
                    // singer with stage state 2, then publishing restarts for the new role.
                    case ON_STAGE:
                        //上麦后
                        if (seiCount < 14) {
                            seiCount = 14;
                        }
                        pullUserList();
                        updateOrderList("上麦后更新");
                        switchMusicPlayerMenu("ON_STAGE");
                        stateGuestAdapter.initUserList();
                        if (!mUserInfo.isHost()) {
                            mUserInfo.setRole(UserInfo.ROLE_SINGER);
                            mUserInfo.setOnstageState(2);
                            ToastUtil.showCenterToast("上麦成功");
                        }
                        if (mUserInfo.isHost()) {
                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "上麦成功");
                        } else {
                            Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "上麦成功");
                        }
                        updateMyState(mUserInfo.getRole(), "上麦后", true);
                        break;
                    // Owner and host keep their seats; anyone else stops the player, hands the
                    // singer id back to the room creator, becomes audience and switches to the
                    // mixed stream.
                    case OFF_STAGE:
                        if (!mUserInfo.isHomeOwner() && !mUserInfo.isHost()) {
                            offStageAdapter();
                            Logger.i("stopTimerTask  111");

                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            switchMusicPlayerMenu("OFF_STAGE");
                            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                            mUserInfo.setRole(UserInfo.ROLE_AUDIENCE);
                            updateMyState(mUserInfo.getRole(), "下麦后", false);

                        }
                        break;
                    // The user list reply may hold a new user object for this user, so mUserInfo
                    // is read again before the seats are drawn.
                    case GET_ONSTAGE_USERS:
                        mUserInfo = RoomUserHelper.getInstance().getMyUserInfo();
                        onRoomInitSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode, Constants.OperationType operationType) {
                Logger.d("网络回调 onFailed: " + errorCode + " " + operationType.toString());
                // 80012 on any operation ends in the room-closed dialog.
                if (errorCode == 80012) {
                    showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                } else {
                    switch (operationType) {
                        case OFF_STAGE:
                            if (errorCode == 80012) {
                                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                            }
                            break;
                        // 80018 means the seats are full, per its message; otherwise a seated user
                        // sees a seat-change failure and anyone else sees an on-stage failure that
                        // also skips the song.
                        case ON_STAGE:
                            Logger.d("上麦失败: " + errorCode);
                            pullUserList();
                            if (errorCode == 80018) {
                                ToastUtil.showCenterToast("上麦失败，麦位已满");
                            } else {
                                if (mUserInfo.isOnstage()) {
                                    ToastUtil.showCenterToast("切换麦位失败");
                                } else {
                                    ToastUtil.showCenterToast("上麦失败");
                                    NextSong(null, "上麦失败");
                                }
                            }
                            break;
                        case MIC:
                            ToastUtil.showLongToast("麦克风操作失败");
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * 更新自己信息显示
     */
    private void updateMyState(Integer role, String methodName, boolean startMV) {
        // Re-publishes for a role: the aux playback and my stream are stopped first, then owner,
        // host and singer publish while audience plays the mix. startMV false also clears the
        // video flag for owner and host.
        Log.e("KTVRoomActivity", "用户身份:" + role + "调用方法:" + methodName);
        Log.e("test", " updateMyState  角色" + role + "调用方法:" + methodName + " 上麦= " + startMV);
        mUserInfo.setRole(role);
        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
        RTCSDKManager.getInstance().stopPlayingAux();
        RTCSDKManager.getInstance().stopPublishStream(null, mUserInfo);
        if (mUserInfo.isHomeOwner()) {
            //房主
            if (!startMV) {
                isVideoUpTpStage = false;
            }
            Log.w("test", " updateMyState  房主状态变更   isVideoUpTpStage= " + isVideoUpTpStage + "  showPitch = " + showPitch+" roomOwnerOriginalStreamState = "+roomOwnerOriginalStreamState);
            // Owner video follows isVideoUpTpStage while singing and the room-level flag
            // otherwise; without camera permission it is forced off, with a toast only when the
            // owner wanted video.
            boolean isVideo = showPitch ? isVideoUpTpStage : roomOwnerOriginalStreamState;
            if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
                if(roomOwnerOriginalStreamState){
                    ToastUtil.showLongToast("没有摄像头权限");
                }
                isVideo = false;
            }
            RTCSDKManager.getInstance().startPulishStream(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(isVideo, mUserInfo.getRole(), showPitch), null);
            // MV publishing only while this owner is the singer.
            if(showPitch) {
                RTCSDKManager.getInstance().startPublishMV(null, "更新用户身份--" + methodName);
            }
            RTCSDKManager.getInstance().startPlayingExistedStreams();
            dataMessageAudience.setVisibility(View.GONE);
            dataMessage.setVisibility(View.VISIBLE);
            cameraOpen.setVisibility(View.VISIBLE);
            cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, isVideo ? com.mellavio.plugin.R.drawable.ic_ktv_camera_open
                    : com.mellavio.plugin.R.drawable.ic_ktv_camera_close, 0, 0);
            cameraSwitch.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        } else if (mUserInfo.isHost()) {
            //主持人
            if (!startMV) {
                isVideoUpTpStage = false;
            }
            Log.e("test", " updateMyState  主持人状态变更   isVideoUpTpStage= " + isVideoUpTpStage);
            RTCSDKManager.getInstance().startPulishStream(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(isVideoUpTpStage, mUserInfo.getRole(), showPitch), null);
            if(showPitch) {
                RTCSDKManager.getInstance().startPublishMV(null, "更新用户身份--" + methodName);
            }
            RTCSDKManager.getInstance().startPlayingExistedStreams();
            dataMessageAudience.setVisibility(View.GONE);
            dataMessage.setVisibility(View.VISIBLE);
            // A host gets the camera button only when the room allows video, startMV is true and
            // they are singing.
            boolean allowVideo = KTVRoomManager.getInstance().getRoomInfo().isAllowVideo() && startMV && showPitch;
            cameraOpen.setVisibility(allowVideo ? View.VISIBLE : View.GONE);
            cameraSwitch.setVisibility(isVideoUpTpStage ? View.VISIBLE : View.GONE);
            cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, isVideoUpTpStage ? com.mellavio.plugin.R.drawable.ic_ktv_camera_open
                    : com.mellavio.plugin.R.drawable.ic_ktv_camera_close, 0, 0);
            cameraSwitch.setVisibility(isVideoUpTpStage ? View.VISIBLE : View.GONE);
        } else if (mUserInfo.isSinging()) {
            // A singer always publishes with the pitch flag and MV, and gets the camera button
            // whenever the room allows video.
            Log.e("test", " updateMyState  演唱者状态变更   isVideoUpTpStage= " + isVideoUpTpStage);
            RTCSDKManager.getInstance().startPulishStream(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(isVideoUpTpStage, mUserInfo.getRole(), true), null);
            boolean allowVideo = KTVRoomManager.getInstance().getRoomInfo().isAllowVideo();
            cameraOpen.setVisibility(allowVideo ? View.VISIBLE : View.GONE);
            cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, isVideoUpTpStage ? com.mellavio.plugin.R.drawable.ic_ktv_camera_open
                    : com.mellavio.plugin.R.drawable.ic_ktv_camera_close, 0, 0);
            cameraSwitch.setVisibility(isVideoUpTpStage ? View.VISIBLE : View.GONE);
            RTCSDKManager.getInstance().startPublishMV(null, "更新用户身份---" + methodName);
            RTCSDKManager.getInstance().startPlayingExistedStreams();
            dataMessageAudience.setVisibility(View.VISIBLE);
            dataMessage.setVisibility(View.GONE);
        } else if (mUserInfo.isAudience()) {
            //观众
            isVideoUpTpStage = false;
            Log.e("test", " updateMyState  观众状态变更   isVideoUpTpStage= " + isVideoUpTpStage);

            // Audience members stop the separate streams and play the mixed stream; the player is
            // stopped only when startMV is false.
            RTCSDKManager.getInstance().stopPlayingExistedStreams();
            RTCSDKManager.getInstance().startPlayingAux(mUserInfo);
            dataMessageAudience.setVisibility(View.VISIBLE);
            dataMessage.setVisibility(View.GONE);
            if (!startMV) {
                ZGKTVPlayerManager.getInstance().stop();
            }
            cameraOpen.setVisibility(View.GONE);
            cameraSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 RTCSDKManager 监听器
     */
    private void initRTCSDKListener() {
        // Registered before loginRoom is called.
        RTCSDKManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Network data is always cleared; the player, SDK, login and stored resources are shut
        // down only when onDestroy runs while the activity is not finishing.
        NetWorkKtvConManager.getInstance().clearData();
        if (!isFinishing()) {
            mMusicPlayerMenu.removeCallbacks(runnable);
            LoginInfoManager.getInstance().logoutUser(null);
            ZGKTVPlayerManager.getInstance().uninit();
            ZGKTVCopyrightedMusicManager.getInstance().uninit();
            RTCSDKManager.getInstance().uninit();
            EmoationResourcesStore.getInstance().relase();
        }
        super.onDestroy();
    }

    /**
     * Starts the login heartbeat, builds the seat grid and chat list, and sets up the recitation
     * text list, whose scroll or tap hides the arrow hint.
     */
    private void initView() {
        LoginInfoManager.getInstance().heartBeat(mUserInfo.getUserID());
        initGust();
        initMessage();
        reciteRv.setLayoutManager(new LinearLayoutManager(this));
        reciteItemAdapter = new ReciteItemAdapter();
        reciteItemAdapter.fontSizeType = 1;
        reciteRv.setAdapter(reciteItemAdapter);
        reciteRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (reciteRlSvgaUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
            }
        });
        reciteItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (reciteRlSvgaUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initZegoLyricView() {

        //设置每次显示歌词行数 三行
        mZegoLyricView.setLinesPattern(ZegoLyricLineView.LinesPattern.THREE_LINES);
        //设置高亮歌词字体大小和颜色
        mZegoLyricView.setHighLightTextSizeSp(24);
        mZegoLyricView.setHighLightTextColor(Color.parseColor("#FF5656"));
        //设置非高亮歌词字体颜色和大小
        mZegoLyricView.setDefaultTextColor(Color.parseColor("#FFFFFF"));
        mZegoLyricView.setDefaultTextSizeSp(20);
        //设置渐变歌词颜色
        mZegoLyricView.setShaderTextColor(Color.parseColor("#FFFFFF"), 0x99);
        //设置渐变歌词字体大小
        mZegoLyricView.setShaderTextSizeSp(20);
        //设置歌词行间距
        mZegoLyricView.setLineSpaceDp(15);
        //设置提示文本字体大小
        mZegoLyricView.setHintTextSizeSp(20);
        mZegoLyricView.reset(" ");

    }

    /**
     * Four-column seat grid; change animations are off so frequent seat updates redraw in place. A
     * tap on a seated user (state 2) opens the leave sheet, a tap elsewhere tries to take the
     * seat.
     */
    private void initGust() {
        stateGuestAdapter = new KTVRoomStageGuestAdapter();
        //创建布局管理
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        rvGuestList.setLayoutManager(mLayoutManager);
        rvGuestList.setAdapter(stateGuestAdapter);
        ((SimpleItemAnimator) rvGuestList.getItemAnimator()).setSupportsChangeAnimations(false);
        stateGuestAdapter.setOnclickItemListner((position, userInfo) -> {
            if (userInfo.getOnstageState() == 2) {
                onstageState(position, userInfo);
            } else {
                onNotStageState(position);
            }
        });
    }

    /**
     * The chat list starts with a welcome line and, when set, the room notice labelled 房间公告.
     */
    private void initMessage() {
        stateMessageAdapter = new RoomMessageAdapter();
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(stateMessageAdapter);
        ((SimpleItemAnimator) rvMessage.getItemAnimator()).setSupportsChangeAnimations(false);
        stateMessageAdapter.addData(new MessageInfo("欢迎光临"));
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            stateMessageAdapter.addData(new MessageInfo(KTVRoomManager.getInstance().getRoomInfo().getNotice(), 0, "房间公告", null));
        }
    }

    /**
     * Takes a seat for this user. For seat 2, a current holder is first taken off with the host
     * user id and type 2, and this user's request goes out only after that succeeds; a failure
     * drops it.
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
     * Only for this user's own seat or when this user is the host user; seat 0 never gets the
     * sheet. The leave button takes the seat's user off at that position.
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


    @Override
    public void onBackPressed() {

        // An open user list is closed first; otherwise the leave dialog is shown.
        if (userListInfoFragment == null) {
            showExitRoomDialog();
        } else {
            closeUserListPage();
        }
    }

    /**
     * The follow state is fetched again after the list closes.
     */
    private void closeUserListPage() {
        if (userListInfoFragment == null) {
            return;
        }
        userListInfoFragment.dismiss();
        userListInfoFragment = null;
        requestAttentionUser();
    }


    /**
     * The result arrives as GET_ONSTAGE_USERS in mIExecuteCallback, which calls onRoomInitSuccess.
     */
    private void pullUserList() {
        RoomUserHelper.getInstance().getOnstageUserList(mUserInfo.getUserID(), mIExecuteCallback);
    }

    /**
     * Redraws seats and avatars from RoomUserHelper; if this user is the host user, mUserInfo
     * becomes that object. A user missing from the user map drops from stage state to 1 and loses
     * the mic button.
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
            if (!isFinishing()) {
                GlideImageLoader.getInstance().displayImageByAvatar(hostInfo.getAvatar(), hostAvatar, this);
                GlideImageLoader.getInstance().displayImageByAvatar(hostInfo.getAvatar(), ivStateHouse, this);
            }
        }

        // The online count opens the user list once the host user is known.
        rtvOnline.setOnClickListener(view -> {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
                userListInfoFragment = new UserListInfoFragment().show(this, R.id.fl_fragment, RoomUserHelper.getInstance().getHostUserInfo());
            }
        });

        if (!RoomUserHelper.getInstance().getUserModelMap().containsKey(mUserInfo.getUserID())) {

            if (mUserInfo.isOnstage()) {
                mUserInfo.setOnstageState(1);
            }
            mic.setVisibility(View.GONE);
        }

        changeViewShow();
    }

    /**
     * Picks background and title: an empty id shows the room cover, type 2 the recitation cover,
     * voice0song the room cover with a control-mic label, and anything else the album cover from a
     * song lookup.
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
                        // Only the first returned song is read, preferring the medium image;
                        // lastSong is filled only when empty, so a title set earlier stays.
                        cover = TextUtils.isEmpty(result.getSongs().get(0).getAlbumImgMedium()) ? result.getSongs().get(0).getAlbumImg() : result.getSongs().get(0).getAlbumImgMedium();

                        GlideImageLoader.getInstance().displayImageCrop(cover, ivBg);
                        if (TextUtils.isEmpty(lastSong))
                            lastSong = result.getSongs().get(0).getSongName();
                    }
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
     * Builds the dialog only while messageDialog is null; its button leaves the room and finishes.
     * reLoadApi dismisses it after a successful re-fetch.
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
        // Updates the online count and the three avatars; seats are pulled again, twice when any
        // user left (delta -1).
        int num = notifyUserListUpdateInfo.onlineNum;
        rtvOnline.setText(String.format("%d", num));

        for (NotifyUserListUpdateInfo.UserUpdateInfo userInfo : notifyUserListUpdateInfo.users) {
            Logger.d("onUserListUpdateNotify: " + userInfo.avatar);
            if (userInfo.delta == -1) {
                pullUserList();
                break;
            }
        }
        upLoadUserList();

        pullUserList();
    }

    /**
     * Shows up to three avatars: entry 0 in lineSv3, 1 in lineSv2, 2 in lineSv1. The views are
     * cleared first so a shorter list leaves no old avatar behind.
     */
    private void upLoadUserList() {
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), 1, (i, response) -> {
                if (i == 0 && response.getAttendeeList().size() > 0) {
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

    @Override
    public void onUserStateUpdateNotify(NotifyUserStateUpdateInfo stateUpdateInfo) {

        /**
         * 用户上下台时
         * 区分自己上下台和其它人上下台的处理
         */
        Log.e("test", " onUserStateUpdateNotify  消息: " + stateUpdateInfo);
        // Type 2 handles only this user's own entry; other types update the host info and each
        // seat in the grid.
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

                                // Only the room creator or this user may trigger the change to
                                // state 1; changes from others are left alone here.
                                if (stateUpdateInfo.operatorUid == KTVRoomManager.getInstance().getRoomInfo().getCreatorId() || stateUpdateInfo.operatorUid == mUserInfo.getUserID()) {

                                    Log.e("test", " onUserStateUpdateNotify  消息: onStageState= 1");
                                    // Under control-mic, the singer flag is cleared and an open
                                    // invite closed, so the branch below demotes this user.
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

                                    if (showPitch) {
                                        mUserInfo.setRole(UserInfo.ROLE_SINGER);
                                        updateMyState(mUserInfo.getRole(), "6002", true);
                                    } else {
                                        mUserInfo.setRole(UserInfo.ROLE_AUDIENCE);
                                        // Demotion mutes an open mic, hides host controls, resets
                                        // RTC stage settings and posts event 9000.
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

                        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
                        break;
                    }
                }
            }
        } else {

            // For others' changes the host info is replaced when the creator changed, and each
            // seat updates itself.
            for (UserInfo userInfo : stateUpdateInfo.users) {
                if (userInfo != null) {
                    if (userInfo.getUserID() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId()) {
                        RoomUserHelper.getInstance().setHostUserInfo(userInfo);
                    }
                    stateGuestAdapter.onUserStateChange(userInfo);
                }
            }
        }

        pullUserList();

    }

    @Override
    public void onRoomCloseNotify() {
        Logger.d("房间关闭");

        // When this screen is on top, non-owners go to the finish screen; the owner's own close
        // goes through CLOSE_ROOM instead. Otherwise the room is left and event 9004 carries the
        // follow state.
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
     * Compares the top activity of the first running task with the class name; getRunningTasks
     * returns only the caller's own tasks on current Android versions.
     */
    public static boolean isActivityTop(Class activity, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
        String topClassName = topActivity.getClassName();
        return topClassName.equals(activity.getName());
    }

    @Override
    public void onRoomStateNotify(NotifyRoomStateUpdateInfo notifyRoomInfo) {
        if (notifyRoomInfo != null) {
            // Notice changes add a chat line, room info changes copy settings into room info, and
            // original-track changes reach the player.
            switch (notifyRoomInfo.getType()) {
                // 房间公告
                case NotifyRoomStateUpdateInfo.ROOM_NOTICE_CHANGE:
                    if (!TextUtils.isEmpty(notifyRoomInfo.getNotice())) {
                        stateMessageAdapter.addData(new MessageInfo(notifyRoomInfo.getNotice(), 0, "房间公告", null));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setNotice(notifyRoomInfo.getNotice());
                    KTVRoomManager.getInstance().updateRoomInfo(KTVRoomManager.getInstance().getRoomInfo(), "onRoomStateNotify");
                    break;
                // 房间信息
                case NotifyRoomStateUpdateInfo.ROOM_INFO_CHANGE:
                    KTVRoomManager.getInstance().getRoomInfo().setOpen_status(notifyRoomInfo.getOpen_status());

                    if (mUserInfo.isHomeOwner()) {
                        if (KTVRoomManager.getInstance().getRoomInfo().getOpen_status() == 4) {
                            //刷新房间保密，房间密码
                            KtvModel ktvModel = new KtvModel();
                            // Room ids starting with ktv_room_ are requested as ktv rooms and
                            // others as chat rooms; the reply refreshes the password and room
                            // mode.
                            ktvModel.requestRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_") ? "ktv" : "chat", new Callback<KtvRoomData>() {
                                @Override
                                public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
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
                    // With no song, the new cover shows at once; during a song the background
                    // stays on the song cover.
                    if (TextUtils.isEmpty(songId)) {

                        GlideImageLoader.getInstance().displayImageCrop(notifyRoomInfo.getCoverImg(), ivBg);

                    }
                    break;
                // 房间歌曲原唱伴奏
                case NotifyRoomStateUpdateInfo.ORIGINAL_SONG_CHANGE:
                    // setAudioOrigin runs for everyone first; audience return before the second
                    // call, and originPlay 1 marks the room as original.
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

    @Override
    public void onRoomReconnected() {
        Logger.d("onRoomReconnected: ");
        // After reconnecting, room, user and song data are fetched again.
        reLoadApi();
    }

    @Override
    public void onPlayerRecvSEI(String streamID, HostSEIInfo info) {
        //暂停时不处理SEI数据
        if (curSongPasueIng) {
            return;
        }

        boolean isStore = true;
        // The player manager learns the SEI song id before any other check.
        ZGKTVPlayerManager.getInstance().setmSongID(info.getSongID());
        //播放进度超出总时长时不处理
        long maxPlayTime = info.getType() == 0 ? info.getTotalDuration() : 10 * 60 * 1000L;
        // Progress beyond the cap is ignored: total duration for type 0, ten minutes (600000 ms)
        // for any other type.
        if (info.getProcessMillis() > maxPlayTime) return;
        // Audience follow only the mixed stream; seated users align their own player.
        if (mUserInfo.isAudience()) {
            audiencePlay(streamID, info);
        } else {
            //歌词同步(多媒体播放进度同步)
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(info.getSongID());

            // Only SEI for the same song and creator counts: a song not yet playing is started
            // from the SEI position with no label update, and a playing one is nudged; only
            // recitation SEI then updates the label.
            if (song != null && info.getSongID().equals(RoomSongHelper.getSongId()) &&
                    (info.getSongCreatorId() == RoomSongHelper.getSongCreatorId())) {
                if (song.getState() != ZGKTVSongState.PLAYING) {
                    hostPlay(info);
                    isStore = false;
                } else {
                    isStore = info.getType() == 2;
                    synchronizeMusic(info);
                }
            } else {
                return;
            }
        }

        // Out-of-order SEI is dropped by point time; for example 5000 arriving after 5200 updates
        // nothing.
        if (info.getPointTimeKey() < lastSEITimeStamp) return;
        lastSEITimeStamp = info.getPointTimeKey();
        if (!isStore) return;

        // Recitation shows played time against ten minutes, others progress against total; setTime
        // prints the remainder, so 60000 of 600000 shows 09:00.
        long showPlayTime = info.getType() == 2 ? info.getShowProgress() : info.getProcessMillis();
        long totalPlayTime = info.getType() == 2 ? 10 * 60 * 1000L : info.getTotalDuration();
        setTime(playbackProgress, showPlayTime, totalPlayTime);
    }

    private void synchronizeMusic(HostSEIInfo info) {
        // Drift is the gap between when each side's song started: (network time minus local
        // position) minus (SEI point time minus SEI position). Local 10000 at 50000 and SEI 9900
        // at 49850 give 40000 − 39950 = 50, which is over 30, so syncProgress gets 50.
        long showPlayTime = info.getType() == 2 ? info.getShowProgress() : info.getProcessMillis();
        long difference;
        if (info.getType() == 2) {
            ElocntKTVSongInfo song = (ElocntKTVSongInfo) ZGKTVPlayerManager.getInstance().getSong(info.getSongID());
            //本地播放进度与SEI中播放进度的偏差
            difference = (mZegoNetworkTime - song.getPlayedTime()) -
                    (info.getPointTimeKey() - showPlayTime);
        } else {
            difference = (mZegoNetworkTime - mPlayProgress) -
                    (info.getPointTimeKey() - showPlayTime);
        }

        if (Math.abs(difference) > 30) {
            ZGKTVPlayerManager.getInstance().syncProgress(songId, difference);
        }
    }

    private void hostPlay(HostSEIInfo info) {
        // Starts this user's player from an SEI position. An SEI for another song makes an owner
        // or host SEI refresh the order list instead.
        if (TextUtils.isEmpty(info.getSongID())) {
            return;
        }
        //歌词同步(多媒体播放进度同步)
        if (info.getSongID().equals(RoomSongHelper.getSongId())) {
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
            if (song == null) {
                Log.e("ktvktv", "未获取到歌曲信息: ");
                return;
            }

            // Any type other than ZOGO_SONG, and voice0song of any type, is handled as a
            // recitation entry and cast, and it needs its accompaniment file on disk.
            if (song.getType() != WatingPlayKTVData.ZOGO_SONG || TextUtils.equals(song.getSongID(), "voice0song")) {

                ElocntKTVSongInfo elocntKTVSongInfo = (ElocntKTVSongInfo) song;
                if (MusicDownLoadUtil.isExists(elocntKTVSongInfo.getElocnteData().getAccompany())) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(),
                            RoomSongHelper.isAccompany(), info.getPointTimeKey(), info.getProcessMillis(), mUserInfo);

                } else {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntKTVSongInfo);
                }

            } else {
                ZGKTVLyric mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(song.getSongID());
                if (mZgktvLyric != null) {
                    mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "hostPlay");
                } else {
                    ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(
                            info.getSongID(), new IZGKTVGetLyricCallback() {
                                @Override
                                public void onGetLyricCallback(int errorCode, String songID, ZGKTVLyric lyric) {
                                    if (errorCode == 0) {
                                        mMusicPlayerMenu.setLrc(songId, lyric, "hostPlay");
                                    }
                                }
                            });
                }

                //歌曲未加载时下载歌曲资源
                if (song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                    // A song never loaded is downloaded with the room song's token; it starts only
                    // once fully loaded with a lyric.
                    String token = RoomSongHelper.getToken();
                    Log.e("ktvktv", "未获取到歌曲信息token: " + token);
                    FileDownloadManager.getInstance().downloadFileByToken(info.getSongID(), token);
                }

                if (song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(),
                            RoomSongHelper.isAccompany(), info.getPointTimeKey(), info.getProcessMillis(), mUserInfo);
                } else {
                    Logger.d("播放失败:" + song.getLoadState());
                }
            }
        } else { //当正在播放的歌曲不与数据保持一致时，尝试去更新数据
            if (info.getRole() == UserInfo.ROLE_HOME_OWNER || info.getRole() == UserInfo.ROLE_HOST) {
                updateOrderList("hostPlay更新");
            }
        }
    }

    /**
     * Only the mixed stream from a non-audience sender is used. A different song id refreshes the
     * order list; for a recitation nothing more happens; otherwise the lyric is set (or
     * downloaded) and moved to the SEI position.
     */
    private void audiencePlay(String streamID, HostSEIInfo info) {
        //成员多路流不执行SEI回调
        if (!streamID.endsWith("_mix")) {
            return;
        }

        //非演唱者及主播不处理SEI
        if (info.getRole() == UserInfo.ROLE_AUDIENCE) {
            return;
        }
        if (TextUtils.isEmpty(info.getSongID())) {
            return;
        }
        //歌词同步(多媒体播放进度同步)
        if (!info.getSongID().equals(RoomSongHelper.getSongId())) {
            updateOrderList("audiencePlay更新");
            return;
        }

        //歌词播放
        String songId = RoomSongHelper.getSongId();
        if (RoomSongHelper.getSongType() == 2) {
            //朗诵类型无歌词
            return;
        }
        ZGKTVLyric mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
        if (mZgktvLyric != null) {
            mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "audiencePlay");
        } else {
            FileDownloadManager.getInstance().downloadFile(songId);
        }
        if (mZegoLyricView != null) {
            mZegoLyricView.setCurrentTimeMillis(info.getProcessMillis());
        }
        // While the menu is in state 4, the SEI state is not copied into mSongPlayState.
        if (mMusicPlayerMenu.getState() != MusicPlayerMenu.START_PLAYING) {
            mSongPlayState = info.getState();
            switchMusicPlayerMenu("audiencePlay");
        }

    }

    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        // Derived rtt is (peerToPeerDelay − rtt/2 − delay)·2, for example 200, 60 and 40 give (200
        // − 30 − 40)·2 = 260; loss is peer-to-peer minus own.
        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        userDataMonitorInfo.setRtt((quality.peerToPeerDelay - quality.rtt / 2 - quality.delay) * 2);
        userDataMonitorInfo.setPacketLoss(quality.peerToPeerPacketLostRate - quality.packetLostRate);
        userDataMonitorInfo.setPeerToPeerDelay(quality.peerToPeerDelay);
        stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
    }

    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality, ZegoNetworkTimeInfo networkTimeInfo) {
        // Stream ids containing an underscore are member streams and are skipped.
        if (streamID.contains("_")) {//是否存在"_",存在时为多路成员流
            return;
        }

        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        userDataMonitorInfo.setRtt(quality.rtt);
        userDataMonitorInfo.setNtpDeviation(networkTimeInfo.maxDeviation);
        userDataMonitorInfo.setPacketLoss(quality.packetLostRate);
    }


    /**
     * Compares the first notified song's creator, cast to int, with the stored user id; songs has
     * to be non-empty.
     */
    private boolean isCurrentSinger() {
        //创建者等于当前登录人则是演唱者身份
        return (int) songs.get(0).getCreator() == PreferenceUtils.getUserId();
    }

    /**
     * 更新歌曲列表信息
     */
    @Override
    public void onOrderListUpdate(NotifyOrderListUpdateInfo info) {
        // Runs on the UI thread. Types: 1 add, 2 cancel, 3 reorder, 4 song switch.
        runOnUiThread(() -> {
            songs = info.getSongs();
            Logger.i("onOrderListUpdate 歌曲变化 类型: " + info.getType());
            Logger.i("onOrderListUpdate 歌曲变化 数量: " + songs.size());
             if (info.getType() == 1) {
                KTVRoomOrderSongManager.getInstance().addOrderSongListForNotify(songs);
            } else if (info.getType() == 2) {
                KTVRoomOrderSongManager.getInstance().cancelOrderSongListForNotify(songs);
            } else if (info.getType() == 3) {
                KTVRoomOrderSongManager.getInstance().reorderSongListForNotify(songs);
                // Shows the 控麦成功 notice when the reordered list starts with a voice0song entry
                // created by this user.
                if (isCurrentSinger() && TextUtils.equals(songs.get(0).getSongId(), "voice0song")) {
                    DialogUtil.commonDialog(this, new DialogInfo("控麦成功", "当前歌曲演唱完即可控麦，取消控麦可恢复歌曲播放", "知道了", ""));
                }
            } else if (info.getType() == 4) {//切歌
                Log.w("test", " 6009 切歌 " + info);
                // A song switch: reset pause, close the effects dialog, return the screen to its
                // no-song look and stop playback before deciding what comes next.
                curSongPasueIng = false;
                tvSongPasue.setVisibility(View.GONE);
                //收到切歌消息应该关掉正在调节音量的界面
                if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null &&
                        ppAdjustVolumeDialog.getDialog().isShowing()) {
                    ppAdjustVolumeDialog.dismiss();
                    ppAdjustVolumeDialog = null;
                }
                showPitch = false;
                mMusicPlayerMenu.orderSong();
                reciteBg = "";

                 if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                    GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
                }

                ZGKTVPlayerManager.getInstance().stopTimerTask();
                ZGKTVPlayerManager.getInstance().stop();
                tvKtvSongName2.setText("请点歌");
                flSonging.setVisibility(View.GONE);
                reciteCl.setVisibility(View.INVISIBLE);
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }

                playbackProgress.setText("00:00");

                // isSkipSong true means the local current song left the list; its creator, if
                // seated for it, gets the wanted mic state back, headphone monitoring off and, for
                // an ordinary song, the score card.
                if (isSkipSong(info)) {

                     //演唱者是自己且已经上麦，切歌后恢复麦克风状态
                    if (playSongUserID == mUserInfo.getUserID() && userWheat) {
                        if (RTCSDKManager.getInstance().isMicMuted() != roomOwnerOriginalMicState) {
                            switchMicAndRequestPerMission(null);
                        }
                        if (RTCSDKManager.getInstance().isLoopbackSwitch()) {
                            RTCSDKManager.getInstance().enableHeadphoneMonitor(false);
                        }
                    }

                     //演唱者切歌后显示评分
                    if (TextUtils.equals(songId, "voice0song") || RoomSongHelper.getSongType() == 2) {
                        if (songScoreListen.getVisibility() != View.VISIBLE) {
                            mMusicPlayerMenu.setVisibility(View.VISIBLE);
                            mMusicPlayerMenu.orderSong();
                            lastSong = "";
                        }

                    } else {
                        if (playSongUserID == mUserInfo.getUserID() && userWheat) {
                            showScore();
                        }
                    }
                }

                 // A singer on stage state 2 leaves: MV stops, the role becomes audience and seat
                 // 2 is released.
                 if (mUserInfo.getOnstageState() == 2 &&
                        mUserInfo.isSinging()) {
                    RTCSDKManager.getInstance().stopPublishMV(mUserInfo);
                    mUserInfo.setRole(UserInfo.ROLE_AUDIENCE);
                    RTCSDKManager.getInstance().setMixStreamExtraInfo(false);
                    KTVRoomManager.getInstance().offStageOperation(mUserInfo.getUserID(),
                            mUserInfo.getUserID(), 2, mIExecuteCallback);
                }
                RoomInfo.SongInfoDTO songInfo = KTVRoomManager.getInstance().getRoomInfo().getSongInfo();

                // An owner or host who created the room's song re-publishes without MV.
                if ((mUserInfo.isHomeOwner() || mUserInfo.isHost()) && songInfo != null &&
                        mUserInfo.getUserID() == songInfo.getCreator()) {
                    updateMyState(mUserInfo.getRole(), "切歌后", false);
                    RTCSDKManager.getInstance().setMixStreamExtraInfo(false);
                }


                 // Empty list: the room song is skipped and cleared, the singer goes back to the
                 // room creator and songId and playSongUserID are reset.
                 if (songs.size() == 0) {
                    //更新当前歌曲信息
                    String songId = RoomSongHelper.getSongId();
                    KTVRoomOrderSongManager.getInstance().skipSong(songId);
                    RoomSongHelper.removeSongInfo();

                     //切歌后停止歌曲播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();

                    reciteCl.setVisibility(View.INVISIBLE);
                    playbackProgress.setVisibility(View.GONE);
                    tvSongPasue.setVisibility(View.GONE);

                     //切歌后歌曲列表无信息应将创建者设为演唱者
                    RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                    mMusicPlayerMenu.orderSong();

                    this.songId = null;
                    playSongUserID = -1L;

                    setSongInfo(null);//仅关闭显示
                    console.setVisibility(View.GONE);
                    return;
                }

                 // Each entry in turn is written into RoomSongHelper and set as the player's
                 // current song and singer.
                 for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : songs) {
                    Logger.e("歌曲的ready_status" + songsDTO.getReadyStatus());
                    RoomSongHelper.updateSongInfo(songsDTO);
                     //切歌前停止歌曲播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                     //设置正处于播放状态的歌曲id
                    ZGKTVPlayerManager.getInstance().setmSongID(songsDTO.getSongId());
                     //设置演唱者ID
                    RTCSDKManager.getInstance().setSingerId(songsDTO.getCreator());
                    Log.e("test", " 6009  * KTVRoomOrderSongManager.OrderList.Size() =" +
                            KTVRoomOrderSongManager.getInstance().getOrderList().size() + "  ");


                    // ready_status 1 stops playback unless the entry is the song already playing
                    // (same unique id); 2 records the singer and prepares the new song.
                    if (songsDTO.getReadyStatus() == 1) {
                         //信息接收顺序可能存在问题，需避免正播放的歌曲有提前停止播放的可能
                        String uniqueId = RoomSongHelper.getUniqueId();
                        if (uniqueId != null && uniqueId.equals(songsDTO.getUniqueId())) {
                            Logger.e("信令接收顺序存在问题");
                        } else {
                             //停止歌曲播放
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            playbackProgress.setVisibility(View.GONE);
                            tvSongPasue.setVisibility(View.GONE);
                        }
                    } else if (songsDTO.getReadyStatus() == 2) {
                         //记录演唱者的id
                        playSongUserID = songsDTO.getCreator();

                         //切换歌曲要停止之前的歌曲
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                        playbackProgress.setVisibility(View.GONE);
                        tvSongPasue.setVisibility(View.GONE);

                         //设置新数据
                        RTCSDKManager.getInstance().setSingerId(songsDTO.getCreator());
                        RTCSDKManager.getInstance().setNeedPublish(showPitch);

                        Logger.e("歌曲的创建者ID: " + songsDTO.getCreator() + "----当前用户ID: " + PreferenceUtils.getUserId());

                         //只有是app在前台才执行下面代码
                        if (AppUtils.isAppForeground()) {

                            // In the foreground the creator gets the stage invite and content
                            // loads; in the background the creator's device skips the song after
                            // 10 s.
                            if (songsDTO.getCreator() == PreferenceUtils.getUserId()) {
                                inviteHost(songsDTO, info);
                            }

                            if (songsDTO.getType() == 2) {
                                getReciteContent(songsDTO.getSongId());
                            } else {
                                ZGKTVLyric mZgktvLyric;
                                // Reads the songId field, not the entry's id.
                                mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                                if (mZgktvLyric != null) {
                                    mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "6009");
                                }

                                setStandardPitch();


                            }

                        } else {
                            //创建者是自己时需要预留个10秒定时器处理切歌
                            if (songsDTO.getCreator() == mUserInfo.getUserID()) {
                                this.getWindow().getDecorView().postDelayed(() -> {
                                    NextSong(null, "后台运行切歌");
                                }, 10000);
                            }
                        }
                    }

                     //加载演唱者信息
                    loadSingerInfo(songsDTO.getCreator());
                }

                 //加入播放列表
                KTVRoomOrderSongManager.getInstance().playOrderSongListForNotify(songs);

            }

        });

    }


    /**
     * Fetches recitation details, keeps title and cover, and fills the text list with title,
     * singer and each content line.
     */
    public void getReciteContent(String reciteId) {
        Callback<ReciteBean> callback = new Callback<ReciteBean>() {
            @Override
            public void onResponse(Call<ReciteBean> call, Response<ReciteBean> response) {
                if (response == null ||
                        response.body() == null ||
                        response.body().getData() == null) {

                    return;
                }
                ReciteBean.DataBean data = response.body().getData();
                String content = data.getMusic().getContent();
                lastSong = data.getMusic().getTitle();
                reciteBg = data.getMusic().getCover();


                List<String> lines = new ArrayList<>();
                // The music content is JSON whose content key holds an array of lines;
                // {"content":["a","b"]} gives title, singer, a, b.
                JSONObject jsonObject = JSONObject.parseObject(content);
                String contentJson = jsonObject.getString("content");
                com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(contentJson);

                lines.add(data.getMusic().getTitle());
                lines.add(data.getMusic().getSinger());

                for (int i = 0; i < jsonArray.size(); i++) {
                    lines.add(jsonArray.getString(i));
                }
                reciteItemAdapter.setNewInstance(lines);
                reciteRv.scrollToPosition(0);
            }

            @Override
            public void onFailure(Call<ReciteBean> call, Throwable t) {
            }
        };
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestReciteDetail(callback, Integer.parseInt(reciteId));
    }

    /**
     * Shows name and avatar of the given singer when the lookup returns 0.
     */
    public void loadSingerInfo(long singerMemberId) {
        RoomAPI.getUserInfo(singerMemberId, KTVRoomManager.getInstance().getRoomInfo().getRoomId(), (errorCode, response) -> {
            if (errorCode == 0) {
                tvSongingName.setText(response.getNickName());
                GlideImageLoader.getInstance().displayImageByAvatar(response.getAvatar(), ivSongingAvator, KTVRoomActivity.this);
            }
        });
    }

    /**
     * The singer's own score card: average from the player for currentSong, total from the menu;
     * both go to the room with the first ordered entry's name and avatar, and mHandler restores
     * the song area after 10 s.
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
        lastSong = "";
    }

    /**
     * Same card for scores received from the room, without sending anything.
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
        // False when nothing is ordered locally; true when the notified list is empty or no entry
        // has the current unique id. A null current unique id counts as a match, so it returns
        // false then.
        List<OrderedSongInfo.OrderedSongItemInfo> orderedSongItemInfos = KTVRoomOrderSongManager.getInstance()
                .getOrderList();
        if (orderedSongItemInfos == null || orderedSongItemInfos.size() <= 0) {
            return false;
        }
        if (info.getSongs() == null || info.getSongs().size() == 0) {
            Logger.e("isSkipSong song is NULL");
            return true;
        }
        boolean isExist = false;
        for (NotifyOrderListUpdateInfo.SongsDTO song : info.getSongs()) {
            String curRoomSongId = RoomSongHelper.getUniqueId();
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
        // Type 0 downloads by share token; other types build or reuse a recitation entry and fetch
        // its accompaniment.
        if (notifyPreOrderUpdateInfo.getType() == 0) {
            FileDownloadManager.getInstance().downloadFileByToken(notifyPreOrderUpdateInfo
                    .getSongId(), notifyPreOrderUpdateInfo.getShareToken());
        } else {
            // Already cached, so it is not parsed again; its accompaniment is loaded (a file on disk
            // completes at once), and the completed load sends the download report.
            if (ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo
                    .getSongId()) != null) {
                FileDownloadManager.getInstance().downLoadElocnteAccompany((ElocntKTVSongInfo) ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo.getSongId()));
                return;
            }
            ElocntKTVSongInfo info = new ElocntKTVSongInfo();
            info.setSongID(notifyPreOrderUpdateInfo.getSongId());
            info.setType(notifyPreOrderUpdateInfo.getType());
            String elocntData = notifyPreOrderUpdateInfo.getElocnteData();
            // Empty data: ignored when BuildConfig.DEBUG is false, an exception when it is true.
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
            // same song id takes the cache branch above.
            ZGKTVPlayerManager.getInstance().putSong(info.getSongID(), info);
            // The accompaniment downloads only when the file is not yet on disk.
            if (!MusicDownLoadUtil.isExists(info.getElocnteData().getAccompany())) {
                FileDownloadManager.getInstance().downLoadElocnteAccompany(info);
            }
        }
    }

    /**
     * Acts only on the entry whose unique id matches the current song; the notice type chooses
     * pause or resume.
     */
    @Override
    public void onSongPlayStateChangeInfo(NotifySongPlayStateChangeInfo updateInfo) {
        if (updateInfo.getSongs() == null || updateInfo.getSongs().isEmpty()) {
            return;
        }
        NotifySongPlayStateChangeInfo.SongsBean songsBean = null;
        for (NotifySongPlayStateChangeInfo.SongsBean info : updateInfo.getSongs()) {
            if (info.getUnique_id().equals(RoomSongHelper.getUniqueId())) {
                songsBean = info;
            }
        }

        if (songsBean == null) {
            return;
        }
        pasueOrResumeSong(updateInfo.getType() == NotifySongPlayStateChangeInfo.PASUE ? true : false);
    }

    /**
     * Pause: non-audience players pause, a muted owner is unmuted, and the label shows paused.
     * Resume: players resume, and the owner gets the pause button and, unless singing, has an open
     * mic muted.
     */
    private void pasueOrResumeSong(boolean isPause) {
        if (isPause) {
            curSongPasueIng = true;
            if (!RoomUserHelper.getInstance().getMyUserInfo().isAudience()) {
                ZGKTVPlayerManager.getInstance().pasue();
            }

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

    /**
     * Dispatches room messages by id; NumberFormatException from message fields is caught and
     * printed.
     */
    @Override
    public void onCustomMessageUpdate(int msg_id, MessageInfo messageInfo) {
        try {
            Logger.e(messageInfo.toString());
            if (msg_id == KtvRoomMessage.MESSAGE_INVITE_HOST_DELETE) {
                DialogUtil.outRoomDialog(mContext, new DialogInfo("", "您已被移除房间", "我知道了"), new DialogUtil.OnSureClickListener() {
                    @Override
                    public void onSure() {
                        KTVRoomManager.getInstance().logoutRoom();
                        KTVRoomActivity.this.finish();
                    }
                });
            } else if (msg_id == KtvRoomMessage.MESSAGE_INFO) {
                if (messageInfo != null) {
                    // State 5 is the emoji message built in initListener, which may carry no text.
                    if (messageInfo.getState() == 5 || !TextUtils.isEmpty(messageInfo.message)) {
                        stateMessageAdapter.addData(messageInfo);
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                        if (messageInfo.getFlowerCount() > 0) {
                            FlowerDialog.getInstance(this).showSendFlower(messageInfo.getFlowerCount());
                        }
                    }
                }
            } else if (msg_id == KtvRoomMessage.MESSAGE_IN_ROOM) {
                if (messageInfo != null) {
                    if (!TextUtils.isEmpty(messageInfo.message)) {
                        stateMessageAdapter.addData(messageInfo);
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                }
            } else if (msg_id == KtvRoomMessage.MESSAGE_INVITE_HOST) {
                // Accepting makes this user host and requests seat 1.
                DialogUtil.commonDialog(mContext, new DialogInfo("你被邀请到主持席", "贵宾席上席后可以随时随地和大家实时语音聊天", "接受邀请", "取消"), new DialogUtil.OnClickTwoListener() {
                    @Override
                    public void onSure() {
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "接受邀请成为主持人");
                        mUserInfo.setRole(UserInfo.ROLE_HOST);
                        onNotStageState(1);
                        if(userListInfoFragment!=null){
                            closeUserListPage();
                        }
                    }

                    @Override
                    public void onCancel() {
                        /* no-op */
                    }
                });
            } else if (msg_id == KtvRoomMessage.MESSAGE_INVITE_HOST_CHANGE) {
                // Moves this user to seat 2 as singer and cancels their control-mic entries.
                KTVRoomManager.getInstance().switchMicLocation(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), mUserInfo.getUserID(), 2, new IExecuteCallback() {
                    @Override
                    public void onSuccess(Constants.OperationType operationType) {
                        deleteControlWheat(true);
                        mUserInfo.setRole(UserInfo.ROLE_SINGER);
                        dataMessageAudience.setVisibility(View.VISIBLE);
                        dataMessage.setVisibility(View.GONE);
                        Logger.e("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "切换麦位");
                    }

                    @Override
                    public void onFailed(int errorCode, Constants.OperationType operationType) {
                        ToastUtil.showCenterToast("切换麦位失败");
                    }
                });
            } else if (msg_id == KtvRoomMessage.MESSAGE_DELETE_OTHER_SONG) {
                if (mInviteOnStageDialog != null && mInviteOnStageDialog.isShowing() && mInviteOnStageDialog.getInviteSongId().equals(messageInfo.songID)) {
                    mInviteOnStageDialog.dismiss();
                    mInviteOnStageDialog = null;
                }
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                DialogUtil.showSongDeleteDialog(mContext, messageInfo.message, messageInfo.getType());

            } else if (msg_id == KtvRoomMessage.MESSAGE_SHOW_SONG_FRACTION) {
                showScore(messageInfo.getAvg(), messageInfo.getTotal(), messageInfo.getSongName(), messageInfo.getNickName(), messageInfo.getAvatar());
            } else if (msg_id == KtvRoomMessage.MESSAGE_CHANGE_ACCOMPANIMENT_VOLUME) {//调整音量
                // Only owner and host apply volume messages; values up to 200 also set publish
                // volume, so 150 sets both and 250 only play volume.
                if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                    ZGKTVPlayerManager.getInstance().setPlayVolume((int) messageInfo.getVoiceValue());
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
        // Ends the current song through the same path as a manual skip.
        NextSong(null, "onDebugErrorMessage");
    }

    @Override
    public void onReceiveBarrageMessage(MessageInfo messageInfo) {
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
        // Shows a stream's video view only while its camera reports OPEN.
        reanderManager.setVisibility(streamId, ZegoRemoteDeviceState.OPEN == zegoRemoteDeviceState);
    }

    /**
     * Stage invite for the creator of a ready song: video needs camera and mic, audio needs mic.
     * Each accept checks this user still created the room's song, closes the dialog, sets the
     * video flag and calls upToStage.
     */
    private void inviteHost(final NotifyOrderListUpdateInfo.SongsDTO songsBean, final NotifyOrderListUpdateInfo notifyOrderListUpdate) {
        mInviteOnStageDialog =  new InviteOnStageDialog(mUserInfo,songsBean,new DialogUtil.OnClickThreeListener() {
            @Override
            public void onFirst() {
                    if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()) {
                        if (!XXPermissions.isGranted(KTVRoomActivity.this, PermissionsUtil.permission_audio_camera)){
                                List<String> denyList = XXPermissions.getDenied(KTVRoomActivity.this, PermissionsUtil.permission_audio_camera);
                                XXPermissions.with(KTVRoomActivity.this)
                                        .permission(denyList)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (!all) {
                                                    return;
                                                }
                                                Log.e("KTVRoomActivity", "摄像头与麦克风权限已申请");
                                                if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                                    mInviteOnStageDialog.dismiss();
                                                }
                                                mInviteOnStageDialog =null;
                                                onStageState = 2;
                                                isVideoUpTpStage = true;
                                                upToStage(songsBean, notifyOrderListUpdate);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                StringBuilder sb = new StringBuilder();
                                                for (int i=0;i<permissions.size();i++) {
                                                    String permission = permissions.get(i);
                                                    if ("android.permission.CAMERA".equals(permission)) {
                                                        sb.append("摄像头");
                                                    }
                                                    if ("android.permission.RECORD_AUDIO".equals(permission)) {
                                                        sb.append("麦克风");
                                                    }
                                                    if (i < permissions.size() - 2){
                                                        sb.append("、");
                                                    }
                                                    if (i < permissions.size() - 1){
                                                        sb.append("与");
                                                    }
                                                }
                                                if (never) {
                                                    DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权", "为保证正常使用视频上麦功能，需要您开启" + sb + "授权，点击去开启设置权限", "去开启", "取消"), new DialogUtil.OnClickTwoListener() {
                                                        @Override
                                                        public void onSure() {
                                                            XXPermissions.startPermissionActivity(KTVRoomActivity.this, permissions);
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                                    Log.e("KTVRoomActivity", "  onDenied  摄像头与麦克风权限拒绝");
                                                   } else {
                                                    ToastUtil.showCenterToast(sb + "权限未开启,无法视频上麦");
                                                }
                                            }
                                        });
                        } else {
                            Log.e("KTVRoomActivity", "摄像头与麦克风权限已申请");
                            if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                mInviteOnStageDialog.dismiss();
                            }
                            mInviteOnStageDialog =null;
                            onStageState = 2;
                            isVideoUpTpStage = true;
                            upToStage(songsBean, notifyOrderListUpdate);
                        }
                    }
            }
            @Override
            public void onSecond() {
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()) {
                    if (!XXPermissions.isGranted(KTVRoomActivity.this, "android.permission.RECORD_AUDIO")) {
                        XXPermissions.with(KTVRoomActivity.this)
                                .permission("android.permission.RECORD_AUDIO")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            Log.e("KTVRoomActivity", "麦克风权限已申请");
                                            if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                                                mInviteOnStageDialog.dismiss();
                                            }
                                            mInviteOnStageDialog =null;
                                            onStageState = 1;
                                            isVideoUpTpStage = false;
                                            upToStage(songsBean, notifyOrderListUpdate);
                                        } else {
                                            ToastUtil.showCenterToast("打开麦克风权限失败,无法音频上麦");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (never) {
                                            if (XXPermissions.isPermanentDenied(KTVRoomActivity.this, "android.permission.RECORD_AUDIO")) {
                                                DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权", "为保证正常使用音频上麦功能，需要您开启麦克风授权，点击去开启设置权限", "去开启", "取消"), new DialogUtil.OnClickTwoListener() {
                                                    @Override
                                                    public void onSure() {
                                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                        XXPermissions.startPermissionActivity(KTVRoomActivity.this, new String[]{"android.permission.RECORD_AUDIO"});
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            }
                                        } else {
                                            ToastUtil.showCenterToast("麦克风权限未开启,无法音频上麦");
                                            Log.e("KTVRoomActivity", "  onDenied  麦克风权限拒绝");
                                        }
                                    }
                                });
                    }else {
                        if (null!=mInviteOnStageDialog&&mInviteOnStageDialog.isShowing()){
                            mInviteOnStageDialog.dismiss();
                        }
                        mInviteOnStageDialog =null;
                        onStageState = 1;
                        isVideoUpTpStage = false;
                        upToStage(songsBean, notifyOrderListUpdate);
                    }
                }
            }
            @Override
            public void onCancel() {
                switch (mUserInfo.getRole()) {
                    case UserInfo.ROLE_AUDIENCE:
                        Logger.d("观众"+ mUserInfo.getNickName() +mUserInfo.getUserID()+"放弃上麦");
                        break;
                    case UserInfo.ROLE_HOME_OWNER:
                        Logger.d("房主"+mUserInfo.getNickName()+mUserInfo.getUserID()+"放弃上麦");
                        break;
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人"+mUserInfo.getNickName()+mUserInfo.getUserID()+"放弃上麦");
                        break;
                }
                userWheat =false;
                if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0){
                    mHandler.removeCallbacksAndMessages(null);
                    ivBg.setVisibility(View.GONE);
                    songScoreListen.setVisibility(View.GONE);
                    musicPlayerMenu.setVisibility(View.VISIBLE);
                }
                if (songsBean.getType() == 0) {
                    EventBus.getDefault().post(new MessageEvent(9003));
                }else {
                    EventBus.getDefault().post(new MessageEvent(9003,songsBean.getSongId()));
                }
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null && KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() == mUserInfo.getUserID()){
                    NextSong(null, "取消上麦切歌");
                    mInviteOnStageDialog =null;
                }
            }
        });
        mInviteOnStageDialog.show(getSupportFragmentManager(), mInviteOnStageDialog.getTag());
    }


    /**
     * Goes on stage for this user's song. Setting showPitch first makes later updateMyState and
     * playSongAction calls treat this user as singer.
     */
    private void upToStage(NotifyOrderListUpdateInfo.SongsDTO songsBean, NotifyOrderListUpdateInfo notifyOrderListUpdate) {
        showPitch = true;
        if (userListInfoFragment != null){
            closeUserListPage();
        }
        switch (mUserInfo.getRole()) {
            case UserInfo.ROLE_AUDIENCE:
                Logger.d("观众"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
            case UserInfo.ROLE_HOME_OWNER:
                Logger.d("房主"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
            case UserInfo.ROLE_HOST:
                Logger.d("主持人"+mUserInfo.getNickName()+mUserInfo.getUserID()+(isVideoUpTpStage?"点击视频上麦":"点击音频上麦"));
                break;
        }
        songId = songsBean.getSongId();
        userWheat =true;
        if (songScoreListen.getVisibility()==View.VISIBLE){
            songScoreListen.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            musicPlayerMenu.setVisibility(View.VISIBLE);
        }
        if (songsBean.getType() == 0){
            reciteCl.setVisibility(View.INVISIBLE);
            mMusicPlayerMenu.setVisibility(View.VISIBLE);
        }else{
            mMusicPlayerMenu.setVisibility(View.GONE);
            reciteCl.setVisibility(View.VISIBLE);
            if (showReciteGuideCount<2){
                showReciteGuide();
            }
        }
        updateMusicBg(songsBean.getSongId());
        // A lone control-mic entry gets effect 0 and SOFT_ROOM reverb; anything else gets effect 1
        // and the custom effect.
        if(TextUtils.equals("voice0song",songsBean.getSongId())&& notifyOrderListUpdate.getSongs().size()==1){
            KTVRoomManager.getInstance().setSelectAudioEffect(0);
            RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM,0);
            ToastUtil.showCenterToast("上麦成功");
        }else{
            KTVRoomManager.getInstance().setSelectAudioEffect(1);
            RTCSDKManager.getInstance().setupCustomAudioEffect();
        }
        // Schedules the start 3000 ms after the current network time when this user ordered the
        // song.
        if (songsBean.getCreator() == PreferenceUtils.getUserId()) {//当前歌曲是否为自己点播
            long playTime = RTCSDKManager.getInstance().getNetworkTime() + 3000;
            KTVRoomManager.getInstance().syncTime(playTime, 0, "上麦弹窗点击");
        }
        EventBus.getDefault().post(new MessageEvent(9001));
        RTCSDKManager.getInstance().setSingerId(songsBean.getCreator());
        // Owner and host already hold a seat, so they re-publish and unmute; others request seat 2
        // and open the mic, since switchMic(false) unmutes.
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
            updateMyState(mUserInfo.getRole(), "上麦唱歌", true);
            if (RTCSDKManager.getInstance().isMicMuted()) {
                switchMicAndRequestPerMission(null);
            }
        } else {
            onNotStageState(2);
            switchMic(false);
        }
        // Uses the last START_PLAY start time plus 3000 ms.
        playSongAction(songMillis + 3000);
        if (ppUserInfoDialog!=null&&ppUserInfoDialog.getDialog()!=null&&ppUserInfoDialog.getDialog().isShowing()){
            ppUserInfoDialog.dismiss();
            ppUserInfoDialog =null;
        }
        if (ppKtvSelectSongDialog!=null&&ppKtvSelectSongDialog.getDialog()!=null&&ppKtvSelectSongDialog.getDialog().isShowing()){
            ppKtvSelectSongDialog.dismiss();
            ppKtvSelectSongDialog=null;
        }
        if (ppAdjustVolumeDialog!=null&&ppAdjustVolumeDialog.getDialog()!=null&&ppAdjustVolumeDialog.getDialog().isShowing()){
            ppAdjustVolumeDialog.dismiss();
            ppAdjustVolumeDialog =null;
        }

        if (moreDialog!=null&&moreDialog.isShowing()){
            moreDialog.dismiss();
            moreDialog =null;
        }

        if (mPpCommentDialog!=null&&mPpCommentDialog.getDialog()!=null&&mPpCommentDialog.getDialog().isShowing()){
            mPpCommentDialog.dismiss();
            mPpCommentDialog=null;
        }

        if (ktvRoomAnnouncementDialog!=null&&ktvRoomAnnouncementDialog.getDialog()!=null&&ktvRoomAnnouncementDialog.getDialog().isShowing()){
            ktvRoomAnnouncementDialog.dismiss();
            ktvRoomAnnouncementDialog=null;
        }

        if (ktvRoomGiftDialog!=null&&ktvRoomGiftDialog.getDialog()!=null&&ktvRoomGiftDialog.getDialog().isShowing()){
            ktvRoomGiftDialog.dismiss();
            ktvRoomGiftDialog=null;
        }
    }


    /**
     * Starts the songId field at playTime only when it is not playing and this user is singer; a
     * paused song is not started, and voice0song only shows the control-mic state. The SEI
     * runnable fires 2 s later.
     */
    private void playSongAction(long playTime) {
        if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
            Logger.d("onCustomBroadCastUpdate:终端透传广播消息：  PLAYING 播放歌曲" + showPitch);
            if (showPitch) {
                RTCSDKManager.getInstance().restartMvStream("playSongAction",mUserInfo);
                if (!TextUtils.equals(songId,"voice0song")) {
                    Log.w("test", " playSongAction  : 开始播放，当前歌曲的播放状态 curSongPasueIng : " + curSongPasueIng);
                    if (!curSongPasueIng) {
                        ZGKTVPlayerManager.getInstance().startInFuture(songId, RoomSongHelper.isAccompany(), playTime,mUserInfo);
                    }
                } else {
                    mMusicPlayerMenu.controlWheatState(mUserInfo.getRole() == UserInfo.ROLE_HOME_OWNER);
                }
                mMusicPlayerMenu.postDelayed(runnable, 2000);
            }
        } else {
            Logger.d("播放失败:" + ZGKTVPlayerManager.getInstance().isPlaying(songId));
        }
    }

    /**
     * START_PLAY hides a score card, shows the view for the song type, console and progress,
     * updates the pause label, clears pending handler messages, keeps the start millis and
     * refreshes the menu unless it already plays.
     */
    @Override
    public void onCustomBroadCastUpdate(NotifyCustomBroadcastInfo info) {
        Logger.d("6008 onCustomBroadCastUpdate:终端透传广播消息: data:" + info.getData() + ":type:" + info.getType() + ":millis:" + info.getMillis());
        switch (info.getType()) {
            case NotifyCustomBroadcastInfo.START_PLAY: {
                if (songScoreListen.getVisibility() == View.VISIBLE) {
                    mMusicPlayerMenu.orderSong();
                    songScoreListen.setVisibility(View.GONE);
                    ivBg.setVisibility(View.VISIBLE);
                    musicPlayerMenu.setVisibility(View.VISIBLE);
                }
                if (RoomSongHelper.getSongType() == 0) {
                    reciteCl.setVisibility(View.INVISIBLE);
                    mMusicPlayerMenu.setVisibility(View.VISIBLE);
                } else {
                    mMusicPlayerMenu.setVisibility(View.GONE);
                    reciteCl.setVisibility(View.VISIBLE);
                }
                if (!mUserInfo.isAudience()) {
                    console.setVisibility(View.VISIBLE);
                }
                flSonging.setVisibility(View.VISIBLE);
                playbackProgress.setVisibility(View.VISIBLE);
                if (KTVRoomManager.getInstance().isTeachingMode() && RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                    tvSongPasue.setVisibility(View.VISIBLE);
                    tvSongPasue.setText(curSongPasueIng ? "歌曲已暂停" : "暂停");

                }
                updateMusicBg(songId);
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                songMillis = info.getMillis();
                if (mMusicPlayerMenu.getState() != MusicPlayerMenu.START_PLAYING) {
                    switchMusicPlayerMenu("onCustomBroadCastUpdate");
                }

            }
            break;
        }

    }

    /**
     * null hides the song banner and shows the room cover; anything else becomes currentSong.
     */
    private void setSongInfo(WatingPlayKTVData song) {
        if (song == null) {
            flSonging.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
            }
        } else {
            currentSong = song;
        }
    }

    @Override
    public void onUserVolumeUpdate(HashMap<String, Float> volumes) {
        if (stateGuestAdapter != null) {
            stateGuestAdapter.onUserVolumeUpdated(volumes);
        }
        RoomUserHelper.getInstance().getHostUserInfo();
    }

    @Override
    public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
        // 耳机、蓝牙设备情况下，关闭回声消除功能
        switch (audioRoute) {
            case HEADPHONE:
            case BLUETOOTH:
                RTCSDKManager.getInstance().enableAEC(false);
                break;
            default:
                // Speaker and any route other than headphone or Bluetooth turn echo cancellation
                // back on.
                RTCSDKManager.getInstance().enableAEC(true);
                break;
        }
    }


    /**
     * Needs at least listCount samples, else UNKNOWN. Each sample's loss (as a percent) and rtt
     * map to levels, the averages round to whole levels, and the quality with the smaller value is
     * returned.
     */
    private NetworkQuality checkNetworkQuality(LinkedList<UserDataMonitorInfo> userDataMonitorList, int listCount) {
        NetworkQuality targetQuality = NetworkQuality.UNKNOWN;
        NetworkQuality packetQuality;
        NetworkQuality rttQuality;
        if (userDataMonitorList.size() >= listCount) {
            double packetAvg = 0;
            double rttAvg = 0;
            for (UserDataMonitorInfo v : userDataMonitorList) {
                packetAvg += convertPacketLossToLevel(v.getPacketLoss() * 100);
                rttAvg += convertRttToLevel(v.getRtt());
            }
            // 四舍五入为整数等级
            int packetLevel = (int) Math.round(packetAvg / userDataMonitorList.size());
            int rttLevel = (int) Math.round(rttAvg / userDataMonitorList.size());
            packetQuality = NetworkQuality.getNetworkQuality(packetLevel);
            rttQuality = NetworkQuality.getNetworkQuality(rttLevel);
            // 丢包与延迟两者中取 value 较小的质量
            targetQuality = packetQuality.value() > rttQuality.value() ? rttQuality : packetQuality;
        }
        return targetQuality;
    }


    /**
     * Over 60 gives BAD, under 40 GRATE, and 40 to 60 FINE; for example 50 gives FINE.
     */
    private int convertRttToLevel(long rtt) {
        if (rtt > 60) {
            return NetworkQuality.BAD.value();
        } else if (rtt < 40) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    /**
     * Takes a percent: over 15 BAD, under 10 GRATE, 10 to 15 FINE; a loss of 0.12 becomes 12 in
     * checkNetworkQuality and so FINE.
     */
    private int convertPacketLossToLevel(double packetLoss) {
        if (packetLoss > 15) {
            return NetworkQuality.BAD.value();
        } else if (packetLoss < 10) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    public void exitRoom(View view) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        showExitRoomDialog();
    }

    /**
     * The owner can leave alone or close the room for everyone; other users can only leave.
     */
    private void showExitRoomDialog() {
        if (mUserInfo.isHomeOwner()) {
            DialogUtil.showOutRoomDialog(this, isLeaveAll -> {

                if (isLeaveAll) {
                    closeRoom();
                } else {
                    outRoom(mUserInfo);
                }
            });
        } else {
            DialogUtil.showOtherOutRoomDialog(this, () -> outRoom(mUserInfo));
        }
    }

    /**
     * A singer first ends their song and a paused song is resumed on the server; then room and
     * login are left, logs may upload and the screen closes.
     */
    private void outRoom(UserInfo mUserInfo) {
        if (showPitch) {
            NextSong(null, "退出房间切歌");
        }
        if (curSongPasueIng) {
            RoomAPI.setSongPasueState(this.mUserInfo.getUserID(), RoomSongHelper.getUniqueId(), false, null);
        }
        if (mUserInfo.isHomeOwner()) {
            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else if (mUserInfo.isHost()) {
            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else if (mUserInfo.isSinging()) {
            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        } else {
            Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "离开房间");
        }


        KTVRoomManager.getInstance().logoutRoom();
        LoginInfoManager.getInstance().logoutUser(null);
        logSwitch();
        finish();

    }


    /**
     * The result comes back as CLOSE_ROOM in mIExecuteCallback, which does the leaving.
     */
    private void closeRoom() {
        KTVRoomManager.getInstance().closeRoom(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(),
                KTVRoomManager.getInstance().getRoomInfo().getRoomId(), mIExecuteCallback);
    }

    /**
     * Opens the effects dialog with the original flag, whether the pitch line shows, whether this
     * user sings, and the content type.
     */
    public void adjustEffects(View view) {
        boolean hidePitch = false;
        if (mMusicPlayerMenu.getPitchView().getVisibility() == View.VISIBLE) {
            hidePitch = true;
        }
        AdjustVolumeDialog dialog = new AdjustVolumeDialog(KTVRoomManager.getInstance().isOriginal(), hidePitch, playSongUserID == mUserInfo.getUserID(), RoomSongHelper.getPlayContentType());

        dialog.setAdjustVolumeListener(new AdjustVolumeDialog.AdjustVolumeListener() {
            @Override
            public void onChangeSongSwitch(boolean isOriginal) {
                switch (mUserInfo.getRole()) {
                    case UserInfo.ROLE_HOME_OWNER:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case UserInfo.ROLE_SINGER:
                        Logger.d("演唱者" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                }
                // songSwitch takes the opposite flag; isOriginal true gives isAudio false.
                KTVRoomManager.getInstance().setOriginal(isOriginal);
                songSwitch(!isOriginal, true);
            }

            @Override
            public void onChangePitchView(boolean show) {
                mMusicPlayerMenu.setPitchViewVisibility(show);
            }

            @Override
            public void onOverSong() {
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                // Ends the song and resets the track without a toast.
                NextSong(null, "结束演唱切歌");
                songSwitch(true, false);
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        ppAdjustVolumeDialog = dialog;
    }

    public void selectSong(View view) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        showSongList(0);
    }

    /**
     * index comes from the caller, 0 from the order button and 1 from the ordered-count label.
     */
    private void showSongList(int index) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        KtvSelectSongDialog ktvSelectSongDialog = new KtvSelectSongDialog(index);
        ktvSelectSongDialog.setFirstCancelListener(new KtvSelectSongDialog.CancelListener() {
            @Override
            public void onSearch() {
                ktvSelectSongDialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }
                NextSong(null, "删除歌曲切歌");
            }

            // Toggles control-mic: when it is not active KTVRoomManager adds it, otherwise every
            // voice0song entry is cancelled.
            @Override
            public void onControlWheat() {
                if (!KTVRoomManager.getInstance().isControlWheat()) {
                    KTVRoomManager.getInstance().setControlWheatSong(value -> {
                        switch (mUserInfo.getRole()) {
                            case UserInfo.ROLE_HOST:
                                Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                            case UserInfo.ROLE_HOME_OWNER:
                                Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                        }

                    });
                } else
                    deleteControlWheat(false);
            }
        });
        ktvSelectSongDialog.show(getSupportFragmentManager(), ktvSelectSongDialog.getTag());
        ppKtvSelectSongDialog = ktvSelectSongDialog;
    }

    /**
     * Cancels voice0song entries, only this user's when isDefault and anyone's otherwise; a reply
     * for the entry at index 0 also skips the song.
     */
    private void deleteControlWheat(boolean isDefault) {
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() > 0) {
            for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
                if (isDefault) {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == mUserInfo.getUserID()) {
                        OrderedSongInfo.OrderedSongItemInfo songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int finalI = i;

                        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (finalI == 0) {

                                    switch (mUserInfo.getRole()) {
                                        case UserInfo.ROLE_HOME_OWNER:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case UserInfo.ROLE_HOST:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong(null, "取消控麦切歌");
                                }
                            }
                        });
                    }
                } else {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song")) {
                        OrderedSongInfo.OrderedSongItemInfo songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int finalI1 = i;

                        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (finalI1 == 0) {

                                    switch (mUserInfo.getRole()) {
                                        case UserInfo.ROLE_HOME_OWNER:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case UserInfo.ROLE_HOST:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }

                                    NextSong(null, "取消控麦切歌");
                                }
                            }
                        });
                    }
                }

            }

        }
    }

    /**
     * Cancels the first voice0song entry of that user and skips the song when it was at index 0.
     */
    private void deleteControlWheatOfUser(long userId) {
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() <= 0)
            return;

        OrderedSongInfo.OrderedSongItemInfo songItem = null;
        int position = -1;

        for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
            if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == userId) {
                songItem = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                position = i;
                break;
            }
        }
        if (songItem == null)
            return;

        int finalPosition = position;
        RoomAPI.setCancelSong(mUserInfo.getUserID(), songItem.getCreator(), songItem.getCreatorNickName(), songItem.getCreateTime(), songItem.getUniqueId(), new ICommonResponseCallback() {
            @Override
            public void onResponse(int code) {

                if (finalPosition == 0) {
                    switch (mUserInfo.getRole()) {
                        case UserInfo.ROLE_HOME_OWNER:
                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                            break;
                        case UserInfo.ROLE_HOST:
                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                            break;
                    }
                    NextSong(null, "取消控麦切歌");
                }
            }
        });
    }


    /**
     * Only owner, host or the song's creator may end a song: announce the end with type 2, mute an
     * open mic, stop and drop the song, hand the singer id to the room creator and ask the server
     * to switch.
     */
    public void NextSong(View view, String reason) {
        Log.e("KTVRoomActivity", reason);
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            KTVRoomManager.getInstance().syncTime(0, 2, "演唱手动结束");
            if (!RTCSDKManager.getInstance().isMicMuted()) {
                switchMicAndRequestPerMission(null);
            }
            ZGKTVPlayerManager.getInstance().stopTimerTask();
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().removeSong(songId);
            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            showPitch = false;
            RTCSDKManager.getInstance().setNeedPublish(false);
            KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
        }
    }
    /**
     * 麦克风开关
     * @param view
     */
    public void switchMicAndRequestPerMission(View view) {
        // Flips the mic for users on stage only, asking for record permission first when needed.
        if (!this.mUserInfo.isOnstage()) {
            return;
        }
        boolean hasRecordPermission = XXPermissions.isGranted(KTVRoomActivity.this, PermissionsUtil.permission_record_audio);

        if (hasRecordPermission) {
            boolean isMicOff = RTCSDKManager.getInstance().isMicMuted();
            switchMic(!isMicOff);
        } else {
            XXPermissions.with(this).permission(PermissionsUtil.permission_record_audio)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                boolean isMicOff = RTCSDKManager.getInstance().isMicMuted();
                                switchMic(!isMicOff);
                            } else {
                                ToastUtil.showCenterToast("打开麦克风权限失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtil.showCenterToast("麦克风权限被拒绝，请前往系统设置授权");
                            }
                        }
                    });
        }
    }

    /**
     * enable true mutes the SDK mic, reports it and shows the muted icon with the closed toast;
     * false does the opposite.
     */
    private void switchMic(boolean enable) {
        RTCSDKManager.getInstance().muteMicphone(enable);
        KTVRoomManager.getInstance().switchMicBySelf(
                mUserInfo.getUserID(), enable, mIExecuteCallback);
        mic.setCompoundDrawablesWithIntrinsicBounds(0, enable ? R.drawable.ic_ktv_mic
                : R.drawable.ic_ktv_mic_ok, 0, 0);
        if (enable) {
            ToastUtil.showCenterToast("麦克风已关闭");
        } else {
            ToastUtil.showCenterToast("麦克风已打开");
        }
    }

    /**
     * 开关摄像头
     */
    private void openOrCloseCamera() {

        // In teaching mode while not singing, the owner's room-level flag flips; otherwise
        // isVideoUpTpStage flips. Then video resumes or pauses and the stream extra info is sent
        // again so other users see the new type.
        boolean cameraOpen;
        if (KTVRoomManager.getInstance().isTeachingMode()) {
            if (showPitch) {
                isVideoUpTpStage = !isVideoUpTpStage;
                cameraOpen = isVideoUpTpStage;
            } else {
                roomOwnerOriginalStreamState = !roomOwnerOriginalStreamState;
                cameraOpen = roomOwnerOriginalStreamState;
            }
        } else {
            isVideoUpTpStage = !isVideoUpTpStage;
            cameraOpen = isVideoUpTpStage;
        }

        this.cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, cameraOpen ? R.drawable.ic_ktv_camera_open
                : R.drawable.ic_ktv_camera_close, 0, 0);
        if (cameraOpen) {
            RTCSDKManager.getInstance().resumeVideoStream();
        } else {
            RTCSDKManager.getInstance().pauseVideoStream();
        }
        //更新流信息
        RTCSDKManager.getInstance().updatePublishStreamType(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(cameraOpen, RoomUserHelper.getInstance().getMyUserInfo().getRole(), showPitch));
        cameraSwitch.setVisibility(cameraOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips per-seat network data display and its icon.
     */
    public void dataMonitorSwitch(View view) {
        mIsDataMonitorOpen = !mIsDataMonitorOpen;
        dataMonitor.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(mIsDataMonitorOpen ? R.drawable.data : R.drawable.mute_data), null, null);
        stateGuestAdapter.setDataMonitorShowStatus(mIsDataMonitorOpen);
    }

    /**
     * 通过SEI同步当前歌曲的播放信息
     *
     * @param songStartTime 播放进度
     * @param pointTimeKey  时间点
     * @param totalKey      总时长
     */
    public void startDataMonitorSync(long songStartTime, long pointTimeKey, long totalKey) {
        // Builds and sends the SEI. Only the singer's device, or the host user when no singer id
        // is set, writes state and role; every sender writes song ids, progress, total and point
        // time.
        if (!RoomSongHelper.isSongInfoExist()) {
            //如果歌曲没有信息，则无法获取数据
            return;
        }
        if (hostSEIInfo == null) {
            hostSEIInfo = new HostSEIInfo();
        }
        try {
            if (mUserInfo.getUserID() == (RTCSDKManager.getInstance().getSingerId() == 0 ? RoomUserHelper.getInstance().getHostUserInfo().getUserID() : RTCSDKManager.getInstance().getSingerId())) {
                hostSEIInfo.kState = (ZGKTVPlayerManager.getInstance().isPlaying(songId) ? ZegoMediaPlayerState.PLAYING.value() : ZegoMediaPlayerState.PLAY_ENDED.value());
                hostSEIInfo.kRole = mUserInfo.getRole();
            }
            hostSEIInfo.kSongID = RoomSongHelper.getSongId();
            hostSEIInfo.setSongCreatorId(RoomSongHelper.getSongCreatorId());
            hostSEIInfo.kProgressKey = songStartTime;
            hostSEIInfo.kTotalKey = totalKey;
            hostSEIInfo.kPointTimeKey = pointTimeKey;


            hostSEIInfo.kShowProgress = songStartTime;
            WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(songId);
            //类型2的歌曲使用已播放时长作为进度
            if (watingPlayKTVData != null && watingPlayKTVData.getType() == WatingPlayKTVData.ELOCNTE) {
                hostSEIInfo.kShowProgress = ((ElocntKTVSongInfo) watingPlayKTVData).getPlayedTime();
            }
            // Reads the type from the cached song, so a missing entry throws here and the catch
            // below skips sending.
            hostSEIInfo.kType = watingPlayKTVData.getType();
            // The SEI is the Gson JSON of hostSEIInfo as bytes on the main publish channel.
            ZegoExpressEngine.getEngine().sendSEI(HttpRequest.getGson().toJson(hostSEIInfo).getBytes(), ZegoPublishChannel.MAIN);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("KTVRoomActivity", "startDataMonitorSync: JSONException: " + e.toString());
        }
    }

    /**
     * 下麦
     * @param view
     */
    public void selectOnstage(View view) {
        // Calls onStageOperation with seat 0 for this user unless they are the host user.
        if (mUserInfo.getUserID() != RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {//房主不能下麦
            KTVRoomManager.getInstance().onStageOperation(this.mUserInfo.getUserID(), this.mUserInfo.getUserID(), 0, mIExecuteCallback);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermission() {
        // After 1.5 s, asks for whichever of camera and mic are still denied, with the same name
        // list and settings dialog as the camera button.
        new Handler().postDelayed(() -> {
            boolean hasAudioCameraPermissions = XXPermissions.isGranted(this, PermissionsUtil.permission_audio_camera);
            if (hasAudioCameraPermissions) {
                Log.e("KTVRoomActivity", "权限已申请");
            } else {
                List<String> deniedPermissions = XXPermissions.getDenied(this, PermissionsUtil.permission_audio_camera);
                XXPermissions.with(this).permission(deniedPermissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    Log.e("KTVRoomActivity", "权限已申请");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                StringBuilder deniedPermissionsName = new StringBuilder();
                                for (int i = 0; i < deniedPermissions.size(); i++) {
                                    String permission = deniedPermissions.get(i);
                                    if ("android.permission.CAMERA".equals(permission)) {
                                        deniedPermissionsName.append("摄像头");
                                    }
                                    if ("android.permission.RECORD_AUDIO".equals(permission)) {
                                        deniedPermissionsName.append("麦克风");
                                    }
                                    if (i < deniedPermissions.size() - 2) {
                                        deniedPermissionsName.append("、");
                                    }
                                    if (i < deniedPermissions.size() - 1) {
                                        deniedPermissionsName.append("与");
                                    }
                                }
                                if (never) {
                                    DialogUtil.commonDialog(mContext, new DialogInfo("需要获取您的授权",
                                                    "为保证正常使用上麦功能，需要您开启" + deniedPermissionsName + "授权，点击去开启设置权限", "去开启", "取消"),
                                            new DialogUtil.OnClickTwoListener() {
                                                @Override
                                                public void onSure() {
                                                    XXPermissions.startPermissionActivity(KTVRoomActivity.this, deniedPermissions);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                    Log.e("KTVRoomActivity", "  onDenied  摄像头与麦克风权限拒绝");
                                } else {
                                    ToastUtil.showCenterToast(deniedPermissionsName + "权限未开启");
                                }
                            }
                        });
            }
        }, 1500);
    }

    /**
     * 设置网络质量角标
     *
     */
    public static void setNetworkQuality(ImageView networkQualityIV, NetworkQuality quality) {
        // UNKNOWN and null leave the image unchanged.
        if (quality == null) {
            return;
        }
        switch (quality) {
            case GRATE:
                networkQualityIV.setImageResource(R.drawable.great_network);
                break;
            case BAD:
                networkQualityIV.setImageResource(R.drawable.bad_network);
                break;
            case FINE:
                networkQualityIV.setImageResource(R.drawable.fine_network);
                break;
            default:
                break;
        }
    }

    public static void setNetworkQualityContent(TextView networkQualityIV, NetworkQuality quality) {
        if (quality == null) {
            return;
        }
        switch (quality) {
            case GRATE:
                networkQualityIV.setText("本机网络好");
                break;
            case BAD:
                networkQualityIV.setText("本机网络差");
                break;
            case FINE:
                networkQualityIV.setText("本机网络中");
                break;
            case UNKNOWN:
                networkQualityIV.setText("本机网络测速中...");
                break;
            default:
                break;
        }
    }

    /**
     * Recovery closes the lost dialog and reloads room data; loss shows the lost dialog unless a
     * dialog is already up; lasting loss shows the room-closed dialog.
     */
    private void initNetwork() {
        NetWorkKtvConManager.getInstance().registerNetworkCallback(this);
        NetWorkKtvConManager.getInstance().setCallBack(new INetworkKtvCallback() {


            @Override
            public void onStageList() {
                cancelToastOnLost();
                reLoadApi();
            }

            @Override
            public void networkOnLost() {
                if (messageDialog == null && onlostDialog == null) {
                    showNetworkOnLostDialog();
                }

            }

            @Override
            public void networkOnLostCloseRoom() {
                cancelToastOnLost();
                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
            }

            @Override
            public void cancelToastOnLost() {
                if (onlostDialog != null) {
                    onlostDialog.dismiss();
                    onlostDialog = null;
                }
            }

        });
    }

    /**
     * Builds the lost dialog once while the screen is not finishing.
     */
    private void showNetworkOnLostDialog() {
        if (!isFinishing()) {
            if (onlostDialog == null) {
                onlostDialog = new MessageDialog(this, R.layout.ktv_dialog_toast);
            }
        }
    }


    /**
     * Central menu refresh: recomputes showPitch from RoomSongHelper's creator, loads singer info,
     * lyric and pitch line, and picks the menu state; recitation entries skip all of it.
     */
    private void switchMusicPlayerMenu(String from) {
        Logger.d("switchMusicPlayerMenu---------" + from);
        // isOnSong reads the songId field, while the rest of the method uses RoomSongHelper's id
        // in the local variable.
        boolean isOnSong = !TextUtils.isEmpty(songId);
        showPitch = (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId());
        RTCSDKManager.getInstance().setNeedPublish(showPitch);
        String songId = RoomSongHelper.getSongId();
        if (RoomSongHelper.getSongCreatorId() != -1 && RoomSongHelper.getSongCreatorId() != -2) {
            loadSingerInfo(RoomSongHelper.getSongCreatorId());
        }
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (song == null || song.getType() != WatingPlayKTVData.ELOCNTE) {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(songId, lyric, "switchMusicPlayerMenu");
            }
            if (showPitch) {
                setStandardPitch();
            }
            String msg = song == null ? "" : song.getSongName();
            if (mUserInfo.isAudience()) {//如果是观众
                if (isOnSong) {//如果有歌曲
                    // The audience branch relies on the lyric being loaded and mSongPlayState == 1. The
                    // branch below checks the local player state instead.
                    if (ZGKTVLyricManager.getInstance().getLyric(songId) != null && mSongPlayState == ZegoMediaPlayerState.PLAYING.value()) {
                        mMusicPlayerMenu.startPlaying(msg, showPitch);
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            boolean canNormal = playSongUserID == KTVRoomManager.getInstance().getRoomInfo().getCreatorId();
                            mMusicPlayerMenu.controlWheatState(canNormal);
                        } else {
                            mMusicPlayerMenu.comingSoon(msg);
                        }
                    }
                } else {//如果没有歌曲
                    mMusicPlayerMenu.offState();
                }

            } else {


                // Non-audience users see the playing menu only when the song is loaded with a
                // lyric and the player plays; otherwise the control-mic state or coming-soon, and
                // with no song the order prompt.
                if (isOnSong) {//如果有歌曲
                    if (song != null && song.getLyric() != null
                            && song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                        mMusicPlayerMenu.startPlaying(msg, showPitch);
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            boolean canNormal = playSongUserID == KTVRoomManager.getInstance().getRoomInfo().getCreatorId();
                            mMusicPlayerMenu.controlWheatState(canNormal);
                        } else {
                            mMusicPlayerMenu.comingSoon(msg);
                        }
                    }

                } else {
                    mMusicPlayerMenu.orderSong();
                }
            }
            changeViewShow();
        }
    }

    /**
     * 上下麦时 改变view的可视性
     */
    public void changeViewShow() {

        // Owner and host get mic, comment and settings buttons; the console needs a non-audience
        // role and a non-empty order list.
        if (mUserInfo != null) {
            if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                mic.setVisibility(View.VISIBLE);
                dataMessageAudience.setVisibility(View.GONE);
                dataMessage.setVisibility(View.VISIBLE);
            } else {
                mic.setVisibility(View.GONE);
                dataMessageAudience.setVisibility(View.VISIBLE);
                dataMessage.setVisibility(View.GONE);
            }

            dataLlMore.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            console.setVisibility((mUserInfo.isAudience() || KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) ? View.GONE : View.VISIBLE);
            if (mUserInfo.isHomeOwner()) {

                cameraOpen.setVisibility(View.VISIBLE);
                boolean cameraOpen = false;
                if (showPitch) {
                    cameraOpen = isVideoUpTpStage;
                } else {
                    if (roomOwnerOriginalStreamState) {
                        cameraOpen = XXPermissions.isGranted(this, android.Manifest.permission.CAMERA);
                    } else {
                        cameraOpen = false;
                    }
                }

                this.cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, cameraOpen ? R.drawable.ic_ktv_camera_open
                        : R.drawable.ic_ktv_camera_close, 0, 0);

            }
        }
    }

    /**
     * 更新歌曲列表
     */
    private void updateOrderList(String msg) {
        // Compares the current unique id before and after the fetch: a singer whose song changed
        // stops; owner or singer starts a new song, restarts the same one when its cache entry is
        // not playing, and stops when there is none.
        Logger.d("updateOrderList: " + msg);
        String lastUniqueId = RoomSongHelper.getUniqueId();
        KTVRoomOrderSongManager.getInstance().getOrderSongList(mUserInfo.getUserID(),
                !mUserInfo.isAudience(), new IGetOrderedSongListCallback() {
                    @Override
                    public void onGetOrderedSongList(int error, OrderedSongInfo pOrderedSongInfo) {
                        if (error == 0) {
                            String newUniqueId = RoomSongHelper.getUniqueId();
                            WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
                            if (watingPlayKTVData != null) {
                                mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
                            }
                            if (mUserInfo.isSinging()) {
                                if (TextUtils.isEmpty(newUniqueId) || !newUniqueId.equals(lastUniqueId)) {
                                    Logger.i("stopTimerTask 666");
                                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                                    ZGKTVPlayerManager.getInstance().stop();
                                }
                            }


                            if (mUserInfo.isHomeOwner() || mUserInfo.isSinging()) {//房主或唱歌者需要判断是否加载歌曲
                                if (TextUtils.isEmpty(newUniqueId)) {
                                    Logger.i("stopTimerTask 777");
                                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                                    ZGKTVPlayerManager.getInstance().stop();
                                } else {
                                    if (!newUniqueId.equals(lastUniqueId)) { // 歌曲已变化，需要加载
                                        startPlaySong("updateOrderList+false");
                                    } else {// 同一首歌未在播放时重新播放
                                        WatingPlayKTVData watingPlayKTVData1 = ZGKTVPlayerManager.getInstance().getSong(songId);
                                        if (watingPlayKTVData1 != null && watingPlayKTVData1.getState() != ZGKTVSongState.PLAYING) {
                                            startPlaySong("updateOrderList+true");
                                        }
                                    }
                                }
                            }

                            switchMusicPlayerMenu("updateOrderList");
                        }

                    }
                });
    }
    /**
     * Schedules play 3 s after the current network time, while the local start uses songMillis.
     */
    private void startPlaySong(String from) {
        Logger.d("startPlaySong:" + from);
        long networkTime = RTCSDKManager.getInstance().getNetworkTime();
        KTVRoomManager.getInstance().syncTime(networkTime + 3000, 0, "startPlaySong");
        playSongAction(songMillis);
    }

    @Override
    public void onZGKTVCopyrightedSongUpdate(final WatingPlayKTVData watingPlayKTVData) {
        Logger.i("onZGKTVCopyrightedSongUpdate: ");
        if (watingPlayKTVData != null && RoomSongHelper.getSongId() != null && RoomSongHelper.getSongId().equals(watingPlayKTVData.getSongID())) {
            mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
            setSongInfo(watingPlayKTVData);
        }
    }

    /**
     * Used after reconnect and network recovery, behind the shared double-click guard.
     */
    private void reLoadApi(){
        Logger.d("reLoadApi: ");
        if (CheckDoubleClick.isFastDoubleClick()){
            return;
        }
        // In teaching mode, the server's pause flag for the same song is applied to a playing
        // local copy.
        if (KTVRoomManager.getInstance().isTeachingMode()) {
            RoomAPI.getRoomInfo(mUserInfo.getUserID(), new IGetRoomInfoCallback() {
                @Override
                public void onGetRoomInfo(int errCode, RoomInfo roomInfo) {
                    if (errCode == 0){
                        if (roomInfo.getSongInfo() != null) {
                            Log.w("test", " reLoadApi  网络重连:  本地当前歌曲:" + RoomSongHelper.getUniqueId() + "  服务器当前歌曲：" + roomInfo.getSongInfo().getUniqueId());
                            if (TextUtils.equals(RoomSongHelper.getUniqueId(), roomInfo.getSongInfo().getUniqueId())) {
                                curSongPasueIng = roomInfo.getSongInfo().isPauseing();
                                Log.w("test", " reLoadApi  网络重连:  当前歌曲是否需要暂停："+curSongPasueIng);
                                if (ZGKTVPlayerManager.getInstance().getSong(roomInfo.getSongInfo().getSongId()) != null && ZGKTVPlayerManager.getInstance().getSong(roomInfo.getSongInfo().getSongId()).getState() == ZGKTVSongState.PLAYING){
                                    Log.w("test", " reLoadApi  网络重连:  暂停本地播放歌曲 ："+roomInfo.getSongInfo().getUniqueId());
                                    pasueOrResumeSong(curSongPasueIng);
                                }
                            }
                        }
                        KTVRoomManager.getInstance().updateRoomInfo(roomInfo,"reLoadApi");
                    }
                }
            });
        }
        // Fetches this user's info again; success replaces mUserInfo and reloads seats and songs,
        // while 80012 or 80002 shows the room-closed dialog.
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo != null){
            RoomAPI.getUserInfo(mUserInfo.getUserID(), roomInfo.getRoomId(), (errorCode, userInfo) -> {
                Logger.d("room reLogin, errorCode:" + errorCode);
                if (errorCode == 0) {
                    if (messageDialog != null){
                        messageDialog.dismiss();
                        messageDialog = null;
                    }
                    mUserInfo = userInfo;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    pullUserList();
                    updateOrderList("reLoadApi更新");
                }
                else if (errorCode == 80012 || errorCode == 80002){
                    showRoomCloseAlertDialog("网络异常","网络无法连接，请离开房间后再试。");
                }
            });
        }
    }

    private void offStageAdapter() {
        Logger.d("offStageAdapter: ");
        if (stateGuestAdapter != null){
            stateGuestAdapter.updateGuestPlayQuality(NetworkQuality.UNKNOWN);
        }
    }
    /**
     * Shares a page for the room creator's id with the room cover and creator name.
     */
    public void doShare(){
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        String cover = roomInfo.getCoverImg();

        String url = "https://share.example/#/pages/karaoke/karaoke?user_id=" + roomInfo.getCreatorId();

        ShareUtils.shareHtmlToWx(KTVRoomActivity.this,
                cover, "来" + StringUtils.getStr(roomInfo.getCreatorName()) + "的歌房，一起欢唱吧",
                "点击加入我们",
                url);
        ReportAction.reportAction("ktv_shareRoom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes upload the first picked item as the new cover.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && data != null) {
            String path = FileUtils.getRealFilePath(this, Matisse.obtainResult(data).get(0));
            doPublishImage(path);
        }else if (requestCode == CHANGE_USER_ICON && data != null) {
            String path = FileUtils.getRealFilePath(this, Matisse.obtainResult(data).get(0));
            doPublishImage(path);
        }
    }
    /**
     * Uploads the file as multipart field image.
     */
    public void doPublishImage(String path){
        File file = new File(path);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        KtvModel model = new KtvModel();
        model.uploadImage(new Callback<GetImageUrl>() {
            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl url = response.body();
                if (url == null) {
                    ToastUtil.showCenterToast("图片上传失败");
                    return;
                }
                // The new cover is only shown when no song is playing
                if (TextUtils.isEmpty(songId)){
                    GlideImageLoader.getInstance().displayImageCrop(url.getUrl(), ivBg);
                }else if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                    GlideImageLoader.getInstance().displayImageCrop(url.getUrl(), ivBg);
                }
                // The local room info takes the new cover whatever code comes back.
                RoomAPI.updateRoom("",url.getUrl(),
                        errorCode -> KTVRoomManager.getInstance().getRoomInfo().setCoverImg(url.getUrl()));
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {
                ToastUtil.showCenterToast("图片上传失败");
            }
        },body);

    }

    @Override
    public void onRoomStateUpdate(ZegoRoomState state) {

    }

    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality testQuality) {

    }

    @Override
    public void onRowWheatListUpdateNotify(NotifyUserStateUpdateInfo userStateUpdateInfo) {

    }

    @Override
    public void onRoomStateChanged(ZegoRoomStateChangedReason reason) {

    }

    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, org.json.JSONObject extendedData) {

    }
    /**
     * Prints current minus timeBase, so callers passing (progress, duration) show the time left:
     * progress 60000 and duration 240000 show 03:00.
     */
    private static void setTime(TextView timeTextView, long timeBase, long current) {
        String time = millisToString(current - timeBase);
        setText(timeTextView, time);
    }
    /**
     * Skips identical text so repeated progress updates do not reset the label.
     */
    private static void setText(TextView tv, CharSequence text) {
        if (tv == null) {
            return;
        }

        if (tv.getText().equals(text)) {
            return;
        }
        tv.setText(text);
    }


    /**
     * mm:ss in GMT, so minutes wrap after an hour: 3725000 ms shows 02:05.
     */
    private static String millisToString(long millis) {
        //毫秒转分秒，负数按0处理
        long time = millis < 0 ? 0 : millis;
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//时区，因为gmt默认使用当前时区，在东八区中多8小时，导致返回结果多8小时
        return format.format(time);
    }

    /**
     * Saves room info so onCreate and onRestoreInstanceState can put it back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            outState.putSerializable("roomInfo", KTVRoomManager.getInstance().getRoomInfo());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //恢复对象
        RoomInfo roomInfo = (RoomInfo) savedInstanceState.getSerializable("roomInfo");
        // Restores the same room info that onCreate already read from this bundle.
        if (roomInfo != null) {
            KTVRoomManager.getInstance().setRoomInfo(roomInfo, "onRestoreInstanceState");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 日志上传：先请求开关，开关打开时压缩并上传日志
     */
    private void logSwitch() {
        KtvModel ktvModel = new KtvModel();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    String res =  response.body();

                    // Uploads only when the sqy_upload_log value is the string 1.
                    if (TextUtils.equals("1", JSONObject.parseObject(res).getString("sqy_upload_log"))) {
                        //开关是打开
                        zipLogFile();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };
        ktvModel.requestSwitch(String.valueOf(PreferenceUtils.getUserId()), "sqy_upload_log", callback);
    }

    /**
     * Zips every entry of the logger folder into ASQY_<user id>_rrj_<time>.zip in storage root;
     * after upload, success or failure, deleteLog removes archive and logs.
     */
    private void zipLogFile() {
        //压缩日志文件并上传
        File file = new File(Environment.getExternalStorageDirectory(), "logger");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                String zipPath = path + "ASQY_" + PreferenceUtils.getUserId() + "_rrj_" + formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".zip";
                ZipUtils zipUtils = new ZipUtils(new ZipUtils.ZipReport() {
                    @Override
                    public void zipOnSuccess(File targetZip) {
                        Callback<String> response = new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                //删除文件
                                deleteLog(targetZip);
                                Log.e("KTVRoomActivity", "上传成功");

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                //删除文件
                                deleteLog(targetZip);
                                Log.e("KTVRoomActivity", "上传失败");
                            }
                        };
                        uploadLog(response, setBoby(targetZip));
                    }
                });
                zipUtils.zipFiles(fileList, new File(zipPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Formats in GMT+08:00 whatever the device time zone.
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return dateFormat.format(new Date(time));
    }

    /**
     * Sends the body to the log upload service with the stored user id and platform tag
     * sqy_android.
     */
    private static void uploadLog(Callback<String> callback, RequestBody requestBody) {
        Retrofit retrofit = RetrofitManager.getRetrofitInstance();
        KtvService ktvService = retrofit.create(KtvService.class);
        ktvService.uploadLog(PreferenceUtils.getUserId(), "sqy_android", requestBody).enqueue(callback);
    }

    /**
     * Multipart form with one part, logFile, holding the zip.
     */
    private static RequestBody setBoby(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        RequestBody image = RequestBody.create(MediaType.parse("*"), file);

        builder.addFormDataPart("logFile", file.getName(), image);
        return builder.build();
    }

    /**
     * Deletes the given zip, then every file in the storage root whose name contains "ASQY_", then
     * the files directly inside the logger folder. File.delete does not remove non-empty
     * subdirectories.
     */
    private void deleteLog(File targetZip) {
        //删除文件
        if (targetZip != null) {
            targetZip.delete();
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        //删除压缩包
        File pathFile = new File(path);
        File[] zipFiles = pathFile.listFiles();
        if (zipFiles != null) {
            for (File listFile : zipFiles) {
                if (listFile.getName().contains("ASQY_")) {
                    listFile.delete();
                }
            }
        }
        //删除日志
        File file = new File(Environment.getExternalStorageDirectory(), "logger");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }

    }
}
