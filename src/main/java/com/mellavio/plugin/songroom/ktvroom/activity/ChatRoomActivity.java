/*
 * Runs the screen of a room with numbered seats, a song area, a message list and room settings.
 * onCreate only starts the room login, and the views, data, player listeners and server callback
 * are set up in onRoomStateChanged once the login succeeds. After that, server notifications, RTC
 * events, player callbacks and user taps all change a few shared fields (mUserInfo, songId,
 * mIsMicMuted, isPlaying) and the room info held by KTVRoomManager, and these decide what the
 * music menu, seat grid and bottom buttons show. The device of the song's creator sends its play
 * position as SEI on its stream, and other stage members compare it with their own clock and
 * position to seek their player into step. Stage, mic, song order and room setting changes go to
 * manager and API singletons, whose results come back through mIExecuteCallback or small reply
 * lambdas. When the user leaves, a server switch can cause the local log files to be zipped,
 * uploaded and deleted.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.shape.view.ShapeTextView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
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
import com.mellavio.plugin.songroom.custom.MessageDialog;
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.custom.UserListDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.view.FlowerDoubleHitButton;

import im.zego.common.model.LoginInfo;
import im.zego.common.view.lyric.ZegoLyricLineView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mellavio.plugin.common.RetrofitManager;
import com.mellavio.plugin.common.ShareUtils;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.callback.INetworkKtvCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.FlowerCount;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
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
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVPlayerUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.FileUtils;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.songroom.utils.GlideLoadEngine;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.mellavio.plugin.songroom.utils.StringUtils;
import com.mellavio.plugin.songroom.utils.ZipUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import im.zego.common.util.L;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private static final String TAG = "ChatRoomActivity";
    private static final int FOLLOWED = 1;
    // UI
    // 房主相关控件
    private ImageView homeOwnerAvatar; //房主头像
    private TextView homeOwnerName; //房主昵称
    private TextView tvFollow; //关注
    private ShapeTextView chatRoomOnline; //当前在线
    private ImageView roomGift; //礼物
    /**
     * Row of online-user avatars that upLoadUserList rebuilds with at most three images;
     * onUserListUpdateNotify rebuilds it only when it does not already hold exactly three
     * children.
     */
    private LinearLayout imageGroup;
    private ImageView exitChatRoom; //退出直播间
    private ImageView chatRoomAnnouncement;//公告

    /* 底部相关控件*/
    //嘉宾列表
    private RecyclerView rvGuestList;
    private RecyclerView rvMessage;
    //按钮
    private TextView tvMuteMic;
    private TextView tvRowWheat;
    private TextView tvOnStage;
    private TextView tvComment;
    private TextView tvMic;
    private TextView tvShare;
    private TextView tvMore;
    //送花按钮
    private ImageView sendFlower;
    private FlowerDoubleHitButton mFlowerDoubleHitButton;

    /**
     * Taken from mMusicPlayerMenu in initView, so it stays null until the room login succeeds;
     * initLrc and audiencePlay check it for null before moving the lyric position.
     */
    private ZegoLyricLineView mLyricView;

    /**
     * Assigned in initView after login; the mHandler callback and most notification handlers call
     * it without a null check, so they depend on login handling having run first.
     */
    private ChatMusicPlayMenu mMusicPlayerMenu;

    //弹框
    private InviteHostDialog inviteHostDialog;
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private MessageDialog messageDialog;
    /**
     * Network-loss prompt; the network callback opens it only while neither it nor messageDialog
     * exists and cancelToastOnLost clears it, so at most one loss prompt is held at a time.
     */
    private MessageDialog onlostDialog;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private KtvRoomAnnouncementDialog chatRoomAnnouncementDialog;
    private KtvSelectSongDialog ppKtvSelectSongDialog;
    private UserInfoDialog ppUserInfoDialog;
    private UserListDialog waitUserDialog;
    private CommentDialog mPpCommentDialog;
    //座位相关弹框
    private Dialog mMicOperationDialog;
    private InviteOnStageDialog mInviteOnStageDialog;
    //更多
    private BottomSheetDialog moreDialog;
    private ConstraintLayout loadingView;
    private Context mContext;


    /**
     * Message list adapter created in initMessage; own comments, flowers, notices, recitation
     * entries and received messages are appended here, and the list is scrolled to the new last
     * item each time.
     */
    private RoomMessageAdapter stateMessageAdapter;
    /**
     * Seat grid adapter created in initGust; it receives user lists, per-stream quality, volume
     * levels and the playback offset computed in synchronizeMusic.
     */
    private ChatRoomStageGuestAdapter stateGuestAdapter;


    /**
     * One callback passed to the stage, mic, user-list, song-switch and room-close requests; it is
     * null until initServerCallback runs during login handling, which happens before the first
     * pullUserList.
     */
    private IExecuteCallback mIExecuteCallback;
    /**
     * Rolling quality samples keyed by remote stream ID and filled by addToNetworkList; a stream's
     * entry is dropped when the stream is deleted, and the whole map is cleared when the local
     * user leaves the stage.
     */
    private ArrayMap<String, LinkedList<UserDataMonitorInfo>> mNetworkQualityMap; //网络监控集合
    /**
     * Latest evaluated sample for the room host's stream; each replacement copies the msd value
     * from the one before so it survives new samples, and offStageAdapter resets its quality to
     * unknown.
     */
    private UserDataMonitorInfo mHostMonitorInfo;

    /**
     * The microphone starts out muted. Leaving the stage toggles the mic only when this is false.
     */
    private boolean mIsMicMuted = true; // 我的麦克风是否静音 / 麦是否可用
    private UserInfo mUserInfo;
    /**
     * Set only through setSongInfo, which ignores null, so it keeps the last non-null song;
     * onOrderListUpdate reads its resource ID to fetch the average score when the local singer's
     * song is skipped.
     */
    WatingPlayKTVData currentSong;//当前播放的歌曲
    /**
     * Quality of the local publish stream; its RTT, NTP deviation and loss change on every
     * publisher report, while its quality changes only when ten samples exist.
     */
    private UserDataMonitorInfo mMyMonitorInfo = new UserDataMonitorInfo(); // 我的网络质量
    /**
     * Sample list that addToNetworkList uses when the stream ID equals the local user ID, kept
     * apart from mNetworkQualityMap so clearing that map leaves the own history intact.
     */
    private LinkedList<UserDataMonitorInfo> myNetworkQualityList = new LinkedList<>();
    /**
     * This field and mPlayProgress both take every player position; this one is compared with the
     * pitch view start time when lines finish, mPlayProgress feeds the offset in synchronizeMusic.
     */
    private long currentProgress = 0;//播放进度
    /**
     * Network clock value refreshed on each progress callback and by runnable; synchronizeMusic
     * uses it as the local clock when it compares against the singer's SEI time.
     */
    private long mNetworkTime;
    /**
     * Player state copied from the last SEI an audience member acted on; switchMusicPlayerMenu
     * shows the playing state for audience only when this equals the PLAYING value.
     */
    private int mKState = 0;//当前歌曲状态
    private int seiCount = 14;
    /**
     * Reused SEI payload created on the first startDataMonitorSync; kState and kRole are written
     * only when the local user is the singer, so on other devices they keep earlier values.
     */
    private HostSEIInfo hostSEIInfo;
    /**
     * Largest SEI point time seen so far; onPlayerRecvSEI skips its progress display for any SEI
     * whose point time is below it.
     */
    private long lastSEITimeStamp;
    /**
     * Latest pitch value from the player; it is set to 0 whenever the mic counts as muted, and
     * onCurrentPitchValueUpdate drops new values while muted, so the pitch view gets 0.
     */
    private int mCurrentPitch = 0; // 当前音调等级
    private long mPlayProgress;//播放进度
    /**
     * Cached current song ID: refreshed from RoomSongHelper in setSongUpdateListener, set directly
     * when the singer accepts in inviteHost, and cleared when a switch notification carries no
     * songs. switchMusicPlayerMenu uses it only to see whether a song is being handled.
     */
    private String songId;  //歌曲id
    /**
     * Millis value from the last START_PLAY broadcast; playSongAction uses it as the start time,
     * with 3000 added when the song is started from the invite dialog.
     */
    private long songMillis;

    /**
     * Follow state toward the room host: set by requestAttentionUser, flipped by setFollowed only
     * when the server code is 200, and passed on to the finish screen.
     */
    private int isFollowed; //是否被关注 0 ：未关注 1：已关注
    /**
     * True when the room was entered with a song or a START_PLAY broadcast arrived, false after
     * STOP_PLAY; switchMusicPlayerMenu requires it before it shows the playing state.
     */
    private boolean isPlaying = false;

    /**
     * Remaining flower count. -1 means unknown, 0 means none left, and any other value is the
     * number that can still be sent. It stays -1 until a query returns a body and is reset to -1
     * on failure.
     */
    private int ResidueCount = -1;//鲜花剩余数量

    /**
     * Request codes handed to the image picker; onActivityResult treats both the same way,
     * uploading the first picked image as the room cover.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM;
    private final int CHANGE_USER_ICON;
    /**
     * Main-looper handler whose callback treats every message the same, whatever its what value,
     * by putting the music menu back in song-ordering state. Score displays send it a message 10 s
     * later, and START_PLAY broadcasts and an empty order list clear the pending ones.
     */
    private final Handler mHandler;
    /**
     * Posted 2 s after the local singer starts a song; it reads the network clock and, if the
     * local user created the current song, sends one SEI with position 0 and total 0 that carries
     * that clock.
     */
    private Runnable runnable;

    public ChatRoomActivity() {
        REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 7;
        CHANGE_USER_ICON = 8;
        // Returning false lets the Handler's own handleMessage run too, which does nothing here as
        // it is not overridden; mMusicPlayerMenu must already be set by initView when a message
        // arrives.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                mMusicPlayerMenu.orderSong();
                return false;
            }
        });
        // mUserInfo is read when the runnable runs, not when it is built, so it sees whatever user
        // object is current at that moment.
        runnable = () -> {
            mNetworkTime = ChatSdkManager.getInstance().getNetworkTime();
            //当前演唱者负责同步网络时间
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                startDataMonitorSync(0L, mNetworkTime, 0L);
            }
        };
    }


    /**
     * onCreate sets only the window flag, layout, loading view and listener, then starts the room
     * login; views and data are set up in onRoomStateChanged after login, because they need the
     * room and user info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处禁止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room);
        // Resets the stored self-operation flag, which switchMic later sets to the mute state it
        // requests.
        PreferenceUtils.setIsMyself(false);
        BarUtils.transparentStatusBar(ChatRoomActivity.this);
        loadingView = findViewById(R.id.loading_view);
        mFlowerDoubleHitButton = findViewById(R.id.flower_doublehit_button);
        mContext = this;
        // Registered before loginRoom so that the login state change reaches onRoomStateChanged.
        initRTCSDKListener();
        // Without room info no login is started, so the loading view stays up and no further setup
        // runs.
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            ChatSdkManager.getInstance().loginRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId(), errorCode -> {
                Log.d(TAG, "rtc login_room errorCode:" + errorCode);
            });
        }
    }

    /**
     * 初始化基本控件
     */
    private void initView() {
        //适当布局调整：为状态栏高度增加一个margin
        ConstraintLayout homeOwnerLayout = findViewById(R.id.home_owner_layout);
        // initView is called once from onRoomStateChanged. The views must be found before
        // initListener attaches click handlers to them, and mLyricView must be taken from the menu
        // before initLyricView styles it.
        BarUtils.addMarginTopEqualStatusBarHeight(homeOwnerLayout);
        /*房主相关控件初始化*/
        homeOwnerAvatar = findViewById(R.id.home_owner_avatar);
        homeOwnerName = findViewById(R.id.home_owner_name);
        tvFollow = findViewById(R.id.tv_follow);
        exitChatRoom = findViewById(R.id.exit_room_chat);
        //房间在线人数
        chatRoomOnline = findViewById(R.id.room_online_chat);
        imageGroup = findViewById(R.id.image_group);
        //公告
        chatRoomAnnouncement = findViewById(R.id.room_announcement_chat);
        //礼物
        roomGift = findViewById(R.id.room_gift_chat);
        //mv、歌词
        mMusicPlayerMenu = findViewById(R.id.music_player_menu_chat);
        // Shows the song area only when the room's performance status is 1; room info is used
        // without a null check, since login only started when it existed.
        mMusicPlayerMenu.setVisibility(KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() == 1 ? View.VISIBLE : View.GONE);
        mLyricView = mMusicPlayerMenu.getLyricView();
        /* 底部相关控件初始化*/
        //嘉宾列表
        rvGuestList = this.findViewById(R.id.rv_guest_list_chat);
        //按钮
        tvMuteMic = findViewById(R.id.tv_mute_mic);
        tvRowWheat = findViewById(R.id.tv_row_wheat);
        tvOnStage = findViewById(R.id.tv_on_stage);
        rvMessage = this.findViewById(R.id.rv_message_list_chat);

        //评论按钮
        tvComment = findViewById(R.id.tv_message_chat);
        //麦克风按钮
        tvMic = findViewById(R.id.tv_mic_chat);
        tvShare = findViewById(R.id.tv_share_chat);
        tvMore = findViewById(R.id.tv_more_chat);
        sendFlower = findViewById(R.id.send_flower);

        //开始监听相应控件点击
        initListener();

        mNetworkQualityMap = new ArrayMap<>();

        initLyricView();

        initGust();
        initMessage();


    }

    /**
     * 初始化数据
     */
    private void initData() {
        //房间在线人数显示
        chatRoomOnline.setText(KTVRoomManager.getInstance().getRoomInfo() != null ? KTVRoomManager.getInstance().getRoomInfo().getOnlineCount() + "" : 0 + "");
        //房主显示
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCreatorName())) {
                homeOwnerName.setText(KTVRoomManager.getInstance().getRoomInfo().getCreatorName());
            }
        }
        /*====================================进房参数开始========================================*/
        //角色
        LoginInfo loginInfo = PreferenceUtils.getLoginInfo();
        loginInfo.setUid(PreferenceUtils.getUserId());
        loginInfo.setNickName(PreferenceUtils.getUserNickName());
        loginInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        // Role is 3 when the stored user ID equals the room creator ID and 1 otherwise; the same
        // object is then shared with the music menu, ChatSdkManager and RoomUserHelper.
        mUserInfo = new UserInfo(loginInfo.getUid(), loginInfo.getNickName(), KTVRoomManager.getInstance().getRoomInfo().getCreatorId() == loginInfo.getUid() ? 3 : 1);
        mUserInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        LoginInfoManager.getInstance().heartBeat(mUserInfo.getUserID());
        mMusicPlayerMenu.setUserRole(mUserInfo.getRole());
        ChatSdkManager.getInstance().setUserInfo(mUserInfo);
        Logger.d((mUserInfo.isHomeOwner() ? "房主" : "观众") + loginInfo.getNickName() + loginInfo.getUid() + "进入房间");
        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
        // upLoadUserList needs imageGroup from initView and a known host in RoomUserHelper;
        // without the host it only empties the row.
        upLoadUserList();
        // A song already in the room info means one is under way: isPlaying is set and the singer
        // ID points at the song creator, with the recitation text fetched for type 2; with no song
        // the room creator counts as singer.
        if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
            isPlaying = true;

            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator());
            if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getType() == 2) {
                getReciteContent(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
            }
        } else {
            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        }
        //查询鲜花
        queryFlowerCount();
        // Like the flower count just before, the follow state is fetched asynchronously, and the
        // follow button is set only when the reply arrives.
        requestAttentionUser();


    }

    private void initListener() {
        // Single-click debouncing over all header, bottom and menu buttons; one listener
        // dispatches on the view ID, so the menu's close, order and console views must carry the
        // IDs tested below.
        ClickUtils.applySingleDebouncing(new View[]{tvFollow, chatRoomOnline, exitChatRoom, chatRoomAnnouncement, roomGift,
                tvMuteMic, tvRowWheat, tvOnStage,
                tvComment, tvMic, tvShare, tvMore, mMusicPlayerMenu.getCloseShow(),
                mMusicPlayerMenu.getClickSong(), mMusicPlayerMenu.getIvClickSong(), mMusicPlayerMenu.getChatConsole()}, v -> {
            int viewId = v.getId();
            if (viewId == R.id.tv_follow) {
                setFollowed();
            } else if (viewId == R.id.room_online_chat) {
                showWaitListDialog(1);
            } else if (viewId == R.id.exit_room_chat) {
                //弹框
                showExitDialog();

            } else if (viewId == R.id.room_gift_chat) {
                //打赏礼物弹框
                showGiftDialog();
            } else if (viewId == R.id.room_announcement_chat) {
                //公告弹框
                showAnnouncement();
            } else if (viewId == R.id.tv_mute_mic) {
                //开麦静音
                if (TextUtils.equals("静音", tvMuteMic.getText())) {
                    // The mute-all button keeps its state in its own label: while it reads 静音 a
                    // tap asks to mute everyone (second argument 1), otherwise to unmute (2).
                    // Label and icon change at once, before the reply; only the toast waits for
                    // errorCode 0, and MESSAGE_CHANGE_MIC later sets the same label from the
                    // server's value.
                    RoomMessageManager.getInstance().changeUserMic(1, 1, null, errorCode -> {
                        if (errorCode == 0) {
                            ToastUtil.showCenterToast("全部静音成功");
                        }
                    });
                    tvMuteMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_close_mic, 0, 0);
                    tvMuteMic.setText("取消静音");
                } else {
                    tvMuteMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_open_mic, 0, 0);
                    tvMuteMic.setText("静音");
                    RoomMessageManager.getInstance().changeUserMic(1, 2, null, errorCode -> {
                        if (errorCode == 0) {
                            ToastUtil.showCenterToast("全部解除静音成功");
                        }
                    });
                }


            } else if (viewId == R.id.tv_row_wheat) {
                // The queue and on-stage buttons both open the list dialog with index 2; the
                // dialog's own listener then decides between joining, leaving or queueing.
                showWaitListDialog(2);
            } else if (viewId == R.id.tv_on_stage) {
                showWaitListDialog(2);
            } else if (viewId == R.id.tv_message_chat) {
                //评论
                CommentDialog commentDialog = new CommentDialog(this, new CommentDialog.onMessageListener() {
                    @Override
                    public void onMessage(String message) {
                        RoomMessageManager.getInstance().sendCommentMessage(message);
                        // The sent text is also added to the local list at once under the user's
                        // own nickname, and the list scrolls to it.
                        stateMessageAdapter.addData(new MessageInfo(message, mUserInfo.getNickName()));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onSendEmotion(String emoType) {
                        List<String> emotions = new ArrayList<>();
                        emotions.add(emoType);
                        RoomMessageManager.getInstance().sendEmotionsMessage(emotions);
                        stateMessageAdapter.addData(new MessageInfo(5, emotions, mUserInfo.getNickName()));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                });
                commentDialog.show(getSupportFragmentManager(), commentDialog.getTag());
                // Kept so closeOtherDialog can dismiss it when the user is called up to sing.
                mPpCommentDialog = commentDialog;
                ReportAction.reportAction("ktv_postComment");

            } else if (viewId == R.id.tv_mic_chat) {
                switchMic();
            } else if (viewId == R.id.tv_share_chat) {
                //分享
                doShare();
            } else if (viewId == R.id.tv_more_chat) {
                //更多
                showMoreDialog();
            } else if (viewId == R.id.close_menu) {
                closePerform();
            } else if (viewId == R.id.tv_click_song || viewId == R.id.iv_click_song) {
                showSongList();
            } else if (viewId == R.id.iv_chat_console) {
                adjustEffects();
            }
        });

        sendFlower.setOnClickListener(v -> {
            // A tap while the count is unknown only repeats the query and sends nothing; the
            // sender opens on a later tap once a reply has set the count.
            if (ResidueCount == -1) {
                queryFlowerCount();
            } else {
                if (ResidueCount == 0) {
                    ToastUtil.showCenterToast("鲜花数量不足");
                } else {
                    // Flowers go to the current singer ID; the name used in the message falls back
                    // to the room creator's name when the song creator name is empty.
                    long singerId = ChatSdkManager.getInstance().getSingerId();
                    String createName = TextUtils.isEmpty(RoomSongHelper.getSongCreatorName()) ? KTVRoomManager.getInstance().getRoomInfo().getCreatorName() :
                            RoomSongHelper.getSongCreatorName();
                    mFlowerDoubleHitButton.setSendFlowerListenter(new FlowerDoubleHitButton.SendFlowerListener() {
                        @Override
                        public void sendFlowerSuccess(int sendCount) {
                            // Example: 5 left and 3 sent gives 2; 5 left and 7 sent gives 0, so
                            // the count never goes negative and the next tap reports that none are
                            // left.
                            ResidueCount = ResidueCount > sendCount ? ResidueCount - sendCount : 0;
                            ToastUtil.showCenterToast("送出鲜花" + sendCount + "朵");

                            // The flower message is sent to the room and added locally with the
                            // same text, which carries the rose emoji and the count.
                            RoomMessageManager.getInstance().sendMessage("送给" + createName + " \uD83C\uDF39 x" + sendCount, 1, createName, sendCount);
                            stateMessageAdapter.addData(new MessageInfo("送给" + createName + " \uD83C\uDF39 x" + sendCount, 1, mUserInfo.getNickName(), createName, sendCount));
                            rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                            FlowerDialog.getInstance(mContext).showSendFlower(sendCount);
                            ReportAction.reportAction("ktv_sendFlower");
                        }
                    });
                    mFlowerDoubleHitButton.show(singerId, ResidueCount);
                }
            }
        });

    }

    /**
     * 邀请上麦弹框
     */
    private void showHostOnStageDialog() {
        // Sends invite type 1, the same value onCustomMessageUpdate treats as an invitation to the
        // host seat, and closes the dialog first.
        inviteHostDialog = new InviteHostDialog(userInfo -> {
            if (inviteHostDialog != null) {
                inviteHostDialog.dismiss();
            }
            RoomMessageManager.getInstance().sendInviteMessage(userInfo, 1, errorCode ->
            {
                if (errorCode == 0) {
                    ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                }
            });
        });
        inviteHostDialog.show(getSupportFragmentManager(), inviteHostDialog.getTag());
    }

    public void showHostUnStageDialog(final UserInfo userInfo) {
        DialogUtil.commonDialog(mContext, new DialogInfo("确定主持席下麦？", "下麦后，将不能再房间进行实时语音对话聊天", "撤出主持席", "取消"), new DialogUtil.OnClickTwoListener() {
            @Override
            public void onSure() {
                // If the target created the current song, a room owner cancels the control-mic
                // entry when songId is voice0song and skips the song otherwise, then moves the
                // target off seat 9; any other user skips the song and takes themselves off seat
                // 9. A target without the current song simply leaves seat 9.
                if (RoomSongHelper.getSongCreatorId() == userInfo.getUserID()) {
                    if (mUserInfo.isHomeOwner()) {
                        if (TextUtils.equals("voice0song", songId)) {
                            deleteControlWheat(false);
                        } else {
                            NextSong("主持人下麦");
                        }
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

    private void showWaitListDialog(int micIndex) {
        // A new dialog is built on every call and kept in waitUserDialog so notification handlers
        // can dismiss it.
        waitUserDialog = new UserListDialog(micIndex);
        waitUserDialog.setOnStageListener(new UserListDialog.OnStageListener() {
            @Override
            public void onStage() { // 上麦
                if (waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                    waitUserDialog.dismiss();
                }
                // Onstage state 2 is the on-stage value used across this class, so here the tap
                // means leaving: hosts go through the host-seat confirmation, others through the
                // mic sheet.
                if (RoomUserHelper.getInstance().getMyUserInfo().getOnstageState() == 2) {
                    if (mUserInfo.isHost()) {
                        showHostUnStageDialog(mUserInfo);
                    } else {
                        showUnderStageDialog(mUserInfo.getUserID(), mUserInfo);
                    }
                } else {
                    // In automatic mode (status 1) the user goes straight to the on-stage prompt
                    // while a regular seat is free; when seats are full, or in approval mode, the
                    // same tap toggles the queue: doRowStatus with 1 when already queued (wait
                    // state 2), with 2 to join.
                    if (KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus() == 1) {
                        // Counted on a copy, so the helper's live map keeps the mic 8/9 users.
                        HashMap<Long, UserInfo> userModelMap = new HashMap<>(RoomUserHelper.getInstance().getUserModelMap());
                        if (userModelMap != null && userModelMap.size() > 0) {
                            Iterator<HashMap.Entry<Long, UserInfo>> iterator = userModelMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                HashMap.Entry<Long, UserInfo> userInfoEntry = iterator.next();
                                UserInfo userInfo= userInfoEntry.getValue();
                                // Removal goes through the iterator, so the copy can be changed
                                // during the loop without a ConcurrentModificationException. After
                                // the loop the copy holds no entries with mic index 8 or 9, so its
                                // size counts only the other seats.
                                if(userInfo.getMicIndex()==8||userInfo.getMicIndex()==9){
                                    iterator.remove();
                                }
                            }
                        }
                        if (userModelMap != null) {
                            // Example: twelve entries with two on seats 8 and 9 leave ten in the
                            // copy, so the user is queued; six entries with none on those seats
                            // leave six, so the prompt opens with position -1.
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
                // Seat 9 goes through the host-seat confirmation; any other seat first skips the
                // song when its user created it, then the local user moves that user off the seat.
                if (userInfo.getMicIndex() == 9) {
                    showHostUnStageDialog(userInfo);
                } else {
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
        if (mMicOperationDialog == null) {
            mMicOperationDialog = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
            mMicOperationDialog.setCanceledOnTouchOutside(true);
            mMicOperationDialog.setCancelable(true);
            mMicOperationDialog.setContentView(R.layout.chat_dialog_mic_operation);
            // Leaving first skips the current song when the leaving user created it, so the song
            // ends before the seat is freed.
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
        // Cancel leaves the queue when the user is queued (doRowStatus with 1) and otherwise only
        // shows a toast; confirm needs the record-audio permission and then requests the seat at
        // position.
        new DialogUtil().showOnStageDialog(mContext, new DialogUtil.OnClickTwoListener() {
            @Override
            public void onCancel() {
                if (mUserInfo.getWaitState() == 2) {
                    KTVRoomManager.getInstance().doRowStatus(mUserInfo.getUserID(), mUserInfo.getUserID(), 1);
                } else {
                    ToastUtil.showCenterToast("您已取消上麦");
                }
            }

            @Override
            public void onSure() {
                if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_record_audio)) {
                    onStageState(position);
                } else {
                    XXPermissions.with(mContext)
                            .permission(PermissionsUtil.permission_record_audio)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // A partial grant fails with a toast; a denial without the
                                    // never-ask flag shows nothing, so the user can simply tap
                                    // again.
                                    if (all) {
                                        onStageState(position);
                                    } else {
                                        ToastUtil.showCenterToast("麦克风权限打开失败，上麦失败");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        ToastUtil.showCenterToast("麦克风权限打开失败，上麦失败");
                                    }
                                }
                            });
                }
            }
        });
    }

    private void onStageState(int position) {
        // Thin wrappers around the stage requests; their outcome arrives in mIExecuteCallback as
        // ON_STAGE or OFF_STAGE, or through onFailed.
        KTVRoomManager.getInstance().onChatStageOperation(mUserInfo.getUserID(), mUserInfo.getUserID(), position, mIExecuteCallback);
    }

    private void unStageStage(long fromUserId, long mUserId, int position) {
        KTVRoomManager.getInstance().offChatStageOperation(fromUserId, mUserId, position, mIExecuteCallback);
    }

    private void closePerform() {
        DialogUtil.commonDialog(this, new DialogInfo("确定要关闭表演区吗？","关闭后，成员将无法点歌","确认","取消"), new DialogUtil.OnClickTwoListener() {
            @Override
            public void onSure() {
                // Acts only while the song area is shown: the menu is reset and hidden, the local
                // song info cleared and status 0 sent; the player is stopped and the song dropped
                // only when songId is the one playing.
                if (mMusicPlayerMenu.getVisibility() == View.VISIBLE) {
                    mMusicPlayerMenu.orderSong();
                    mMusicPlayerMenu.setVisibility(View.GONE);
                    RoomSongHelper.removeSongInfo();
                    changePerformStatus(0);
                    //停止当前播放的歌曲
                    if (ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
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

    private void queryFlowerCount() {
        //查询有几朵花的数量
        new SongRecordModel().queryFlowerCount(new Callback<FlowerCount>() {
            @Override
            public void onResponse(Call<FlowerCount> call, Response<FlowerCount> response) {
                // A reply without a body leaves the count as it was; only a failed call resets it
                // to unknown.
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
        // Stored, like the announcement dialog, so closeOtherDialog can dismiss it later.
        ktvRoomGiftDialog = giftDialog;
    }

    private void showAnnouncement() {
        KtvRoomAnnouncementDialog chatRoomAnnouncementDialog = new KtvRoomAnnouncementDialog(this);
        chatRoomAnnouncementDialog.show(getSupportFragmentManager(), chatRoomAnnouncementDialog.getTag());
        this.chatRoomAnnouncementDialog = chatRoomAnnouncementDialog;
    }

    private void setFollowed() {
        // Follows the room host when isFollowed is 0 and unfollows otherwise, with the host ID
        // cast to int for the request. The local state and the follow button change only when the
        // JSON code is 200, any other code shows its msg, and a failed call changes nothing.
        if (isFollowed == 0) {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.doFollowUser(new Callback<String>() {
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
        // Skipped until RoomUserHelper knows the host; the reply sets isFollowed and shows the
        // follow button only while it is 0.
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.requestIsAttention(new Callback<IsAttention>() {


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

    private void changePerformStatus(int status) {
        // Sends the new performance status and reports success only by toast; the room info field
        // itself is set when the type-5 room notification arrives in onRoomStateNotify.
        RoomAPI.setRoomPerformStatus(status, code -> {
            if (code == 0) {
                ToastUtil.showCenterToast("表演区"+(status==1?"开启":"关闭")+"成功");
            }
        });
    }

    private void showMoreDialog() {
        // Builds a new settings sheet on each call; owner-only rows are hidden for everyone else,
        // while the black-list row stays visible to all. Each row dismisses the sheet before
        // opening its own dialog or screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_setting, null);
        BottomSheetDialog moreDialog = new BottomSheetDialog(mContext);
        moreDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        // The sheet's parent frame is made transparent so the layout's own background shows.
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        moreDialog.show();

        ConstraintLayout performLayout = moreDialog.findViewById(R.id.perform_layout);
        if (mUserInfo.isHomeOwner()) {
            performLayout.setVisibility(View.VISIBLE);
        } else {
            performLayout.setVisibility(View.GONE);
        }
        Switch performSwitch = moreDialog.findViewById(R.id.switch_perform);
        performSwitch.setChecked(mMusicPlayerMenu.getVisibility() == View.VISIBLE);
        // Turning the switch on shows the song area and sends status 1 only when the area was
        // hidden; turning it off closes the sheet and asks for confirmation through closePerform.
        performSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                    mMusicPlayerMenu.setVisibility(View.VISIBLE);
                    changePerformStatus(1);
                }
            } else {
                if (moreDialog.isShowing()) moreDialog.dismiss();
                closePerform();
            }
        });

        LinearLayout linearLayout = moreDialog.findViewById(R.id.chat_edit_room_name_layout);
        if (mUserInfo.isHomeOwner()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        TextView roomName = moreDialog.findViewById(R.id.room_name);
        roomName.setText(KTVRoomManager.getInstance().getRoomInfo().getSubject());
        ClickUtils.applySingleDebouncing(roomName, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showEditRoomName();
        });

        RelativeLayout editRoomImage = moreDialog.findViewById(R.id.chat_edit_room_image_layout);
        if (mUserInfo.isHomeOwner()) {
            editRoomImage.setVisibility(View.VISIBLE);
        } else {
            editRoomImage.setVisibility(View.GONE);
        }
        ImageView imageView = moreDialog.findViewById(R.id.room_cover);
        Glide.with(mContext)
                .load(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(imageView);
        ClickUtils.applySingleDebouncing(imageView, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showSelectImage();
        });

        LinearLayout roomPermissionLayout = moreDialog.findViewById(R.id.chat_room_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            roomPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            roomPermissionLayout.setVisibility(View.GONE);
        }
        TextView roomPermission = moreDialog.findViewById(R.id.room_permission);
        // open_status: 0 private, 1 public, 2 mutual follow, 3 followed by me, 4 password
        int open_status = KTVRoomManager.getInstance().getRoomInfo().getOpen_status();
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

        ConstraintLayout roomSongPermissionLayout = view.findViewById(R.id.room_song_permission_layout);
        if (mUserInfo.isHomeOwner()) {
            roomSongPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            roomSongPermissionLayout.setVisibility(View.GONE);
        }
        TextView roomSongPermission = view.findViewById(R.id.room_song_permission);
        // song_status 1 is shown as everyone may order songs, any other value as owner and hosts
        // only.
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            roomSongPermission.setText("所有人可点歌");
        } else {
            roomSongPermission.setText("房主和主持人可点歌");
        }
        ClickUtils.applySingleDebouncing(roomSongPermissionLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            showRoomSongPermissionDialog();
        });

        ConstraintLayout announcementLayout = moreDialog.findViewById(R.id.chat_room_announcement_layout);
        if (mUserInfo.isHomeOwner()) {
            announcementLayout.setVisibility(View.VISIBLE);
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
        ClickUtils.applySingleDebouncing(announcementLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            startActivity(new Intent(mContext, RoomBulletinActivity.class));
        });

        RelativeLayout blackListLayout = moreDialog.findViewById(R.id.black_list_layout);
        ClickUtils.applySingleDebouncing(blackListLayout, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            Intent intent = new Intent(mContext, RoomBlackListActivity.class);
            intent.putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
            startActivity(intent);
        });

        RelativeLayout onWheatLayout = moreDialog.findViewById(R.id.on_wheat_layout);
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
        TextView tvOnWheat = moreDialog.findViewById(R.id.tv_on_wheat);
        // On-stage status 1 is shown as automatic filling, anything else as admin approval.
        tvOnWheat.setText((1 == KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus()) ?  "自动补麦" : "管理员批准上麦" );

        ShapeTextView dissolveChatRoom = moreDialog.findViewById(R.id.dissolve_chat_room);
        if (mUserInfo.isHomeOwner()) {
            dissolveChatRoom.setVisibility(View.VISIBLE);
        } else {
            dissolveChatRoom.setVisibility(View.GONE);
        }
        ClickUtils.applySingleDebouncing(dissolveChatRoom, v -> {
            if (moreDialog.isShowing()) moreDialog.dismiss();
            // Dissolving asks once more; closeRoom's result arrives as CLOSE_ROOM in
            // mIExecuteCallback, which leaves the room.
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

        // Kept so closeOtherDialog can dismiss it; only the most recently built sheet is
        // referenced.
        this.moreDialog = moreDialog;
    }

    private void showRoomSongPermissionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout
                .dialog_select_song_permission_ktv, null);
        BottomSheetDialog selectSongPermissionDialog = new BottomSheetDialog(mContext);
        selectSongPermissionDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        selectSongPermissionDialog.show();

        RelativeLayout allSelectSong = view.findViewById(R.id.all_select_song);
        ImageView ivSelectOne = view.findViewById(R.id.iv_select_one);
        RelativeLayout onlySelectSong = view.findViewById(R.id.only_select_song);
        ImageView ivSelectTwo = view.findViewById(R.id.iv_select_two);
        // The tick marks the current song_status; a choice sends 1 (everyone) or 2 (owner and
        // hosts) and moves the tick only when the reply code is 0. The local room info is not
        // changed here; onRoomStateNotify sets song_status when the room notification arrives.
        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
            ivSelectOne.setVisibility(View.VISIBLE);
            ivSelectTwo.setVisibility(View.INVISIBLE);
        } else {
            ivSelectTwo.setVisibility(View.VISIBLE);
            ivSelectOne.setVisibility(View.INVISIBLE);
        }
        allSelectSong.setOnClickListener(v -> RoomAPI.setSelectSongStatus(mUserInfo.getUserID(), 1, code -> {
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
        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(v -> {
            if (selectSongPermissionDialog.isShowing()) selectSongPermissionDialog.dismiss();
        });
    }

    private void showRoomOnStageDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_room_on_stage, null);
        BottomSheetDialog menuDialog = new BottomSheetDialog(mContext);
        menuDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        menuDialog.show();
        ConstraintLayout approveLayout = view.findViewById(R.id.approve_layout);
        ImageView selectApprove = view.findViewById(R.id.select_approve);
        ConstraintLayout automaticLayout = view.findViewById(R.id.automatic_layout);
        ImageView selectAutomatic = view.findViewById(R.id.select_automatic);
        // The tick starts on automatic for status 1 and on approval for any other value.
        if (KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus() == 1) {
            selectAutomatic.setVisibility(View.VISIBLE);
            selectApprove.setVisibility(View.GONE);
        } else {
            selectAutomatic.setVisibility(View.GONE);
            selectApprove.setVisibility(View.VISIBLE);
        }
        // stage status: 1 automatic, 2 approved by admin
        ClickUtils.applySingleDebouncing(approveLayout, v -> {
            // Tapping the option already ticked returns at once, so no request is sent for an
            // unchanged mode.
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

    private void showRoomPermissionDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_room_permission_ktv, null);
        BottomSheetDialog menuDialog = new BottomSheetDialog(mContext);
        menuDialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout != null) frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        menuDialog.show();
        RelativeLayout publicButton = view.findViewById(R.id.relative_public);
        ImageView ivSelectOne = view.findViewById(R.id.iv_select_one);
        RelativeLayout passwordButton = view.findViewById(R.id.relative_password);
        ImageView ivSelectTwo = view.findViewById(R.id.iv_select_two);
        RelativeLayout followButton = view.findViewById(R.id.relative_follow);
        ImageView ivSelectThree = view.findViewById(R.id.iv_select_three);
        RelativeLayout relativeMutualConcern = view.findViewById(R.id.relative_mutual_concern);
        ImageView ivSelectFour = view.findViewById(R.id.iv_select_four);
        RelativeLayout privateButton = view.findViewById(R.id.relative_private);
        ImageView ivSelectFive = view.findViewById(R.id.iv_select_five);
        // Only the tick matching the current open_status is shown; a value outside 0 to 4 shows
        // none.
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
        // Each option moves the tick only when the reply code is 0 and hides the other four; the
        // local open_status changes later through ROOM_INFO_CHANGE in onRoomStateNotify.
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
        // The password option first opens the password dialog filled with the current password and
        // then sends status 4 with the entered one; the other options send no password.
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
        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(v -> {
            if (menuDialog.isShowing()) menuDialog.dismiss();
        });
    }

    private void showEditRoomName() {
        // The new name is sent with an empty cover, and the lambda copies it into the local room
        // info on any reply code.
        DialogUtil.showEditRoomNameDialog(this,
                newName -> RoomAPI.updateRoom(newName, "", code ->  KTVRoomManager.getInstance().getRoomInfo().setSubject(newName)));
    }

	private void showSelectImage() {
		// Taking a photo and picking one both open the same picker, which allows capture; the
		// request codes differ but lead to the same upload in onActivityResult.
		View view = LayoutInflater.from(this).inflate(com.mellavio.plugin.R.layout.dialog_select_image_ktv, null);
		BottomSheetDialog dialog = new BottomSheetDialog(mContext);
		dialog.setContentView(view);
		FrameLayout parent = (FrameLayout) view.getParent();
		if (parent != null) {
			parent.setBackgroundColor(ContextCompat.getColor(ChatRoomActivity.this,
					com.mellavio.plugin.R.color.transparent));
		}
		dialog.show();
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id.make_photo), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			requestImagePermission(CHANGE_USER_ICON);
		});
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id.select_photo), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			requestImagePermission(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
		});
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id.cancel), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		});
	}

	private void requestImagePermission(int code) {
		// Camera and file access must both be granted before the picker opens; a partial grant
		// shows a toast, and a denial shows one only when the system will no longer ask.
		if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_camera_file)) {
			openPhoto(code);
		} else {
			XXPermissions.with(mContext)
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

	private void openPhoto(int code) {
		// Picker limited to one image, with capture allowed and portrait orientation; the chosen
		// item comes back to onActivityResult under code.
		Matisse.from(this)
				.choose(MimeType.ofImage(), false)
				.capture(true)
				.captureStrategy(
						new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
				.countable(true)
				.maxSelectable(1)
				.addFilter(new Filter() {
					@Override
					protected Set<MimeType> constraintTypes() {
						return new HashSet<MimeType>() {
							{
								add(MimeType.PNG);
							}
						};
					}

					@Override
					public IncapableCause filter(Context context, Item item) {
						InputStream in = null;
						try {
							in = getContentResolver().openInputStream(item.getContentUri());
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(in, null, options);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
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
		// After each lyric line, thisLineScore is the menu's total before the update, and the
		// player's new total replaces it when not negative. While muted the pitch view gets the
		// gap, e.g. 150 − 120 = 30; otherwise it gets the player's previous score. Nothing is
		// added until playback has passed the pitch view start time.
		mLyricView.setOnLyricFinishLineListener((index, zegoLyricSentenceInfo) -> {
			int thisLineScore = mMusicPlayerMenu.getScore();
			int newTotalScore = ZGKTVPlayerManager.getInstance().getTotalScore();
			if (newTotalScore >= 0) {
				mMusicPlayerMenu.setScore(newTotalScore);
			}
			if (mMusicPlayerMenu.getPitchView().getPitchStartTime() < currentProgress) {
				mMusicPlayerMenu.getPitchView().addScore(mIsMicMuted ? newTotalScore - thisLineScore :
						ZGKTVPlayerManager.getInstance().getPreviousScore());
			}
		});

		ZGKTVPlayerManager.getInstance().setOnIZGKTVPlayerUpdateListener(new IZGKTVPlayerUpdateListener() {
			// Counts progress callbacks so the pitch view is refreshed on every second one; it
			// belongs to this listener object and starts at 0 again only if a new listener is set.
			int pitchInterval = 0;

			@Override
			public void onPlaybackStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state,
											  int errorCode) {
				Logger.e("onPlaybackStateUpdate: errorCode:" + errorCode);
				// For this set of player error codes the song is fetched again by ID, and the
				// owner also schedules a shared restart 3000 ms ahead on the network clock.
				// Without a current song ID only an error is logged.
				if (errorCode == 1017013 || errorCode == 1017014 || errorCode == 1017015
						|| errorCode == 1017044 || errorCode == 1017045 || errorCode == 1017034) {
					if (RoomSongHelper.getSongId() != null) {
						Logger.e("onPlaybackStateUpdate: 请求伴奏"
								+ " errorCode:" + errorCode);
						FileDownloadManager.getInstance().downloadFile(RoomSongHelper.getSongId());
						if (mUserInfo.isHomeOwner()) {
							long currentServerTime = ChatSdkManager.getInstance().getNetworkTime();
							KTVRoomManager.getInstance().syncTime(currentServerTime + 3000, 0,
									"onPlaybackStateUpdate");
						}
					} else {
						Log.e("ChatRoomActivity", "歌曲信息获取失败，请重试");
					}
				}

				// Codes 0 and -888 are the normal state changes; -888 together with PLAY_ENDED
				// marks a song that ran to its end.
				if (errorCode == 0 || errorCode == -888) {
					if (!RoomSongHelper.isSongInfoExist()) {
						return;
					}
					String songId = RoomSongHelper.getSongId();
					Logger.d("当前歌曲播放状态:" + state);
					// On PLAYING the score starts again at 0, scoring follows the mic (paused and
					// pitch reset when muted), the menu is refreshed, a cached lyric loaded, and
					// the creator's device also loads the standard pitch.
					if (state == ZegoMediaPlayerState.PLAYING) {
						mMusicPlayerMenu.setScore(0);
						if (mIsMicMuted) {
							ZGKTVPlayerManager.getInstance().pauseScore();
							mCurrentPitch = 0;
						} else {
							ZGKTVPlayerManager.getInstance().resumeScore();
						}
						switchMusicPlayerMenu("onPlaybackStateUpdate");

						ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
						if (lyric != null) {
							mMusicPlayerMenu.setLrc(songId, lyric, "onPlaybackStateUpdate");
						}

						if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
							setStandardPitch();
						}
					} else if (state == ZegoMediaPlayerState.PLAY_ENDED && errorCode == -888) { // 自动播放完毕
						// Only the song creator's device ends the song: the volume dialog closes,
						// a type-2 sync goes out, the player stops and drops the song, the singer
						// falls back to the room creator, the next song is requested and
						// publishing stops.
						if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {
							if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
								ppAdjustVolumeDialog.dismissAllowingStateLoss();
								ppAdjustVolumeDialog = null;
							}
							Logger.d("歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName() + "自动播放完");
							// 通知该歌曲结束
							KTVRoomManager.getInstance().syncTime(0L, 2, "演唱自动结束");
							ZGKTVPlayerManager.getInstance().stopTimerTask();
							ZGKTVPlayerManager.getInstance().stop();
							ZGKTVPlayerManager.getInstance().removeSong(songId);
							ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
							if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {
								KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
							}
							ChatSdkManager.getInstance().setNeedPublish(false);
						}
					}
				}
			}

			@Override
			public void onPlaybackProgressUpdate(ZegoMediaPlayer mediaPlayer, long currentDuration) {
				// Both progress fields take every value before the song check, so the offset and
				// line scoring always work from the newest position.
				currentProgress = currentDuration;
				mPlayProgress = currentDuration;
				if (!RoomSongHelper.isSongInfoExist()) {
					Log.e("ChatRoomActivity", "onPlaybackProgressUpdate isSongInfoExist");
					return;
				}
				String songId = RoomSongHelper.getSongId();
				initLrc(currentDuration, songId); // 更新歌词时间
				long totalDuration = getDuration(mediaPlayer, songId);

				// Recitation songs show their played time and only on the creator's device; any
				// other song shows the player position on every device.
				WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
				if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
					if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
						mMusicPlayerMenu.updateTime(((ElocntKTVSongInfo)song).getPlayedTime(), totalDuration);
					}
				} else {
					mMusicPlayerMenu.updateTime(currentDuration, totalDuration);
				}

				// 每两次进度回调刷新一次音高视图
				if (++pitchInterval >= 2) {
					pitchInterval = 0;
					mMusicPlayerMenu.getPitchView().setCurrentSongProgress(currentDuration, mCurrentPitch);
				}

                // The clock is read on every callback so the SEI sent below carries a fresh time
                // beside the player position and total.
                mNetworkTime = ChatSdkManager.getInstance().getNetworkTime();
				if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) { // 只有演唱者同步播放进度
				    startDataMonitorSync(mediaPlayer.getCurrentProgress(), mNetworkTime, totalDuration);
                }
			}

			@Override
			public void onCurrentPitchValueUpdate(String modelWeightPath, int progress, int pitchValue) {
				// While muted new pitch values are dropped, so the pitch view keeps getting the 0
				// set when the mic was muted.
				if (mIsMicMuted) {
					return;
				}
				mCurrentPitch = pitchValue;
			}
		});

		// Changes of the playing song in the order manager are copied into the room info.
		KTVRoomOrderSongManager.getInstance().setPlayingSongUpdateCallback(orderedSongInfo -> {
			KTVRoomManager.getInstance().updateRoomInfo(orderedSongInfo, "onPlayingSongUpdateCallback");
		});

		// Recitation entries from the order manager are shown in the message list once login has
		// created it.
		KTVRoomOrderSongManager.getInstance().setSongReciteCallback((orderedSongInfo) -> {
			if (orderedSongInfo != null) {
				if (stateMessageAdapter != null & rvMessage != null) {
					stateMessageAdapter.addData(orderedSongInfo);
					rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
				}
			}
		});
		KTVRoomOrderSongManager.getInstance().setSongInfoUpdateListener(() -> {
			Logger.e("setSongInfoUpdateListener 已点列表获取歌曲具体信息回调 ");
			// 本地当前歌曲有，展示出来
			if (!RoomSongHelper.isSongInfoExist()) {
				mMusicPlayerMenu.setSongName(null);
				return;
			}
			// A cached song shows its name; a song not yet cached leaves the shown name unchanged.
			String songId = RoomSongHelper.getSongId();
			WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
			if (song != null) {
				mMusicPlayerMenu.setSongName(song.getSongName());
				Logger.e("setSongInfoUpdateListener:歌名： " + song.getSongName());
			}
		});

		// 设置当前歌曲更新监听
		setSongUpdateListener();
		KTVRoomManager.getInstance().setRoomSongStateUpdateListener(state -> {
			Logger.d("onRoomSongStateUpdate: " + state);
			// 移除旧的
			if (!TextUtils.isEmpty(songId)) {
				// The old song is detached before setSongUpdateListener runs, because that call
				// overwrites songId with the new ID; in the other order the old song would keep
				// this activity as its listener.
				WatingPlayKTVData oldSong = ZGKTVPlayerManager.getInstance().getSong(songId);
				if (oldSong != null) {
					oldSong.setSongUpdateListener(null);
				}
			}
			// 加入新的回调监听
			setSongUpdateListener();
		});

		KTVRoomOrderSongManager.getInstance().setKTVOrderSongListUpdate(orderedSongInfos -> {
			// Only songs the local user ordered are prepared: type 0 songs are downloaded when
			// missing or not loaded, and other types get a recitation entry built or refreshed
			// from the attached JSON, with the accompaniment fetched when its file is absent.
			int count = orderedSongInfos != null ? orderedSongInfos.size() : 0;
			for (int i = 0; i < count; i++) {
				OrderedSongInfo.OrderedSongItemInfo songInfos = orderedSongInfos.get(i);
				if (songInfos.getCreator() != mUserInfo.getUserID()) {
					continue;
				}
				WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songInfos.getSongId());
				if (songInfos.getType() == 0) {
					if (song == null || song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
						FileDownloadManager.getInstance().downloadFile(songInfos.getSongId());
					}
				} else {
					// An existing entry for a non-zero type is taken to be a recitation entry by
					// this cast.
					ElocntKTVSongInfo localSong = (ElocntKTVSongInfo) song;
					if (localSong == null) {
						localSong = new ElocntKTVSongInfo();
						ZGKTVPlayerManager.getInstance().putSong(songInfos.getSongId(), localSong);
					}
					localSong.setType(songInfos.getType()); // 曲目类型
					localSong.setSongID(songInfos.getSongId()); // 曲目id
					String elocnteJson = songInfos.getElocnteData();
					if (!TextUtils.isEmpty(elocnteJson)) {
						if (TextUtils.isEmpty(elocnteJson)) {
							throw new IllegalArgumentException("朗读的数据annex为空:" + songInfos);
						}
						// The elocnteJson is a JSON object carrying title, author and accompaniment.
						OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(elocnteJson,
								OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
						localSong.setSongName(elocnteContent.getTitle()); // 歌名/故事名称
						localSong.setSingerName(elocnteContent.getAuthor()); // 歌手名/故事作者
						localSong.setElocnteData(elocnteContent);

						if (!MusicDownLoadUtil.isExists(localSong.getElocnteData().getAccompany())) { // 伴奏不存在就要下载
							FileDownloadManager.getInstance().downLoadElocnteAccompany(localSong);
						}
					}
				}
			}
			Logger.e("setKTVOrderSongListUpdate:统计在线歌曲数量： " + count);
		});
	}

	private void songSwitch(boolean isOriginSing, boolean showToast) {
		// A voice0song recitation entry has no track to switch and returns early, as does a room
		// with no song info. The request sends !isOriginSing; result 0 is success, -2 a network
		// error and anything else a failure, with toasts only when showToast is set.
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
		if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
			String songId = song.getSongID();
			if (TextUtils.equals(songId, "voice0song")) {
				return;
			}
		}
		if (!RoomSongHelper.isSongInfoExist()) {
			return;
		}
		RoomSongHelper.getUniqueId();
		RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
		RoomAPI.setSwitchAudioTrack(mUserInfo.getUserID(), !isOriginSing, roomInfo, result -> {
			if (result == 0) {
				if (showToast) {
					ToastUtil.showCenterToast(isOriginSing ? "切换伴奏成功" : "切换原唱成功");
				}
			} else if (result == -2) {
				if (showToast) {
					ToastUtil.showCenterToast("网络异常，请检查网络后重试");
				}
			} else {
				if (showToast) {
					ToastUtil.showCenterToast(isOriginSing ? "切换伴奏失败" : "切换原唱失败");
				}
			}
		});
	}

	private void initLrc(long currentDuration, String songId) {
		// Recitation songs have no lyric position to move; other songs move it only when a lyric
		// is cached and the view exists.
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		// 该类型没有歌词
		if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
			return;
		}

		// 设置歌词滚动
		ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
		if (lyric != null && mLyricView != null) {
			mLyricView.setCurrentTimeMillis(currentDuration);
		}
	}

	private long getDuration(ZegoMediaPlayer mediaPlayer, String songId) {
		// Prefers the cached song's duration; 0 or an unknown song falls back to the player's
		// total. Example: a cached 0 and a player total of 215000 give 215000.
		long totalDuration = 0;
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song != null) {
			totalDuration = song.getDuration();
		}

		if (totalDuration == 0) {
			totalDuration = mediaPlayer.getTotalDuration();
			Logger.w("onPlaybackProgressUpdate2: " + totalDuration);
		}
		return totalDuration;
	}

	private void setStandardPitch() {
		// Works from the songId field; recitation songs are skipped, and a successful reply is
		// parsed from JSON into the pitch view's standard line.
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
			return;
		}
		ZGKTVPlayerManager.getInstance().getStandardPitch((errorCode, pitch) -> {
			if (errorCode == 0) {
				Gson gson = new Gson();
				ZGKTVPitch zgktvPitch = gson.fromJson(pitch, ZGKTVPitch.class);
				mMusicPlayerMenu.getPitchView().setStandardPitch(ZegoPitchViewHelper.parsePitch(zgktvPitch));
			}
		});
	}

	private void setSongUpdateListener() {
		songId = RoomSongHelper.getSongId();
		if (TextUtils.isEmpty(songId)) {
			return;
		}
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song == null) {
			if (RoomSongHelper.getPlayContentType() == 0) {
				song = new ZGKTVCopyrightedSong();
			} else {
				song = new ElocntKTVSongInfo();
			}
			song.setSongID(songId);
			ZGKTVPlayerManager.getInstance().putSong(songId, song);
		} else {
			setSongInfo(song);
		}

		song.setSongUpdateListener(this);
		Logger.e("setSongUpdateListener:  " + song);
	}

    private void updateMyState(Integer role, String method) {
        // All output is torn down first, then rebuilt from the role: owner, host and singer
        // publish audio, add the MV stream when they created the current song and play the
        // existing streams; an audience member stops those streams and plays the aux stream
        // instead. Everyone but audience restarts the MV stream at the end.
        Log.e("ChatRoomActivity","用户身份:"+role+"调用方法:"+method);
        mUserInfo.setRole(role);
        ChatSdkManager.getInstance().setUserInfo(mUserInfo);
        ChatSdkManager.getInstance().stopPlayingAux();
        // 现停止当前已经存在的流
        ChatSdkManager.getInstance().stopPublishAudio(null, mUserInfo);
        if (mUserInfo.isHomeOwner()) {
            ChatSdkManager.getInstance().startPublishAudio(null, mUserInfo);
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
        if (!mUserInfo.isAudience()) {
            ChatSdkManager.getInstance().restartMvStream("updateMyState", mUserInfo);
        }
    }

    private void initServerCallback() {
        // Built during login handling before the first pullUserList; one success switch and one
        // failure switch cover all operation types.
        mIExecuteCallback = new IExecuteCallback() {
            @Override
            public void onSuccess(Constants.OperationType type) {
                Logger.e("网络回调 onSuccess: " + type.toString());
                switch (type) {
                    case ON_STAGE:
                        // On a seat: users, order list, menu and grid are refreshed, then the role
                        // becomes host on seat 9 or singer elsewhere, the mic button is enabled,
                        // the mic toggled from the engine's current state and the streams rebuilt
                        // for the new role.
                        if (seiCount < 14) {
                            seiCount = 14;
                        }
                        pullUserList();
                        updateOrderList("上麦后更新");
                        switchMusicPlayerMenu("ON_STAGE");
                        stateGuestAdapter.initUserList();
                        // 上麦成功
                        if (mUserInfo.getMicIndex() == 9) {
                            mUserInfo.setRole(UserInfo.ROLE_HOST);
                        } else {
                            mUserInfo.setRole(UserInfo.ROLE_SINGER);
                        }
                        mUserInfo.setOnstageState(2);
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
                        updateMyState(mUserInfo.getRole(),"上麦后");
                        break;
                    case OFF_STAGE:
                        // Owners and hosts return before any reset, so their own off-stage results
                        // change nothing here; others clear quality data, stop the player, fall
                        // back to audience and stop publishing.
                        if (mUserInfo.isHomeOwner() || mUserInfo.isHost()) {
                            return;
                        }
                        offStageAdapter();
                        Logger.i("stopTimerTask  111");
                        ZGKTVPlayerManager.getInstance().stopTimerTask(); // 停止倒计时
                        ZGKTVPlayerManager.getInstance().stop();// 停止歌曲播放
                        switchMusicPlayerMenu("OFF_STAGE");// 下麦状态切换
                        ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId()); //默认设置房主
                        mUserInfo.setRole(UserInfo.ROLE_AUDIENCE);

                        updateMyState(mUserInfo.getRole(),"下麦后");

                        break;
                    case GET_ONSTAGE_USERS:
                        // Takes the helper's copy of the local user, which can replace the object
                        // built in initData.
                        mUserInfo = RoomUserHelper.getInstance().getMyUserInfo();
                        onRoomInitSuccess();
                        break;
                    case MIC:
                        // mIsMicMuted was already set by switchMic before the request, so this
                        // case confirms it: toast, pause or resume scoring for the song creator,
                        // and redraw the mic icon.
                        if (mUserInfo != null) {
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
                        // The owner also sets the room state to 0 on the server without waiting
                        // for the reply; everyone then opens the finish screen with the follow
                        // state, finishes, logs out and checks the log switch.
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
                // 80012 is checked before the operation type, so for any operation it leads to the
                // close prompt.
                if (errorCode == 80012) {
                    showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                    return;
                }
                switch (type) {
                    case ON_STAGE:
                        // 上麦失败
                        pullUserList();
                        // A failed seat request refreshes the user list; 80018 gets a toast saying
                        // the seats are full.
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
        // Network data is cleared on every destroy; the player, music and RTC managers are
        // released and the user logged out only when destroy comes without finish() having been
        // called.
        NetWorkKtvConManager.getInstance().clearData();
        if (!isFinishing()) {
            LoginInfoManager.getInstance().logoutUser(null);
            ZGKTVPlayerManager.getInstance().uninit();
            ZGKTVCopyrightedMusicManager.getInstance().uninit();
            ChatSdkManager.getInstance().uninit();
        }
        super.onDestroy();
    }

    private void initLyricView() {
        // Two-line lyric style with a red highlighted line, reset with a single space as the hint
        // text.
        mLyricView.setLinesPattern(ZegoLyricLineView.LinesPattern.TWO_LINES);
        mLyricView.setHighLightTextSizeSp(22);
        mLyricView.setHighLightTextColor(Color.parseColor("#FF2727"));
        mLyricView.setDefaultTextColor(Color.parseColor("#FFFFFF"));
        mLyricView.setDefaultTextSizeSp(20);
        mLyricView.setShaderTextColor(Color.parseColor("#FFFFFF"), 153);
        mLyricView.setShaderTextSizeSp(20);
        mLyricView.setLineSpaceDp(10);
        mLyricView.setHintTextSizeSp(20);
        mLyricView.reset(" ");
    }

    private void initGust() {
        stateGuestAdapter = new ChatRoomStageGuestAdapter();
        // Four-column seat grid; change animations are turned off so frequent quality and volume
        // updates redraw cells without a fade.
        rvGuestList.setLayoutManager(new GridLayoutManager(this, 4));
        rvGuestList.setAdapter(stateGuestAdapter);
        ((SimpleItemAnimator) rvGuestList.getItemAnimator()).setSupportsChangeAnimations(false);
        stateGuestAdapter.setOnclickItemListner((position, info) -> {
            // The last cell is the host seat: owner and host may remove a seated host or invite
            // one, and everyone else gets a no-permission toast.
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
                // An occupied seat: tapping your own offers leaving (not for the owner), owners
                // and hosts may open another user's card, and others get a no-permission toast.
                if (info.getOnstageState() == 2) {
                    if (info.getUserID() == mUserInfo.getUserID()) {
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
                    // An empty seat: audience members ask for it directly in automatic mode,
                    // otherwise open the queue when already queued or join it; owners and hosts
                    // open the list, and seated singers cannot change seats.
                    if (mUserInfo.isAudience()) {
                        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
                            return;
                        }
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
        // Removing a user from the card first skips their song when they created the current one;
        // removing a host goes through the host-seat confirmation.
        UserInfoDialog userInfoDialog = new UserInfoDialog(info);
        userInfoDialog.show(getSupportFragmentManager(), userInfoDialog.getTag());
        ppUserInfoDialog = userInfoDialog;
        userInfoDialog.setUserStatus(new UserInfoDialog.UserStatus() {
            @Override
            public void setUserUnStage(UserInfo info) {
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
        // A non-empty room notice becomes the first message, labelled as the room notice.
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            stateMessageAdapter.addData(new MessageInfo(KTVRoomManager.getInstance().getRoomInfo().getNotice(), 0, "房间公告", null));
        }
    }

    //退出房间提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through the exit dialog and is consumed, so the key alone never
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pullUserList() {
        // Passes mIExecuteCallback, so initServerCallback must have run before this is called.
        RoomUserHelper.getInstance().getOnstageUserList(mUserInfo.getUserID(), mIExecuteCallback);
    }

    //房间加载完毕后
    private void onRoomInitSuccess() {
        // Skipped once finishing; otherwise refreshes the seat grid, the host avatar and the
        // role-dependent buttons.
        if (isFinishing()) {
            return;
        }
        stateGuestAdapter.initUserList();
        GlideImageLoader.getInstance().displayImageByAvatar(RoomUserHelper.getInstance().getHostUserInfo().getAvatar(), homeOwnerAvatar, mContext);
        changeViewShow();
    }

    //房间异常或者退出房间等提示
    private void showRoomCloseAlertDialog(String title, String msg) {
        // Only one close prompt exists at a time; confirming leaves in a fixed order: log switch
        // check, room logout, finish.
        if (!isFinishing()) {
            if (messageDialog == null) {
                NetWorkKtvConManager.getInstance().clearData();
                messageDialog = new MessageDialog(this, com.mellavio.plugin.R.layout.dialog_msg_single_button);
                messageDialog.setMsgTitle(title);
                messageDialog.setMsgContent(msg);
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
        // The online count always updates; seats refresh only when the notice lists users, and the
        // avatar row is rebuilt unless it already holds three images.
        chatRoomOnline.setText(String.valueOf(info.onlineNum)); // 更新在线人数
        if (info.users.size() != 0) {
            pullUserList();
            if (imageGroup != null && imageGroup.getChildCount() != 3) {
                upLoadUserList();
            }
        }
        EventBus.getDefault().post(new MessageEvent(9005));
    }

    private void upLoadUserList() {
        // The row is emptied before the request, so it stays empty when the host is unknown or the
        // reply fails or is empty.
        imageGroup.removeAllViews();
        if (RoomUserHelper.getInstance().getHostUserInfo() != null) {
            RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), 1, (errorCode, data) -> {
                if (errorCode == 0 && data.getAttendeeList().size() > 0) {
                    List<UserInfo> listSize = data.getAttendeeList();
                    if (listSize.size() > 3) {
                        listSize = listSize.subList(0, 3);
                    }
                    // Up to three avatars are added from the last to the first; every one except
                    // index 0 gets a −9 dp right margin so they overlap. Example: five attendees
                    // give indices 2, 1, 0 in that order, with the first attendee added last and
                    // unshifted.
                    for (int i = listSize.size() - 1; i >= 0; i--) {
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(26), SizeUtils.dp2px(26));
                        if (i == 0) {
                            textViewParams.setMargins(0, 0, 0, 0);
                        } else {
                            textViewParams.setMargins(0, 0, SizeUtils.dp2px(-9), 0);
                        }
                        imageView.setLayoutParams(textViewParams);
                        loadImage(data.getAttendeeList().get(i).getAvatar(), imageView);
                        imageGroup.addView(imageView);
                    }
                }
            });
        }
    }

    void loadImage(String url, ImageView imageView) {
        DrawableTransitionOptions withCrossFade = DrawableTransitionOptions.withCrossFade();
        Glide.with(mContext).load(url).transition(withCrossFade).circleCrop()
                .into(imageView);
    }


    @Override
    public void onUserStateUpdateNotify(NotifyUserStateUpdateInfo updateInfo) {
        // Type 2 carries seat changes, 4 queue changes and 3 general user updates; types 2 and 4
        // act only on the entry whose ID matches the local user.
        if (updateInfo.type == 2) {
            for (UserInfo usUser : updateInfo.users) {
                if (usUser == null) {
                    continue;
                }
                if (usUser.getUserID() == mUserInfo.getUserID()) {
                    // Onstage state 1 means the local user has left the stage: a singer removed by
                    // someone else gets a toast, a host removed by the room host gets a notice,
                    // their voice0song control entry is cancelled, the role drops to audience, an
                    // open mic is switched off and the mic and more buttons hide.
                    if (usUser.getOnstageState() == 1) {
                        if (mUserInfo.isSinging() && updateInfo.operatorUid != mUserInfo.getUserID()) {
                            ToastUtil.showCenterToast("您已被房主或主持人下麦");
                        }
                        if (mUserInfo.isHost() && updateInfo.operatorUid == RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {
                            if (waitUserDialog != null && waitUserDialog.getDialog() != null && waitUserDialog.getDialog().isShowing()) {
                                waitUserDialog.dismiss();
                            }
                            DialogUtil.commonDialog(ChatRoomActivity.this, new DialogInfo("主持席下麦通知", "非常抱歉，您被撤出了主持席，您可以继续和大家文字聊天", "我知道了", ""), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSure() {

                                }
                            });
                        }
                        if(TextUtils.equals("voice0song",songId)){
                            deleteControlWheat(true);
                        }
                        stateGuestAdapter.initUserList();
                        mUserInfo.setRole(UserInfo.ROLE_AUDIENCE);
                        // switchMic flips from the engine state, so an open mic is muted here, and
                        // changeMic redraws the icon.
                        if (!mIsMicMuted) {//由唱歌变成了坐麦
                            switchMic();
                            changeMic();
                        }

                        tvMore.setVisibility(View.GONE);
                        tvMic.setVisibility(View.GONE);
                        KTVRoomManager.getInstance().stageOperationSetRtc();
                        EventBus.getDefault().post(new MessageEvent(9000));
                    }
                    // The server's copy then replaces the local user object, in RoomUserHelper as
                    // well.
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    break;
                }
            }
        } else if (updateInfo.type == 4) {
            for (UserInfo usUser : updateInfo.users) {
                if (usUser == null) {
                    continue;
                }
                if (usUser.getUserID() == mUserInfo.getUserID()) {
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                    // Wait state 2 means queued: a user who queued themselves sees their position;
                    // otherwise a toast says whether they left the queue or were removed from it.
                    if (usUser.getWaitState() == 2) {
                        if (updateInfo.operatorUid == mUserInfo.getUserID()) {
                            DialogUtil.commonDialog(mContext, new DialogInfo("排麦成功", "您目前排在第" + mUserInfo.getWaitIndex() + "位，呼朋引伴一起玩", "确定", ""), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSure() {

                                }
                            });
                        }
                    } else {
                        if (updateInfo.operatorUid == mUserInfo.getUserID()) {
                            ToastUtil.showCenterToast("您已取消排麦");
                        } else {
                            ToastUtil.showCenterToast("您排麦已被删除");
                        }
                    }
                }
            }
        } else if (updateInfo.type == 3) {
            for (UserInfo usUser : updateInfo.users) {
                if (usUser == null) {
                    continue;
                }
                // Type 3 refreshes the stored host and the own user when they appear, and lets the
                // grid update every listed user.
                if (usUser.getUserID() == RoomUserHelper.getInstance().getHostUserInfo().getUserID()) {
                    RoomUserHelper.getInstance().setHostUserInfo(usUser);
                }
                if (usUser.getUserID() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                    mUserInfo = usUser;
                    RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                }
                stateGuestAdapter.onUserStateChange(usUser);
            }
        }

        // Whatever the type, other screens get event 9005, the seat list is fetched again and the
        // grid rebuilt.
        EventBus.getDefault().post(new MessageEvent(9005));
        pullUserList();
        stateGuestAdapter.initUserList();
    }

    /**
     * 上麦位队列通知
     */
    @Override
    public void onRowWheatListUpdateNotify(NotifyUserStateUpdateInfo updateInfo) {
        if (updateInfo.type == 4) {
            // A queue notification whose first user is the local user prompts them to take a free
            // seat.
            if (updateInfo.users.size() > 0 && updateInfo.users.get(0).getUserID() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                showOnStageDialog(-1);
            }
        } else {
            EventBus.getDefault().post(new MessageEvent(9005));
        }
    }

    /**
     * 房间关闭通知
     *
     */
    @Override
    public void onRoomCloseNotify() {
        Logger.d("房间关闭");
        // With this screen on top, non-owners see the finish screen and leave, while the owner's
        // own close is handled through CLOSE_ROOM. With another screen on top the room is left
        // quietly and event 9004 carries the follow state.
        if (isActivityTop(ChatRoomActivity.class, this)) {
            if (!mUserInfo.isHomeOwner()) {
                startActivity(new Intent(this, RoomFinishActivity.class).putExtra("followed", isFollowed).putExtra("userId", KTVRoomManager.getInstance().getRoomInfo().getCreatorId()).putExtra("roomId", KTVRoomManager.getInstance().getRoomInfo().getRoomId()));
                KTVRoomManager.getInstance().logoutRoom();
                finish();
            }
        } else {
            KTVRoomManager.getInstance().logoutRoom();
            finish();
            EventBus.getDefault().post(new MessageEvent(9004, String.valueOf(isFollowed)));
        }
    }

    public static boolean isActivityTop(Class cls, Context context) {
        // Compares the class name of the top activity in the first running task with cls.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName name = manager.getRunningTasks(1).get(0).topActivity;
        return name.getClassName().equals(cls.getName());
    }

    /**
     * 房间属性更新通知
     */
    @Override
    public void onRoomStateNotify(NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo) {
        if (notifyRoomStateUpdateInfo != null) {
            switch (notifyRoomStateUpdateInfo.getType()) {
                case NotifyRoomStateUpdateInfo.ORIGINAL_SONG_CHANGE:
                    // Audience members ignore original-track changes; stage members store the flag
                    // and set player and room state from it, with origin value 0 and 1 mapping to
                    // opposite booleans.
                    if (mUserInfo.isAudience()) {
                        return;
                    }

                    RoomSongHelper.updateOriginPlay(notifyRoomStateUpdateInfo.getOriginPlay());

                    ZGKTVPlayerManager.getInstance().setAudioOrigin(notifyRoomStateUpdateInfo.getOriginPlay() == 0);
                    KTVRoomManager.getInstance().setOriginal(notifyRoomStateUpdateInfo.getOriginPlay() == 1);
                    break;
                case NotifyRoomStateUpdateInfo.ROOM_INFO_CHANGE:
                    KTVRoomManager.getInstance().getRoomInfo().setOpen_status(notifyRoomStateUpdateInfo.getOpen_status());

                    // When the owner's room becomes password-protected the password is fetched
                    // again; the room kind sent is ktv for IDs starting with ktv_room_ and chat
                    // otherwise.
                    if (mUserInfo.isHomeOwner() && KTVRoomManager.getInstance().getRoomInfo().getOpen_status() == 4) {
                        new KtvModel().requestRoom(KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_") ?
                                "ktv" : "chat", new Callback<KtvRoomData>() {
                            @Override
                            public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                                if (response.body() == null) return;
                                KTVRoomManager.getInstance().getRoomInfo().setPwd(response.body().getData().getPwd());
                            }

                            @Override
                            public void onFailure(Call<KtvRoomData> call, Throwable t) {

                            }
                        });
                    }

                    KTVRoomManager.getInstance().getRoomInfo().setSong_status(notifyRoomStateUpdateInfo.getSong_status());
                    KTVRoomManager.getInstance().getRoomInfo().setSubject(notifyRoomStateUpdateInfo.getSubject());
                    KTVRoomManager.getInstance().getRoomInfo().setCoverImg(notifyRoomStateUpdateInfo.getCoverImg());
                    break;
                case NotifyRoomStateUpdateInfo.ROOM_NOTICE_CHANGE:
                    if (!TextUtils.isEmpty(notifyRoomStateUpdateInfo.getNotice())) {
                        stateMessageAdapter.addData(new MessageInfo(notifyRoomStateUpdateInfo.getNotice(), 0, "房间公告", null));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setNotice(notifyRoomStateUpdateInfo.getNotice());
                    break;
                case 5:
                    // Type 5 carries the performance status: opening shows the song area; closing
                    // skips the local user's own song, clears song info, resets and hides the
                    // menu, stops the player if it plays songId, closes the song picker and posts
                    // event 9006. The status is stored either way.
                    if (notifyRoomStateUpdateInfo.getPerformanceStatus() == 1) {
                        if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                            mMusicPlayerMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mMusicPlayerMenu.getVisibility() == View.VISIBLE) {
                            //关闭表演
                            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                                NextSong("关闭表演区切歌");
                            }

                            RoomSongHelper.removeSongInfo();
                            mMusicPlayerMenu.orderSong();
                            mMusicPlayerMenu.setVisibility(View.GONE);
                            if (ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
                                ZGKTVPlayerManager.getInstance().stopTimerTask();
                                ZGKTVPlayerManager.getInstance().stop();
                                ZGKTVPlayerManager.getInstance().removeSong(songId);
                            }

                            if (ppKtvSelectSongDialog != null && ppKtvSelectSongDialog.getDialog() != null && ppKtvSelectSongDialog.getDialog().isShowing()) {
                                ppKtvSelectSongDialog.dismiss();
                                ppKtvSelectSongDialog = null;
                            }
                            EventBus.getDefault().post(new MessageEvent(9006));
                        }
                    }
                    KTVRoomManager.getInstance().getRoomInfo().setPerformanceStatus(notifyRoomStateUpdateInfo.getPerformanceStatus());
                    break;
                case 6:
                    // Type 6 stores the new on-stage mode, which showWaitListDialog and the seat
                    // grid read.
                    KTVRoomManager.getInstance().getRoomInfo().setOnStageStatus(notifyRoomStateUpdateInfo.getOnStageStatus());
                    break;
                default:
                    break;
            }
            // Every handled type ends by pushing the whole room info back through updateRoomInfo.
            KTVRoomManager.getInstance().updateRoomInfo(KTVRoomManager.getInstance().getRoomInfo(), "onRoomStateNotify");
        }
    }

    /**
     * 房间重连成功
     */
    @Override
    public void onRoomReconnected() {
        Logger.d("onRoomReconnected: ");
        // After reconnecting, the local user, the seat list and the order list are reloaded from
        // the server.
        reLoadApi();
    }

    /**
     * 接收到SEI回调
     */
    @Override
    public void onPlayerRecvSEI(String streamID, HostSEIInfo seiInfo) {
        // The player takes the SEI's song ID first. Audience members follow the mixed stream and
        // always update the progress display; stage members start the song when it is current but
        // not playing locally, and otherwise shift their position toward the singer's.
        ZGKTVPlayerManager.getInstance().setmSongID(seiInfo.getSongID());
        boolean needSync = false;
        if (mUserInfo.isAudience()) {
            needSync = true;
            audiencePlay(streamID, seiInfo);
        } else {
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(seiInfo.getSongID());
            if (song == null) {
                return;
            }
            //当前歌曲没有播放
            if (song.getState() != ZGKTVSongState.PLAYING && song.getSongID().equals(RoomSongHelper.getSongId())) {
                hostPlay(seiInfo);
            } else {
                if (seiInfo.getType() == 2) {
                    needSync = true;
                }
                synchronizeMusic(streamID, seiInfo);
            }
        }
        // 丢弃过期的SEI
        if (seiInfo.getPointTimeKey() < lastSEITimeStamp) {
            return;
        }
        // The stale check comes after playback was handled, so an old SEI can still move playback;
        // only the progress display below is skipped.
        lastSEITimeStamp = seiInfo.getPointTimeKey();
        if (needSync == false) {
            return;
        }

        // Type 2 SEI show their show progress against a fixed total of 600000; other types use the
        // play position and the total they carry.
        long playProgress = seiInfo.getType() == 2 ? seiInfo.getShowProgress() : seiInfo.getProcessMillis();
        long totalDuration = seiInfo.getType() == 2 ? 600000 : seiInfo.getTotalDuration();
        mMusicPlayerMenu.updateTime(playProgress, totalDuration);
    }

    private void synchronizeMusic(String streamID, HostSEIInfo seiInfo) {
        // Each bracket is a clock time minus play progress, which gives the moment the song would
        // have started. Example: local 10000 − 4000 = 6000 and SEI 9950 − 3900 = 6050, so difference = −50
        // and playback is shifted by −50.
        long difference = (mNetworkTime - mPlayProgress) - (seiInfo.getPointTimeKey() - seiInfo.getProcessMillis());

        // Gaps of 30 or less are left alone, so there is no constant small seeking. The adapter
        // still gets difference either way.
        if (Math.abs(difference) > 30) {
            ZGKTVPlayerManager.getInstance().syncProgress(songId, difference);
        }
        // The stream ID is parsed as the singer's numeric user ID; a non-numeric ID throws
        // NumberFormatException.
        long hostUserId = Long.parseLong(streamID);

        stateGuestAdapter.updateGuestMsd(hostUserId, difference);
    }

    //作为主播收到SEI
    private void hostPlay(HostSEIInfo seiInfo) {
        // An SEI without a song ID is ignored; one for another song refreshes the order list when
        // it comes from an owner or host.
        if (TextUtils.isEmpty(seiInfo.getSongID())) {
            return;
        }
        if (seiInfo.getSongID().equals(RoomSongHelper.getSongId())) {

            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
            if (song == null) {
                return;
            }
            // Recitation songs and the voice0song entry have no lyrics: they start at the SEI's
            // time and position once the accompaniment file exists, else the file is fetched and
            // nothing starts yet.
            if (song.getType() != WatingPlayKTVData.ZOGO_SONG || TextUtils.equals(song.getSongID(), "voice0song")) {
                ElocntKTVSongInfo ktvSongInfo = (ElocntKTVSongInfo) song;

                if (MusicDownLoadUtil.isExists(ktvSongInfo.getElocnteData().getAccompany())) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(), RoomSongHelper.isAccompany(), seiInfo.getPointTimeKey(), seiInfo.getProcessMillis(), mUserInfo);
                } else {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(ktvSongInfo);
                }
                return;
            }
            // Lyrics come from the cache or are fetched; the checks below then decide whether to
            // load or start the audio.
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(song.getSongID());
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(songId, lyric, "hostPlay");
            } else {
                ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(seiInfo.getSongID(), new IZGKTVGetLyricCallback() {
                    @Override
                    public void onGetLyricCallback(int errorCode, String desc, ZGKTVLyric lyric) {
                        if (errorCode == 0) {
                            mMusicPlayerMenu.setLrc(songId, lyric, "hostPlay");
                        }
                    }
                });
            }
            // A song never loaded is fetched with the share token of the current song.
            if (song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                String songCode = RoomSongHelper.getToken();
                FileDownloadManager.getInstance().downloadFileByToken(seiInfo.getSongID(), songCode);
            }
            // Starts only when audio and lyric are ready and the local state value, less 2,
            // differs from the SEI state, and then only when the SEI reports PLAYING, at the SEI's
            // time and position.
            if (song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null && song.getState().value() - 2 != seiInfo.getState()) {
                ZegoMediaPlayerState state = ZegoMediaPlayerState.getZegoMediaPlayerState(seiInfo.getState());
                if (state == ZegoMediaPlayerState.PLAYING) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(seiInfo.getSongID(), RoomSongHelper.isAccompany(), seiInfo.getPointTimeKey(), seiInfo.getProcessMillis(), mUserInfo);
                }
            } else {
                Logger.d("播放失败:" + song.getLoadState());
            }
        } else {

            if (seiInfo.getRole() == UserInfo.ROLE_HOME_OWNER || seiInfo.getRole() == UserInfo.ROLE_HOST) {
                updateOrderList("hostPlay更新");
            }
        }
    }

    //作为观众收到SEI
    private void audiencePlay(String streamID, HostSEIInfo seiInfo) {

        //只接收mix流的sei
        if (!streamID.endsWith("_mix")) {
            return;
        }

        // Beyond the mixed-stream filter, SEI from audience roles or without a song ID are
        // ignored.
        if (seiInfo.getRole() == UserInfo.ROLE_AUDIENCE) {
            return;
        }
        if (TextUtils.isEmpty(seiInfo.getSongID())) {
            return;
        }
        //不是当前歌曲就更新列表
        if (!seiInfo.getSongID().equals(RoomSongHelper.getSongId())) {
            // An SEI for another song means the local order list is behind, so it is refreshed and
            // nothing else is done.
            updateOrderList("audiencePlay更新");
            return;
        }
        String mSongId = RoomSongHelper.getSongId();
        // Recitations (type 2) need no lyric handling; other songs load or download the lyric,
        // move it to the SEI position and, if the menu is not yet playing, take the SEI state and
        // refresh the menu.
        if (RoomSongHelper.getSongType() != 2) {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(mSongId);
            if (lyric != null) {
                mMusicPlayerMenu.setLrc(mSongId, lyric, "audiencePlay");
            } else {
                FileDownloadManager.getInstance().downloadFile(mSongId);
            }
            if (mLyricView != null) {
                mLyricView.setCurrentTimeMillis(seiInfo.getProcessMillis());
            }

            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.START_PLAYING) {
                mKState = seiInfo.getState();
                switchMusicPlayerMenu("audiencePlay");
            }
        }
    }

    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality playStreamQuality) {

        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        // The one-way sending delay is peer-to-peer delay minus half the RTT and the play delay,
        // stored doubled as an RTT. Example: 120 − 40/2 − 30 = 70, stored as 140. Loss is the
        // peer-to-peer rate minus the local receive rate.
        int sendDelay = playStreamQuality.peerToPeerDelay - (playStreamQuality.rtt / 2) - playStreamQuality.delay;
        userDataMonitorInfo.setRtt(2 * sendDelay);
        double lossDelta = playStreamQuality.peerToPeerPacketLostRate - playStreamQuality.packetLostRate;
        userDataMonitorInfo.setPacketLoss(lossDelta);
        userDataMonitorInfo.setPeerToPeerDelay(playStreamQuality.peerToPeerDelay);
        // Only stage members keep samples and get a quality once ten exist, and the host's stream
        // keeps the previous msd; audience samples reach the grid with no quality.
        if (!mUserInfo.isAudience()) {
            LinkedList<UserDataMonitorInfo> networkList = addToNetworkList(streamID, userDataMonitorInfo);
            if (networkList.size() >= 10) {
                userDataMonitorInfo.setNetworkQuality(checkNetworkQuality(networkList, 10));
                if (streamID.startsWith(String.valueOf(RoomUserHelper.getInstance().getHostUserInfo().getUserID()))) {
                    if (mHostMonitorInfo != null) {
                        userDataMonitorInfo.setMsd(mHostMonitorInfo.getMsd());
                    }
                    mHostMonitorInfo = userDataMonitorInfo;
                }
            }
        }
        stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
    }

    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, org.json.JSONObject extendedData) {
        // Deleted streams lose their sample history, so a returning stream starts counting from
        // zero again.
        if (updateType == ZegoUpdateType.DELETE) {
            for (ZegoStream stream : streamList) {
                mNetworkQualityMap.remove(stream.streamID);
            }
        }
    }

    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality, ZegoNetworkTimeInfo networkTimeInfo) {
        // Stream IDs containing an underscore are not measured here.
        if (streamID.contains("_")) {
            return;
        }
        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        userDataMonitorInfo.setRtt(quality.rtt);
        userDataMonitorInfo.setNtpDeviation(networkTimeInfo.maxDeviation);
        userDataMonitorInfo.setPacketLoss(quality.packetLostRate);
        mMyMonitorInfo.setRtt(quality.rtt);
        mMyMonitorInfo.setNtpDeviation(networkTimeInfo.maxDeviation);
        mMyMonitorInfo.setPacketLoss(quality.packetLostRate);
        /**
         * 需要在列表中收集N次网络质量情况来判断用户网络质量，避免频繁变更UI
         */
        LinkedList<UserDataMonitorInfo> networkList = addToNetworkList(streamID, userDataMonitorInfo);
        // The own summary takes every report, but its quality and the grid change only once ten
        // samples exist.
        if (networkList.size() >= 10) {
            /**
             * 采样数量达到设置值时，进行评测，计算用户网络质量
             */
            NetworkQuality networkQuality =
                    checkNetworkQuality(networkList, 10);
            userDataMonitorInfo.setNetworkQuality(networkQuality);
            mMyMonitorInfo.setNetworkQuality(networkQuality);
            //通知stateGuestAdapter 设置网络质量
            stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
        }
    }


    /**
     * 切换麦克风显示状态
     */
    private void changeMic() {
        // A clickable mic button shows on or off from mIsMicMuted; a disabled one always shows the
        // gray icon.
        if (tvMic.isClickable()){
            tvMic.setCompoundDrawablesWithIntrinsicBounds(0, mIsMicMuted
                    ? com.mellavio.plugin.R.drawable.ic_ktv_mic : com.mellavio.plugin.R.drawable.ic_ktv_mic_ok, 0, 0);
        }else{
            tvMic.setCompoundDrawablesWithIntrinsicBounds(0, com.mellavio.plugin.R.drawable.ic_ktv_mic_gray, 0, 0);
        }

    }

    @Override
    public void onOrderListUpdate(NotifyOrderListUpdateInfo info) {
        // Runs on the UI thread. Type 1 adds, 2 cancels and 3 reorders order entries; type 4
        // switches songs and drives playback.
        runOnUiThread(() -> {
            if (info.getType() == 1) {
                KTVRoomOrderSongManager.getInstance().addOrderSongListForNotify(info.getSongs());
            } else if (info.getType() == 2) {
                KTVRoomOrderSongManager.getInstance().cancelOrderSongListForNotify(info.getSongs());
            } else if (info.getType() == 3) {
                KTVRoomOrderSongManager.getInstance().reorderSongListForNotify(info.getSongs());
                //置顶的人收到一个消息提示
                if(info.getSongs().get(0).getCreator()==mUserInfo.getUserID()
                        && TextUtils.equals(info.getSongs().get(0).getSongId(), "voice0song")){
                    // When the reordered top entry is the local user's voice0song, a notice says
                    // control takes effect after the current song.
                    DialogInfo dialogInfo = new DialogInfo("控麦成功", "当前歌曲演唱完即可控麦，取消控麦可恢复歌曲播放", "知道了", "");
                    DialogUtil.commonDialog(ChatRoomActivity.this,dialogInfo);

                }
            } else if (info.getType() == 4) {

                // Type 4 first closes the volume dialog and resets time display and player, so no
                // earlier lyric or position stays on screen.
                if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
                    //关闭音量调节弹窗
                    ppAdjustVolumeDialog.dismiss();
                    ppAdjustVolumeDialog = null;
                }
                // 只要有歌曲被切了，就要先清空歌词数据，避免还没切换到下一首，歌词数据已经更改了
                mMusicPlayerMenu.updateTime(null, null);
                ZGKTVPlayerManager.getInstance().stopTimerTask();
                ZGKTVPlayerManager.getInstance().stop();
                // When the current song was skipped, control-mic or recitation songs reset the
                // menu; the local singer whose song was playing stops the MV stream, shows the
                // average score, broadcasts it with the first order entry's creator, and the menu
                // resets 10 s later.
                if (isSkipSong(info)) {

                    if (TextUtils.equals(songId, "voice0song")
                            || RoomSongHelper.getSongType() == 2) {
                        mMusicPlayerMenu.orderSong();
                    }else if(RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID() && mMusicPlayerMenu.getState()==ChatMusicPlayMenu.START_PLAYING){
                            //切的是我自己正在演唱的歌曲，需要关闭推流
                            ChatSdkManager.getInstance().stopPublishMV(mUserInfo);
                            int score =  ZGKTVPlayerManager.getInstance().getAverageScore(currentSong.getResourceID());
                        mMusicPlayerMenu.showScore(RoomSongHelper.getSongCreatorAvatar(), RoomSongHelper.getSongCreatorName(),
                                score);
                        RoomMessageManager.getInstance().sendSongFraction(score,mMusicPlayerMenu.getScore()
                                                ,mMusicPlayerMenu.getSongName(),KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorNickName(),KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorAvatar());
                        mHandler.sendEmptyMessageDelayed(0,10000);
                    }


                }

                // An empty list means nothing is left to sing: the song is dropped from the
                // manager and local state, the player stops, the singer reverts to the room
                // creator, songId is cleared and the menu reset unless it shows a score.
                if (info.getSongs().size() == 0) {
                    String uniqueId = RoomSongHelper.getSongId();
                    KTVRoomOrderSongManager.getInstance().skipSong(uniqueId);
                    //清空当前歌曲的缓存
                    RoomSongHelper.removeSongInfo();
                    // 没有歌曲下麦的时候需要停止播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                    ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                    mMusicPlayerMenu.updateTime(null, null);
                    if (mMusicPlayerMenu.getState()!=ChatMusicPlayMenu.SHOW_SCORE) {
                        mMusicPlayerMenu.orderSong();
                    }


                    songId = null;
                    setSongInfo(null);
                    return;
                }


                for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : info.getSongs()) {
                    // With the performance area closed the loop returns at its first song, before
                    // playOrderSongListForNotify, so nothing is prepared or passed on.
                    Logger.e("歌曲的ready_status" + songsDTO.getReadyStatus());
                    //如果当前是休息状态就直接不播放
                    if (KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() != 1) {
                        return;
                    }
                    // Each new song starts on the accompaniment track, and the room's original
                    // flag is set from that.
                    RoomSongHelper.updateOriginPlay(0);
                    //设置原唱
                    KTVRoomManager.getInstance().setOriginal(!RoomSongHelper.isAccompany());

                    RoomSongHelper.updateSongInfo(songsDTO);
                    // 在准备唱歌前需要停止上一曲
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                    //点歌之后，播放器需要设置为点了歌的状态。
                    ZGKTVPlayerManager.getInstance().setmSongID(songsDTO.getSongId());

                    //点歌之后，需要设置当前歌手的角色用来判断在麦上渲染的角色
                    ChatSdkManager.getInstance().setSingerId(songsDTO.getCreator());

                    // Ready status 1 (preparing) stops the previous audio unless the notice
                    // repeats the current unique ID; status 2 starts the singing phase.
                    if (songsDTO.getReadyStatus() == 1) {
                        //预准备状态
                        //当前的歌曲id
                        String mUniqueID = RoomSongHelper.getUniqueId();
                        if (mUniqueID != null && mUniqueID.equals(songsDTO.getUniqueId())) {
                            Logger.e("信令接收顺序存在问题");
                        } else {
                            //停止之前的伴奏
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            mMusicPlayerMenu.updateTime(null, null);
                        }
                    } else if (songsDTO.getReadyStatus() == 2) {
                        //唱歌状态
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                        mMusicPlayerMenu.updateTime(null, null);
                        ChatSdkManager.getInstance().setSingerId(songsDTO.getCreator());

                        // Only the song creator's device publishes the song.
                        ChatSdkManager.getInstance().setNeedPublish(RoomSongHelper.getSongCreatorId() ==mUserInfo.getUserID() ? true : false);
                        Logger.e("歌曲的创建者ID: " + songsDTO.getCreator() + "----当前用户ID: " + PreferenceUtils.getUserId());
                        // In the foreground the creator switches track without a toast and gets
                        // the invite dialog, and every device loads recitation text or lyrics,
                        // plus standard pitch for the creator. In the background the creator's own
                        // song is skipped after 10 s.
                        if(AppUtils.isAppForeground()){
                            if(songsDTO.getCreator()==mUserInfo.getUserID()){
                                songSwitch(true,false);
                                inviteHost(songsDTO,info);
                            }

                            //获取朗诵的内容
                            if (songsDTO.getType() == 2) {
                                getReciteContent(songsDTO.getSongId());
                            } else {
                                ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                                if (lyric != null) {
                                    mMusicPlayerMenu.setLrc(songId, lyric,"6009");
                                }
                                if(songsDTO.getCreator()==mUserInfo.getUserID()){
                                    setStandardPitch();
                                }
                            }

                        }else{
                            //在后台运行时，自己的歌曲延时切掉
                            if(songsDTO.getCreator()==mUserInfo.getUserID()) {
                                new Handler(getMainLooper()).postDelayed(() -> NextSong("后台运行切歌"), 10000);
                            }
                        }

                    }
                }

                // The notified songs reach the order manager only when the loop finished without
                // returning.
                KTVRoomOrderSongManager.getInstance().playOrderSongListForNotify(info.getSongs());

            }
        });
    }

    public void getReciteContent(String musicId) {
        // The content field holds JSON whose content member is an array of lines; the list passed
        // on is title, singer, then each line in order. musicId must parse as an int.
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestReciteDetail(new Callback<ReciteBean>() {
            @Override
            public void onResponse(Call<ReciteBean> call, Response<ReciteBean> response) {

                if (response != null && response.body() != null && response.body().getData() != null) {
                    ReciteBean.DataBean dataBean = response.body().getData();
                    String content = dataBean.getMusic().getContent();
                    List<String> reciteContent = new ArrayList<>();
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    JSONArray data = JSONArray.parseArray(jsonObject.getString("content"));
                    reciteContent.add(dataBean.getMusic().getTitle());
                    reciteContent.add(dataBean.getMusic().getSinger());
                    for (int i = 0; i < data.size(); i++) {
                        reciteContent.add(data.getString(i));
                    }
                    mMusicPlayerMenu.setSongName(dataBean.getMusic().getTitle());
                    mMusicPlayerMenu.setReciteContent(reciteContent);

                }
            }

            @Override
            public void onFailure(Call<ReciteBean> call, Throwable t) {

            }
        }, Integer.parseInt(musicId));


    }


    /**
     * 是否切歌
     *
     * @param info 点歌通知
     */
    private boolean isSkipSong(NotifyOrderListUpdateInfo info) {
        // Returns false with no local order list, true when the notice is empty, and otherwise
        // true unless a notified song matches the current unique ID; with no current ID every song
        // counts as matching. Example: current u1 and notified [u2] gives true, [u1, u3] gives
        // false.
        List<OrderedSongInfo.OrderedSongItemInfo> orderList = KTVRoomOrderSongManager.getInstance().getOrderList();
        if (orderList == null || orderList.size() <= 0) {
            return false;
        }

        if (info.getSongs() == null || info.getSongs().size() == 0) {
            return true;
        }

        boolean isCurrentSong = false;

        for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : info.getSongs()) {
            String uniqueId = RoomSongHelper.getUniqueId();
            if (uniqueId != null && !songsDTO.getUniqueId().equals(uniqueId)) {
                continue;
            }
            isCurrentSong = true;
        }

        return !isCurrentSong;
    }



    @Override
    public void onPreOrderUpdateInfo(NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo) {
        if(notifyPreOrderUpdateInfo==null){
            return;
        }
        // The pre-order is acknowledged first; on success a download report follows only when the
        // song is already loaded with its lyric.
        KTVRoomOrderSongManager.getInstance().orderSongNotifyAck(mUserInfo.getUserID(), notifyPreOrderUpdateInfo.getSongId(),
                notifyPreOrderUpdateInfo.getUniqueId(), new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo.getSongId());
                            //已下载，且歌词解析完毕才算预加载完成
                            if (song != null && song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null) {
                                // 已下载，且歌词解析完毕后才上报
                                KTVRoomOrderSongManager.getInstance().songDownloadReport(mUserInfo.getUserID(), notifyPreOrderUpdateInfo.getSongId());
                            }
                        }
                    }
                });
        // Type 0 songs download with the share token; other types build a recitation entry unless
        // one is cached, return when the JSON is empty and fetch the accompaniment when absent.
        if (notifyPreOrderUpdateInfo.getType() == 0) {
            FileDownloadManager.getInstance().downloadFileByToken(notifyPreOrderUpdateInfo.getSongId(), notifyPreOrderUpdateInfo.getShareToken());
        } else {
            WatingPlayKTVData songInfo = ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo.getSongId());
            if (songInfo != null) {
                return;
            }
            ElocntKTVSongInfo elocntKTVSongInfo = new ElocntKTVSongInfo();
            elocntKTVSongInfo.setSongID(notifyPreOrderUpdateInfo.getSongId());
            elocntKTVSongInfo.setType(notifyPreOrderUpdateInfo.getType());

            String elocnteJson = notifyPreOrderUpdateInfo.getElocnteData();

            if (TextUtils.isEmpty(elocnteJson)) {
                return;
            }

            if (!TextUtils.isEmpty(elocnteJson)) {
                OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(elocnteJson, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
                elocntKTVSongInfo.setSongName(elocnteContent.getTitle());
                elocntKTVSongInfo.setSingerName(elocnteContent.getAuthor());
                elocntKTVSongInfo.setElocnteData(elocnteContent);
                ZGKTVPlayerManager.getInstance().putSong(elocntKTVSongInfo.getSongID(), elocntKTVSongInfo);
                //伴奏不存在时下载
                boolean eAccompanyExists = MusicDownLoadUtil.isExists(elocntKTVSongInfo.getElocnteData().getAccompany());
                if (!eAccompanyExists) {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntKTVSongInfo);
                }
            } else {
                throw new IllegalArgumentException("朗读的数据annex为空:"+notifyPreOrderUpdateInfo);
            }

        }

    }

    @Override
    public void onCustomMessageUpdate(int cmd, MessageInfo info) {
        try {
            Logger.e(info.toString());

            // Only NumberFormatException is caught around the dispatch.
            switch (cmd) {
                // 接收状态信息
                case KtvRoomMessage.MESSAGE_INFO:
                case KtvRoomMessage.MESSAGE_IN_ROOM:
                    // Messages with empty text still show when their state is 5; a positive flower
                    // count also plays the flower animation.
                    if (!TextUtils.isEmpty(info.message) || info.getState() == 5) {
                        stateMessageAdapter.addData(info);
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                    if (info.getFlowerCount() > 0)
                        FlowerDialog.getInstance(this).showSendFlower(info.getFlowerCount());
                    break;
                // 处理被踢出房间
                case KtvRoomMessage.MESSAGE_INVITE_HOST_DELETE:
                    // Removal from the room leaves the same way as a normal exit, skipping the
                    // user's own song first.
                    ToastUtil.showCenterToast("您已被移除房间");
                    outRoom(mUserInfo);
                    break;
                // 被邀请上麦响应
                case KtvRoomMessage.MESSAGE_INVITE_HOST:
                    // An invite closes the list dialog: type 1 asks to accept the host seat
                    // (position 9), type 2 opens the normal seat prompt.
                    if (info != null) {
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
                case KtvRoomMessage.MESSAGE_DELETE_OTHER_SONG:
                    // When a deleted song's invite dialog is open, it closes before the deletion
                    // notice shows.
                    if (null != mInviteOnStageDialog && mInviteOnStageDialog.isShowing() && mInviteOnStageDialog.getInviteSongId().equals(info.songID)) {
                        mInviteOnStageDialog.dismiss();
                        mInviteOnStageDialog = null;
                    }
                    DialogUtil.showSongDeleteDialog(mContext, info.message, info.getType());
                    break;
                case KtvRoomMessage.MESSAGE_SHOW_SONG_FRACTION:
                    // Shows a score broadcast by another device and resets the menu 10 s later
                    // through mHandler.
                    mMusicPlayerMenu.setScore(info.getTotal());
                    mMusicPlayerMenu.showScore(info.getAvatar(), info.getNickName(), info.getAvg());
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                    break;
                case KtvRoomMessage.MESSAGE_CHANGE_ACCOMPANIMENT_VOLUME:
                    //主唱，房主音量
                    if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || mUserInfo.isSinging()) {
                        // Only stage roles apply the volume; the published volume follows only for
                        // values up to 200.
                        ZGKTVPlayerManager.getInstance().setPlayVolume(((int) info.getVoiceValue()));
                        if (((int) info.getVoiceValue()) <= 200) {
                            ZGKTVPlayerManager.getInstance().setPublishVolume(((int) info.getVoiceValue()));
                        }
                    }
                    break;
                // 麦克风状态推送
                case KtvRoomMessage.MESSAGE_CHANGE_MIC:
                    // Only on-stage users react. Mic value 2 enables the mic button and 1 disables
                    // it and mutes; type 1 (mute-all) skips the current singer, owners and hosts
                    // but updates everyone's mute-all label, and other types apply to every
                    // on-stage user.
                    if (mUserInfo.getOnstageState() == 2) {
                        if (info.getType() == 1) {
                            if (RoomSongHelper.getSongCreatorId() != mUserInfo.getUserID() && !mUserInfo.isHomeOwner() && !mUserInfo.isHost()) {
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
        // A debug error from the SDK manager skips the current song when the local user is allowed
        // to.
        NextSong("onDebugErrorMessage");
    }

    @Override
    public void onRoomStateChanged(ZegoRoomStateChangedReason zegoRoomStateChangedReason) {
        // Login handling runs once: the loading view is hidden on success, and later state changes
        // return at this visibility check.
        if (loadingView.getVisibility() != View.VISIBLE) return;
        if (zegoRoomStateChangedReason == ZegoRoomStateChangedReason.LOGINED) {
            loadingView.setVisibility(View.GONE);
            // Order matters: initView finds the views that initData and initMediaPlayer use, and
            // initServerCallback must precede pullUserList and the other requests that carry its
            // callback.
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
                // The owner's mic is toggled from the engine state on entry.
                switchMic();
            }
            // 显示进房到消息列表
            if (rvMessage != null && stateMessageAdapter != null) {
                // The entry message is added to the local list directly, besides being sent to the
                // room.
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
        if (info != null && stateMessageAdapter != null && rvMessage != null) {
            // 显示信息
            stateMessageAdapter.addData(info);
            rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
        }
    }

    private void inviteHost(NotifyOrderListUpdateInfo.SongsDTO songsDTO, NotifyOrderListUpdateInfo songSortListInfo) {
        // Invite dialog shown to the creator of a song that has entered its singing phase.
        mInviteOnStageDialog = new InviteOnStageDialog(mUserInfo, songsDTO, new DialogUtil.OnClickThreeListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                // Accepting acts only while the room's song was created by the local user. A lone
                // voice0song uses effect 0 with a soft reverb, anything else effect 1; the creator
                // schedules the start 3000 ms ahead, unmutes, republishes, starts the song at
                // songMillis + 3000 and closes other dialogs.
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
                    case UserInfo.ROLE_AUDIENCE:
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                    // 直播主持人
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                    // 屋主
                    case UserInfo.ROLE_HOME_OWNER:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击音频上麦");
                        break;
                }

                songId = songsDTO.getSongId();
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
                    long startPlayTime = ChatSdkManager.getInstance().getNetworkTime()+3000;
                    KTVRoomManager.getInstance().syncTime(
                            startPlayTime , 0, "上麦弹窗点击"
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
                // Declining skips the user's own song; if nothing else is ordered, pending menu
                // resets are cleared and the song area shown, and event 9003 carries the song ID
                // for non-zero types.
                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() == null) {
                    return;
                }

                if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator() != mUserInfo.getUserID())
                    return;

                switch (mUserInfo.getRole()) {
                    // 观众
                    case UserInfo.ROLE_AUDIENCE:
                        Logger.d("观众" + mUserInfo.getNickName() + mUserInfo.getUserID() + "放弃上麦");
                        break;
                    // 直播主持人
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "放弃上麦");
                        break;
                    // 屋主
                    case UserInfo.ROLE_HOME_OWNER:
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
                if (songsDTO.getType() == 0) {
                    EventBus.getDefault().post(new MessageEvent(9003));
                } else {
                    EventBus.getDefault().post(new MessageEvent(9003, songsDTO.getSongId()));
                }
            }
        });
        mInviteOnStageDialog.show(getSupportFragmentManager(), mInviteOnStageDialog.getTag());
    }


  private void closeOtherDialog() {
    // Each dialog reference is cleared only when that dialog was showing, so a stored but hidden
    // one keeps its reference.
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

    private void playSongAction(long startPlayTime ) {
        // 是否在播放
        if (!ZGKTVPlayerManager.getInstance().isPlaying(songId)) {
            // 只有当前点的歌的人才具有播放权利
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                // The MV stream restarts before playing; voice0song only switches the menu to
                // control state, any other song starts at startPlayTime on the shared clock, and
                // runnable sends the first SEI 2 s later.
                ChatSdkManager.getInstance().restartMvStream("playSongAction", mUserInfo);
                if (!TextUtils.equals(this.songId,"voice0song")) {
                    ZGKTVPlayerManager.getInstance().startInFuture(songId, RoomSongHelper.isAccompany(),
                        startPlayTime, mUserInfo);
                } else {
                    mMusicPlayerMenu.controlWheatState(mUserInfo.getRole() == UserInfo.ROLE_HOME_OWNER);
                }
                mMusicPlayerMenu.postDelayed(runnable, 2000);
            }
        } else {
            Logger.d("播放失败:" + ZGKTVPlayerManager.getInstance().isPlaying(songId));
        }
    }

    @Override
    public void onCustomBroadCastUpdate(NotifyCustomBroadcastInfo info) {
        // START_PLAY resets and shows the menu, cancels pending score resets, stores the start
        // millis and refreshes the menu unless it is already playing; STOP_PLAY stops the player.
        Logger.d("6008 onCustomBroadCastUpdate:终端透传广播消息:" +
                " data:" + info.getData() +
                ":type:" + info.getType() +
                ":millis:" + info.getMillis());

        //type 0开始点歌，2取消点歌
        if (info.getType() == NotifyCustomBroadcastInfo.START_PLAY) {
            isPlaying = true;
            if (mMusicPlayerMenu == null) {
                return;
            }

            mMusicPlayerMenu.orderSong();

            if (mMusicPlayerMenu.getVisibility() == View.GONE) {
                mMusicPlayerMenu.setVisibility(View.VISIBLE);
            }

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            songMillis = info.getMillis();
            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.START_PLAYING) {
              switchMusicPlayerMenu("onCustomBroadCastUpdate");
            }
        }
        if (info.getType() == NotifyCustomBroadcastInfo.STOP_PLAY) {
            isPlaying = false;
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().stopTimerTask();
        }
    }


    private void setSongInfo(WatingPlayKTVData songInfo) {
        // Null is ignored, so currentSong keeps its last value.
        if (songInfo == null) {
            return;
        }
        currentSong = songInfo;
    }

    @Override
    public void onUserVolumeUpdate(HashMap<String, Float> volumes) {
        // The adapter is null until login handling has run.
        if (stateGuestAdapter != null) {
            stateGuestAdapter.onUserVolumeUpdated(volumes);
        }
    }

    @Override
    public void onAudioRouteChange(ZegoAudioRoute zegoAudioRoute) {
        // Echo cancellation is off for headphone and Bluetooth routes and on for every other
        // route.
        switch (zegoAudioRoute) {
            case HEADPHONE:
            case BLUETOOTH:
                ChatSdkManager.getInstance().enableAEC(false);
                break;
            default:
                ChatSdkManager.getInstance().enableAEC(true);
                break;
        }
    }

    private NetworkQuality checkNetworkQuality(LinkedList<UserDataMonitorInfo> infos, int minimum) {
        // Averages a level per sample for loss and RTT, rounds each average and maps it to a
        // quality, then returns the one with the smaller value. Fewer than minimum samples give
        // UNKNOWN.
        NetworkQuality channelQuality = NetworkQuality.UNKNOWN;
        NetworkQuality rttQuality = NetworkQuality.UNKNOWN;
        if (infos.size() >= minimum) {
            double packetLossLevelSum = 0L;
            double rtt = 0L;
            for (UserDataMonitorInfo info : infos) {
                packetLossLevelSum += convertPacketLossToLevel(info.getPacketLoss() * 100d);
                rtt += convertRttToLevel(info.getRtt());
            }
            channelQuality = NetworkQuality.getNetworkQuality((int) Math.round(packetLossLevelSum / infos.size()));
            rttQuality = NetworkQuality.getNetworkQuality((int) Math.round(rtt / infos.size()));
            return channelQuality.value() > rttQuality.value() ? rttQuality : channelQuality;
        }
        return NetworkQuality.UNKNOWN;
    }

    private int convertRttToLevel(long rtt) {
        // RTT above 60 is BAD, below 40 GRATE, 40 to 60 FINE. Example: 40 is FINE, 61 BAD.
        if (rtt > 60) {
            return NetworkQuality.BAD.value();
        } else if (rtt < 40) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }

    private int convertPacketLossToLevel(double packetLoss) {
        // Loss in percent: over 15 BAD, under 10 GRATE, 10 to 15 FINE; the caller multiplies the
        // rate by 100, so 0.12 becomes 12 and FINE.
        if (packetLoss > 15) {
            return NetworkQuality.BAD.value();
        } else if (packetLoss < 10) {
            return NetworkQuality.GRATE.value();
        } else {
            return NetworkQuality.FINE.value();
        }
    }


    private LinkedList<UserDataMonitorInfo> addToNetworkList(String userId, UserDataMonitorInfo userDataMonitorInfo) {
        LinkedList<UserDataMonitorInfo> infos;
        // The own stream uses myNetworkQualityList, others get a list per ID. At 10 samples two
        // are removed before the add, so a list goes 9, 10, 9, 10 and meets the callers' 10-sample
        // threshold on every second report.
        if (String.valueOf(mUserInfo.getUserID()).equals(userId)) {
            infos = myNetworkQualityList;
        } else {
            if (mNetworkQualityMap.containsKey(userId)) {
                infos = mNetworkQualityMap.get(userId);
            } else {
                infos = new LinkedList<>();
                mNetworkQualityMap.put(userId, infos);
            }
        }
        if (infos.size() >= 10) {
            infos.remove();
            infos.remove();
        }
        infos.add(userDataMonitorInfo);
        return infos;
    }

    private void showExitDialog() {
        // The owner chooses between closing the room and only leaving; others confirm leaving.
        if (mUserInfo.isHomeOwner()) {
            DialogUtil.showOutRoomDialog(this, closeRoom -> {
                if (closeRoom) {
                    closeRoom();
                } else {
                    outRoom(mUserInfo);
                }
            });
        } else {
            DialogUtil.commonDialog(this, new DialogInfo("退出歌房", "是否确定将离开当前歌房？", "离开歌房", "取消"),
                    new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            outRoom(mUserInfo);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    //离开歌房
    private void outRoom(UserInfo userInfo) {
        // The user's own song is skipped before leaving so the room moves on without them.
        if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            NextSong("退出房间切歌");
        }

        if (userInfo.isHomeOwner()) {
            Logger.d("房主" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");
        } else if (userInfo.isHost()) {
            Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");
        } else if (userInfo.isSinging()) {
            Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");

        } else {
            Logger.d("观众" + userInfo.getNickName() + userInfo.getUserID() + "离开房间");

        }
        // Room logout, user logout and the log switch check all run before finish.
        KTVRoomManager.getInstance().logoutRoom();
        LoginInfoManager.getInstance().logoutUser(null);
        logSwitch();
        finish();
    }

    private void closeRoom() {
        // Closing is requested with the room creator and room IDs; success arrives as CLOSE_ROOM.
        KTVRoomManager.getInstance().closeRoom(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), KTVRoomManager.getInstance().getRoomInfo().getRoomId(), mIExecuteCallback);
    }

    //调整音乐
    public void adjustEffects() {
        // The dialog starts from the current original flag, pitch view visibility, whether the
        // local user created the song and the content type.
        boolean showPitch = mMusicPlayerMenu.getPitchView().getVisibility() == View.VISIBLE;
        AdjustVolumeDialog adjustVolumeDialog = new AdjustVolumeDialog(KTVRoomManager.getInstance().isOriginal(), showPitch,
                RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID(), RoomSongHelper.getPlayContentType());
        adjustVolumeDialog.setAdjustVolumeListener(new AdjustVolumeDialog.AdjustVolumeListener() {
            @Override
            public void onChangeSongSwitch(boolean isOriginal) {
                // isOriginal is stored first, and songSwitch gets its inverse with toasts enabled.
                KTVRoomManager.getInstance().setOriginal(isOriginal);
                songSwitch(!isOriginal, true);
            }

            @Override
            public void onChangePitchView(boolean showPitch) {
                mMusicPlayerMenu.setPitchViewVisibility(showPitch);
            }

            @Override
            public void onOverSong() {
                //点击结束按钮进行切歌以及回调提示
                switch (mUserInfo.getRole()) {
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case UserInfo.ROLE_SINGER:
                        Logger.d("演唱者" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                    case UserInfo.ROLE_HOME_OWNER:
                        Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击了结束演唱歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName());
                        break;
                }
                // Ending the song uses the same skip path as the other actions.
                NextSong("结束演唱切歌");

            }
        });
        adjustVolumeDialog.show(getSupportFragmentManager(), adjustVolumeDialog.getTag());
        ppAdjustVolumeDialog = adjustVolumeDialog;
    }


    //调出点歌列表
    private void showSongList() {
        KtvSelectSongDialog ktvSelectSongDialog = new KtvSelectSongDialog(0);
        // Search closes the dialog, cancel skips the current song, and the control-mic button
        // toggles: it adds the control entry when none is active, else cancels it.
        ktvSelectSongDialog.setFirstCancelListener(new KtvSelectSongDialog.CancelListener() {
            @Override
            public void onSearch() {
                ktvSelectSongDialog.dismiss();
            }

            @Override
            public void onCancel() {
                NextSong("删除歌曲切歌");
            }

            @Override
            public void onControlWheat() {
                if (!KTVRoomManager.getInstance().isControlWheat()) {
                    KTVRoomManager.getInstance().setControlWheatSong(code -> {
                        switch (mUserInfo.getRole()) {
                            case UserInfo.ROLE_HOST:
                                Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                            case UserInfo.ROLE_HOME_OWNER:
                                Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "点击控麦");
                                break;
                        }
                    });
                } else {
                    deleteControlWheat(false);
                }
            }
        });
        ktvSelectSongDialog.show(getSupportFragmentManager(), ktvSelectSongDialog.getTag());
        ppKtvSelectSongDialog = ktvSelectSongDialog;
    }

    //取消控麦
    private void deleteControlWheat(boolean isCancelSelf) {
        //取消插播，插播歌曲的id为voice0song
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() > 0) {
            // Every voice0song entry is cancelled, or only the local user's when isCancelSelf;
            // when the cancelled entry was first in the order list, the song is skipped once the
            // server replies, whatever its code.
            for (int i = 0; i < KTVRoomOrderSongManager.getInstance().getOrderList().size(); i++) {
                if (isCancelSelf) {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song") && KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getCreator() == mUserInfo.getUserID()) {
                        OrderedSongInfo.OrderedSongItemInfo deleteSong = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int position = i;
                        RoomAPI.setCancelSong(mUserInfo.getUserID(), deleteSong.getCreator(), deleteSong.getCreatorNickName(), deleteSong.getCreateTime(), deleteSong.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (position == 0) {
                                    switch (mUserInfo.getRole()) {
                                        case UserInfo.ROLE_HOST:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case UserInfo.ROLE_HOME_OWNER:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong("取消控麦切歌");
                                }
                            }
                        });
                    }
                } else {
                    if (TextUtils.equals(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId(), "voice0song")) {
                        OrderedSongInfo.OrderedSongItemInfo deleteSong = KTVRoomOrderSongManager.getInstance().getOrderList().get(i);
                        int position = i;
                        RoomAPI.setCancelSong(mUserInfo.getUserID(), deleteSong.getCreator(), deleteSong.getCreatorNickName(), deleteSong.getCreateTime(), deleteSong.getUniqueId(), new ICommonResponseCallback() {
                            @Override
                            public void onResponse(int code) {
                                if (position == 0) {
                                    switch (mUserInfo.getRole()) {
                                        case UserInfo.ROLE_HOST:
                                            Logger.d("主持人" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                        case UserInfo.ROLE_HOME_OWNER:
                                            Logger.d("房主" + mUserInfo.getNickName() + mUserInfo.getUserID() + "结束控麦");
                                            break;
                                    }
                                    NextSong("取消控麦切歌");
                                }
                            }
                        });
                    }
                }
            }
        }

    }


    public void NextSong(String songReason) {
        Log.e("ChatRoomActivity", songReason);

        // Only owners, hosts or the current song's creator may skip; for anyone else this does
        // nothing. A type-2 sync goes out, the player stops and drops songId, the singer reverts
        // to the room creator, publishing stops and the next song is requested.
        if (mUserInfo.isHomeOwner() || mUserInfo.isHost() || RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            KTVRoomManager.getInstance().syncTime(0, 2, "演唱手动结束");
            ZGKTVPlayerManager.getInstance().stopTimerTask();
            ZGKTVPlayerManager.getInstance().stop();
            ZGKTVPlayerManager.getInstance().removeSong(songId);
            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
            ChatSdkManager.getInstance().setNeedPublish(false);
            KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
        }

    }

    //主播切换麦克风
    public void switchMic() {
        // The new mute state is the opposite of the engine's: if the engine mic is muted,
        // mIsMicMuted becomes false and an unmute is requested.
        if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_record_audio)) {
            mIsMicMuted = !ChatSdkManager.getInstance().isMicrophoneMuted();
            switchMic(mIsMicMuted, true, mIExecuteCallback);
        } else {
            XXPermissions.with(mContext).permission(PermissionsUtil.permission_record_audio).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        mIsMicMuted = !ChatSdkManager.getInstance().isMicrophoneMuted();
                        switchMic(mIsMicMuted, true, mIExecuteCallback);
                    } else {
                        ToastUtil.showCenterToast("打开麦克风权限失败");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        ToastUtil.showCenterToast("打开麦克风权限失败");
                    }
                }
            });
        }
    }

    //切换麦的状态
    private void switchMic(boolean isMicMuted, boolean isSelfOperation, IExecuteCallback executeCallback) {
        // Own actions also store the state in preferences and go through switchMicBySelf;
        // server-pushed changes use switchMic.
        if (isSelfOperation) {
            PreferenceUtils.setIsMyself(isMicMuted);
            KTVRoomManager.getInstance().switchMicBySelf(mUserInfo.getUserID(), isMicMuted, executeCallback);
        } else {
            KTVRoomManager.getInstance().switchMic(mUserInfo.getUserID(), isMicMuted, executeCallback);
        }
    }

    public void startDataMonitorSync(long nowTime, long halfTotalTime, long totalTime) {
        // The second argument goes into kPointTimeKey, and callers pass the network clock there.
        // The singer is the singer ID, or the host when it is 0, and only the singer writes state
        // and role. Recitations show played time instead of position; the payload is sent as JSON
        // on the main channel.
        if (!RoomSongHelper.isSongInfoExist()) {
            return;
        }
        if (hostSEIInfo == null) {
            hostSEIInfo = new HostSEIInfo();
        }
        try {
            if (mUserInfo.getUserID() == (ChatSdkManager.getInstance().getSingerId() == 0 ? RoomUserHelper.getInstance().getHostUserInfo().getUserID() : ChatSdkManager.getInstance().getSingerId())) {
                hostSEIInfo.kState = ZGKTVPlayerManager.getInstance().isPlaying(songId) ? ZegoMediaPlayerState.PLAYING.value() : ZegoMediaPlayerState.PLAY_ENDED.value();
                hostSEIInfo.kRole = mUserInfo.getRole();
            }
            hostSEIInfo.kSongID = RoomSongHelper.getSongId();
            hostSEIInfo.kProgressKey = nowTime;
            hostSEIInfo.kTotalKey = totalTime;
            hostSEIInfo.kPointTimeKey = halfTotalTime;
            hostSEIInfo.kShowProgress = nowTime;
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
            if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
                hostSEIInfo.kShowProgress = ((ElocntKTVSongInfo) song).getPlayedTime();
            }
            hostSEIInfo.kType = song.getType();
            String sei = HttpRequest.getGson().toJson(hostSEIInfo);
            ZegoExpressEngine.getEngine().sendSEI(sei.getBytes(), ZegoPublishChannel.MAIN);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("ChatRoomActivity", "startDataMonitorSync: JSONException: " + e.toString());
        }
    }


    public static void setNetworkQuality(ImageView imageView, NetworkQuality networkQuality) {
        // Unknown quality leaves the image unchanged.
        if (networkQuality == null) {
            return;
        }

        switch (networkQuality) {
            case GRATE:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.great_network);
                break;
            case FINE:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.fine_network);
                break;
            case BAD:
                imageView.setImageResource(com.mellavio.plugin.R.drawable.bad_network);
                break;
        }
    }


    /**
     * 根据NetworkQuality设置本机网络提示文字
     *
     * @param textView 显示提示的控件
     * @param level    网络状态强度
     */
    public static void setNetworkQualityContent(TextView textView, NetworkQuality level) {
        if (level == null) {
            return;
        }
        switch (level) {
            case BAD:
                // 网络差
                textView.setText("本机网络差");
                break;
            case FINE:
                // 网络一般
                textView.setText("本机网络中");
                break;
            case GRATE:
                // 网络好
                textView.setText("本机网络好");
                break;
            // UNKNOWN falls through into default, which does nothing further.
            case UNKNOWN:
                textView.setText("本机网络测速中...");
            default:
                break;
        }
    }

    private void initNetwork() {
        /**
         * 注册网络监听
         */
        NetWorkKtvConManager.getInstance().registerNetworkCallback(this);

        // Reconnection closes the loss prompt and reloads room data; a loss opens the prompt
        // unless a close or loss prompt exists; a loss without reconnection goes to the close
        // prompt.
        NetWorkKtvConManager.getInstance().setCallBack(new INetworkKtvCallback() {
            /**
             * 重连上麦监听
             */
            @Override
            public void onStageList() {
                cancelToastOnLost();
                reLoadApi();
            }

            /**
             * 网络异常
             */
            @Override
            public void networkOnLost() {
                if (messageDialog == null && onlostDialog == null) {
                    showNetworkOnLostDialog();
                }
            }

            /**
             * 不重连上麦监听
             */
            @Override
            public void networkOnLostCloseRoom() {
                cancelToastOnLost();
                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
            }

            /**
             * 取消网络异常提示
             */
            @Override
            public void cancelToastOnLost() {
                if (onlostDialog != null) {
                    onlostDialog.dismiss();
                    onlostDialog = null;
                }
            }
        });
    }

    private void showNetworkOnLostDialog() {
        // Builds the loss prompt only when none exists and the screen is not finishing.
        if (!isFinishing() && onlostDialog == null) {
            onlostDialog = new MessageDialog(this, com.mellavio.plugin.R.layout.ktv_dialog_toast);
        }
    }

    /**
     * 播放器选择
     */
    private void switchMusicPlayerMenu(String tag) {
        Logger.d("switchMusicPlayerMenu---------" + tag);
        // isServiceHandle uses the songId field, while the local songId below is read fresh from
        // RoomSongHelper, so the two can differ.
        boolean isServiceHandle = !TextUtils.isEmpty(songId);
        // Publishing is needed only on the current song creator's device.
        if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
            ChatSdkManager.getInstance().setNeedPublish(true);
        } else {
            ChatSdkManager.getInstance().setNeedPublish(false);
        }
        String songId = RoomSongHelper.getSongId();
        WatingPlayKTVData currentSong = ZGKTVPlayerManager.getInstance().getSong(songId);
        // Recitations show the playing state only while isPlaying; the role-based logic and
        // changeViewShow run only for other songs.
        if (currentSong != null && currentSong.getType() == WatingPlayKTVData.ELOCNTE) {
            if (isPlaying) {
                mMusicPlayerMenu.startPlaying(currentSong.getSongName(), RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
            }
        } else {
            ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
            if (lyric != null) {
                //加载歌词
                mMusicPlayerMenu.setLrc(songId, lyric, "switchMusicPlayerMenu");
            }
            //点歌者设置标准音高
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                setStandardPitch();
            }
            String currentSongName = currentSong == null ? "" : currentSong.getSongName();
            // Audience members see playing only with a lyric, a PLAYING SEI state and isPlaying;
            // stage members need lyric, full load and local playback. Otherwise voice0song shows
            // control state and other songs coming soon, neither replacing a score; with no song
            // the menu goes to off or order state.
            if (mUserInfo.isAudience()) {
                if (isServiceHandle) {
                    if (ZGKTVLyricManager.getInstance().getLyric(songId) != null && mKState == ZegoMediaPlayerState.PLAYING.value() && isPlaying) {
                        mMusicPlayerMenu.startPlaying(currentSongName, RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.SHOW_SCORE)
                                mMusicPlayerMenu.controlWheatState(RoomSongHelper.getSongCreatorId() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                        } else {
                            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.SHOW_SCORE)
                                mMusicPlayerMenu.comingSoon(currentSongName);
                        }
                    }
                } else {
                    if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.SHOW_SCORE)
                        mMusicPlayerMenu.offState();
                }
            } else {
                if (isServiceHandle) {
                    // 歌词已有、歌曲加载完成且正在播放
                    if (currentSong != null && currentSong.getLyric() != null
                            && currentSong.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && ZGKTVPlayerManager.getInstance().isPlaying(songId) && isPlaying) {
                        mMusicPlayerMenu.startPlaying(currentSongName, RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID());
                    } else {
                        if (TextUtils.equals(songId, "voice0song")) {
                            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.SHOW_SCORE)
                                mMusicPlayerMenu.controlWheatState(RoomSongHelper.getSongCreatorId() == KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                        } else {
                            if (mMusicPlayerMenu.getState() != ChatMusicPlayMenu.SHOW_SCORE)
                                mMusicPlayerMenu.comingSoon(currentSongName);
                        }
                    }
                } else {
                    mMusicPlayerMenu.orderSong();
                }
            }
            changeViewShow();
        }
    }

    public void changeViewShow() {
        if (mUserInfo != null) {
            // Mic button for stage roles, management buttons for owners and hosts, and the queue
            // button for audience and singers.
            tvMic.setVisibility(mUserInfo.isAudience() ? View.GONE : View.VISIBLE);
            tvMore.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvMuteMic.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvRowWheat.setVisibility(mUserInfo.isHomeOwner() || mUserInfo.isHost() ? View.VISIBLE : View.GONE);
            tvOnStage.setVisibility(mUserInfo.isAudience() || mUserInfo.isSinging() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新点歌列表
     */
    private void updateOrderList(String tag) {
        Logger.d("updateOrderList: " + tag);
        // The current unique ID is captured before the request and compared with the one after the
        // reply, which shows whether the song changed meanwhile.
        String uniqueId = RoomSongHelper.getUniqueId();
        KTVRoomOrderSongManager.getInstance().getOrderSongList(mUserInfo.getUserID(), !mUserInfo.isAudience(), new IGetOrderedSongListCallback() {
            @Override
            public void onGetOrderedSongList(int errorCode, OrderedSongInfo orderedSongInfo) {
                if (errorCode == 0) {
                    String uniqueIdTemp = RoomSongHelper.getUniqueId();
                    WatingPlayKTVData currentSong = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
                    if (currentSong != null) {
                        mMusicPlayerMenu.setSongName(currentSong.getSongName());
                    }
                    //不是当前演唱者，但是正在演唱，需要停止播放
                    if (mUserInfo.isSinging() && (TextUtils.isEmpty(uniqueIdTemp) || !uniqueIdTemp.equals(uniqueId))) {
                        Logger.i("stopTimerTask 666");
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                    }
                    // The owner stops playback when no song is left, restarts an unchanged song
                    // that is not playing, and starts a changed one.
                    if (mUserInfo.isHomeOwner()) {
                        if (TextUtils.isEmpty(uniqueIdTemp)) {
                            Logger.i("stopTimerTask 777");
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                        } else {
                            if (uniqueIdTemp.equals(uniqueId)) {
                                WatingPlayKTVData watingPlayKTVData = ZGKTVPlayerManager.getInstance().getSong(songId);
                                if (watingPlayKTVData != null && watingPlayKTVData.getState() != ZGKTVSongState.PLAYING) {
                                    startPlaySong("updateOrderList+true");
                                }
                            } else {
                                startPlaySong("updateOrderList+false");
                            }
                        }
                    }
                    switchMusicPlayerMenu("updateOrderList");
                }
            }
        });
    }

    /**
     * 演唱中时同步时间并播放歌曲
     */
    private void startPlaySong(String type) {
        Logger.d("startPlaySong:" + type);
        // Only while the performance area is on: a start 3000 ms ahead on the network clock is
        // shared, then playSongAction starts locally with songMillis.
        if (KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() == 1) {
            long netWorkTime = ChatSdkManager.getInstance().getNetworkTime();
            String logTag = "startPlaySong";
            KTVRoomManager.getInstance().syncTime(netWorkTime + 3000, 0, logTag);
            playSongAction(songMillis);
        }
    }

    //歌曲受版权保护更新通知
    @Override
    public void onZGKTVCopyrightedSongUpdate(WatingPlayKTVData watingPlayKTVData) {
        Logger.i("onZGKTVCopyrightedSongUpdate: ");
        // Only an update for the current song changes the shown name and currentSong.
        if (watingPlayKTVData == null || RoomSongHelper.getSongId() == null) return;
        if (RoomSongHelper.getSongId().equals(watingPlayKTVData.getSongID())) {
            mMusicPlayerMenu.setSongName(watingPlayKTVData.getSongName());
            setSongInfo(watingPlayKTVData);

        }
    }

    private void reLoadApi() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            // Success replaces the local user, closes any close prompt and refreshes seats and
            // order list; 80012 and 80002 lead to the close prompt.
            RoomAPI.getUserInfo(mUserInfo.getUserID(), roomInfo.getRoomId(), (errorCode, userInfo) -> {
                        Logger.d("room reLogin, errorCode:" + errorCode);
                        if (errorCode == 0) {
                            if (messageDialog != null) {
                                messageDialog.dismiss();
                                messageDialog = null;
                            }

                            mUserInfo = userInfo;
                            RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
                            pullUserList();
                            updateOrderList("reLoadApi更新");
                        } else if (errorCode == 80012 || errorCode == 80002) {
                            showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                        }
                    }
            );
        }
    }

    private void offStageAdapter() {
        // Resets the quality shown in the grid and for the host and drops all remote samples.
        Logger.d("offStageAdapter: ");
        if (stateGuestAdapter != null)
            stateGuestAdapter.updateGuestPlayQuality(NetworkQuality.UNKNOWN);
        if (mHostMonitorInfo != null) {
            mHostMonitorInfo.setNetworkQuality(NetworkQuality.UNKNOWN);
        }
        mNetworkQualityMap.clear();
    }

    /**
     * 分享
     */
    public void doShare() {
        // Shares the room cover with a link built from the room creator ID and a title naming the
        // creator.
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        String avatar = roomInfo.getCoverImg();
        String share = "https://share.example/#/pages/karaoke/karaoke?user_id=" + roomInfo.getCreatorId();
        String shareTitle = "来" + StringUtils.getStr(roomInfo.getCreatorName()) + "的歌房，一起欢唱吧";
        ShareUtils.shareHtmlToWx(this, avatar, shareTitle, "点击加入我们", share);
        ReportAction.reportAction("ktv_shareRoom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return no data and are ignored. Code 1 refreshes the follow state; both
        // image codes upload the first picked image.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            requestAttentionUser();
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM) {
            Uri uri = Matisse.obtainResult(data).get(0);
            doPublishImage(FileUtils.getRealFilePath(this, uri));
        } else if (requestCode == CHANGE_USER_ICON) {
            Uri uri = Matisse.obtainResult(data).get(0);
            doPublishImage(FileUtils.getRealFilePath(this, uri));
        }
    }

    public void doPublishImage(String fileName) {
        // The file is sent as part image; a reply with a URL is sent as the new cover and, once
        // that request replies, also set in the local room info.
        File file = new File(fileName);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用image
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        new KtvModel().uploadImage(new Callback<GetImageUrl>() {
            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl getImageUrl = response.body();
                if (getImageUrl == null) return;
                RoomAPI.updateRoom("", getImageUrl.getUrl(), (code) -> {
                    KTVRoomManager.getInstance().getRoomInfo().setCoverImg(getImageUrl.getUrl());
                });
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {
                ToastUtil.showCenterToast("图片上传失败");
            }
        }, body);
    }

    @Override
    public void onSongPlayStateChangeInfo(NotifySongPlayStateChangeInfo notifySongPlayStateChangeInfo) {

    }

    @Override
    public void onRoomStateUpdate(ZegoRoomState zegoRoomState) {

    }

    @Override
    public void onRemoteCameraStateUpdate(String s, ZegoRemoteDeviceState zegoRemoteDeviceState) {

    }

    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality zegoNetworkSpeedTestQuality) {

    }

    private void logSwitch() {
        // The server switch sqy_upload_log decides whether logs are uploaded; only the value 1
        // starts zipping.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response == null || response.body() == null) return;
                String body = response.body();
                String string = JSONObject.parseObject(body).getString("sqy_upload_log");
                if (TextUtils.equals("1", string)) {
                    zipLogFile();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };
        new KtvModel().requestSwitch(String.valueOf(PreferenceUtils.getUserId()), "sqy_upload_log", callback);

    }

    private void zipLogFile() {
        // Zips every file of the logger directory into a file at the storage root named with the
        // user ID and a timestamp; once zipped it is uploaded and the logs deleted whether the
        // upload succeeds or fails.
        File loggerFile = new File(Environment.getExternalStorageDirectory(), "logger");
        if (loggerFile.exists() && loggerFile.isDirectory()) {
            File[] files = loggerFile.listFiles();
            if (files != null && files.length > 0) {
                ArrayList<File> files1 = new ArrayList<>(Arrays.asList(files));
                try {

                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                    String zipFileName = "ASQY_" + PreferenceUtils.getUserId() + "_rrj_" + formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".zip";
                    ZipUtils zipUtils = new ZipUtils((zipFile) -> {
                        Callback<String> callback = new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                deleteLog(zipFile);
                                Log.e("ChatRoomActivity", "上传成功");


                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                deleteLog(zipFile);
                                Log.e("ChatRoomActivity", "上传失败");
                            }
                        };
                        uploadLog(callback, setBody(zipFile));
                    });
                    zipUtils.zipFiles(files1, new File(absolutePath + zipFileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * format时间
     */
    public static String formatDate(long date, String format) {
        // Always formats in UTC+8, whatever the device zone. Example: 0 with yyyy-MM-dd_HH-mm-ss
        // gives 1970-01-01_08-00-00.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(new Date(date));
    }

    private static void uploadLog(Callback<String> callback, RequestBody body) {
        // Sends the log body for the current user ID with a fixed client tag.
        RetrofitManager.getRetrofitInstance().create(KtvService.class).uploadLog(
                PreferenceUtils.getUserId(),
                "sqy_android",
                body).enqueue(callback);
    }

    private static RequestBody setBody(File zipFile) {
        // Form upload with the zip file as part logFile.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("logFile",
                        zipFile.getName(),
                        RequestBody.create(MediaType.parse("*"), zipFile))
                .build();
    }

    private void deleteLog(File zipFile) {
        // Deletes the zip, every file in the storage root whose name contains ASQY_, and every
        // file in the logger directory.
        if (zipFile != null) {
            zipFile.delete();
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File file = new File(absolutePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (file1.getName().contains("ASQY_")) {
                    file1.delete();
                }
            }
        }
        File loggerFile = new File(Environment.getExternalStorageDirectory(), "logger");
        if (loggerFile.exists() && loggerFile.isDirectory()) {
            File[] files1 = loggerFile.listFiles();
            if (files1 != null && files1.length > 0) {
                for (File file1 : files1) {
                    file1.delete();
                }
            }
        }
    }
}
