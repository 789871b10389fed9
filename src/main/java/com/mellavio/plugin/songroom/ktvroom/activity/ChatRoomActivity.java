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

    private ZegoLyricLineView mLyricView;

    private ChatMusicPlayMenu mMusicPlayerMenu;

    //弹框
    private InviteHostDialog inviteHostDialog;
    private KtvRoomGiftDialog ktvRoomGiftDialog;
    private MessageDialog messageDialog;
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


    private RoomMessageAdapter stateMessageAdapter;
    private ChatRoomStageGuestAdapter stateGuestAdapter;


    private IExecuteCallback mIExecuteCallback;
    private ArrayMap<String, LinkedList<UserDataMonitorInfo>> mNetworkQualityMap; //网络监控集合
    private UserDataMonitorInfo mHostMonitorInfo;

    /**
     * The microphone starts out muted.
     */
    private boolean mIsMicMuted = true;
    private UserInfo mUserInfo;
    WatingPlayKTVData currentSong;
    private UserDataMonitorInfo mMyMonitorInfo = new UserDataMonitorInfo();
    private LinkedList<UserDataMonitorInfo> myNetworkQualityList = new LinkedList<>();
    private long currentProgress = 0;
    private long mNetworkTime;
    private int mKState = 0;
    private int seiCount = 14;
    private HostSEIInfo hostSEIInfo;
    private long lastSEITimeStamp;
    private int mCurrentPitch = 0;
    private long mPlayProgress;
    private String songId;
    private long songMillis;

    private int isFollowed; //是否被关注 0 ：未关注 1：已关注
    private boolean isPlaying = false;

    /**
     * Remaining flower count. -1 means unknown, 0 means none left, and any other value is the
     * number that can still be sent.
     */
    private int ResidueCount = -1;

    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM;
    private final int CHANGE_USER_ICON;
    private final Handler mHandler;
    private Runnable runnable;

    public ChatRoomActivity() {
        REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 7;
        CHANGE_USER_ICON = 8;
        // Runs on the main looper, so orderSong always touches the menu on the UI thread. Every
        // message triggers it, whatever its what or contents. mMusicPlayerMenu is only assigned in
        // initView, so no message may arrive before that.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                mMusicPlayerMenu.orderSong();
                return false;
            }
        });
        // Reads mUserInfo, which is only set in initData. Posting this before initData has run
        // throws a NullPointerException.
        runnable = () -> {
            mNetworkTime = ChatSdkManager.getInstance().getNetworkTime();
            //当前演唱者负责同步网络时间
            if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
                startDataMonitorSync(0L, mNetworkTime, 0L);
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处禁止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room);
        PreferenceUtils.setIsMyself(false);
        BarUtils.transparentStatusBar(ChatRoomActivity.this);
        loadingView = findViewById(R.id_2.loading_view);
        mFlowerDoubleHitButton = findViewById(R.id_2.flower_doublehit_button);
        mContext = this;
        // The RTC listeners are registered before the room login below is requested.
        initRTCSDKListener();
        // Without room info no RTC login is attempted. The login result is only logged.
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
        ConstraintLayout homeOwnerLayout = findViewById(R.id_2.home_owner_layout);
        BarUtils.addMarginTopEqualStatusBarHeight(homeOwnerLayout);
        /*房主相关控件初始化*/
        homeOwnerAvatar = (ImageView) findViewById(R.id_2.home_owner_avatar);
        homeOwnerName = (TextView) findViewById(R.id_2.home_owner_name);
        tvFollow = findViewById(R.id_2.tv_follow);
        exitChatRoom = findViewById(R.id_2.exit_room_chat);
        //房间在线人数
        chatRoomOnline = findViewById(R.id_2.room_online_chat);
        imageGroup = findViewById(R.id_2.image_group);
        //公告
        chatRoomAnnouncement = findViewById(R.id_2.room_announcement_chat);
        //礼物
        roomGift = findViewById(R.id_2.room_gift_chat);
        //mv、歌词
        mMusicPlayerMenu = findViewById(R.id_2.music_player_menu_chat);
        // Unlike onCreate, this dereferences getRoomInfo() without a null check, so room info must
        // already exist when initView runs. Performance status 1 shows the music menu; any other
        // value hides it.
        mMusicPlayerMenu.setVisibility(KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() == 1 ? View.VISIBLE : View.GONE);
        mLyricView = mMusicPlayerMenu.getLyricView();
        /* 底部相关控件初始化*/
        //嘉宾列表
        rvGuestList = this.findViewById(R.id_2.rv_guest_list_chat);
        //按钮
        tvMuteMic = findViewById(R.id_2.tv_mute_mic);
        tvRowWheat = findViewById(R.id_2.tv_row_wheat);
        tvOnStage = findViewById(R.id_2.tv_on_stage);
        rvMessage = this.findViewById(R.id_2.rv_message_list_chat);

        //评论按钮
        tvComment = findViewById(R.id_2.tv_message_chat);
        //麦克风按钮
        tvMic = findViewById(R.id_2.tv_mic_chat);
        tvShare = findViewById(R.id_2.tv_share_chat);
        tvMore = findViewById(R.id_2.tv_more_chat);
        sendFlower = findViewById(R.id_2.send_flower);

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
        // The stored login info is overwritten with the saved user id, nickname and avatar before
        // the UserInfo is built from it.
        loginInfo.setUid(PreferenceUtils.getUserId());
        loginInfo.setNickName(PreferenceUtils.getUserNickName());
        loginInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        // Role 3 is given when the logged-in uid equals the room creator id, otherwise role 1.
        mUserInfo = new UserInfo(loginInfo.getUid(), loginInfo.getNickName(), KTVRoomManager.getInstance().getRoomInfo().getCreatorId() == loginInfo.getUid() ? 3 : 1);
        mUserInfo.setAvatar(PreferenceUtils.getUserAvatarUrl());
        LoginInfoManager.getInstance().heartBeat(mUserInfo.getUserID());
        mMusicPlayerMenu.setUserRole(mUserInfo.getRole());
        ChatSdkManager.getInstance().setUserInfo(mUserInfo);
        Logger.d((mUserInfo.isHomeOwner() ? "房主" : "观众") + loginInfo.getNickName() + loginInfo.getUid() + "进入房间");
        RoomUserHelper.getInstance().setMyUserInfo(mUserInfo);
        upLoadUserList();
        // A song already in progress makes its creator the singer, and the room creator is used
        // otherwise. Flowers are later sent to whoever is set here.
        if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() != null) {
            isPlaying = true;

            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getCreator());
            // Type 2 songs also load their recite content by song id.
            if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getType() == 2) {
                getReciteContent(KTVRoomManager.getInstance().getRoomInfo().getSongInfo().getSongId());
            }
        } else {
            ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        }
        //查询鲜花
        queryFlowerCount();
        requestAttentionUser();


    }

    private void initListener() {
        // Only these views get single-click debouncing, and one handler dispatches on view id. The
        // flower button is not in this list and has its own listener below.
        ClickUtils.applySingleDebouncing(new View[]{tvFollow, chatRoomOnline, exitChatRoom, chatRoomAnnouncement, roomGift,
                tvMuteMic, tvRowWheat, tvOnStage,
                tvComment, tvMic, tvShare, tvMore, mMusicPlayerMenu.getCloseShow(),
                mMusicPlayerMenu.getClickSong(), mMusicPlayerMenu.getIvClickSong(), mMusicPlayerMenu.getChatConsole()}, v -> {
            int viewId = v.getId();
            if (viewId == R.id_2.tv_follow) {
                setFollowed();
            } else if (viewId == R.id_2.room_online_chat) {
                showWaitListDialog(1);
            } else if (viewId == R.id_2.exit_room_chat) {
                //弹框
                showExitDialog();

            } else if (viewId == R.id_2.room_gift_chat) {
                //打赏礼物弹框
                showGiftDialog();
            } else if (viewId == R.id_2.room_announcement_chat) {
                //公告弹框
                showAnnouncement();
            } else if (viewId == R.id_2.tv_mute_mic) {
                //开麦静音
                if (TextUtils.equals("静音", tvMuteMic.getText())) {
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


            } else if (viewId == R.id_2.tv_row_wheat) {
                // The row-wheat and on-stage buttons open the same list, type 2. The online-count
                // button opens type 1.
                showWaitListDialog(2);
            } else if (viewId == R.id_2.tv_on_stage) {
                showWaitListDialog(2);
            } else if (viewId == R.id_2.tv_message_chat) {
                //评论
                CommentDialog commentDialog = new CommentDialog(this, new CommentDialog.onMessageListener() {
                    @Override
                    public void onMessage(String message) {
                        RoomMessageManager.getInstance().sendCommentMessage(message);
                        // Own comments are appended locally after sending, and the list scrolls to
                        // the last item so the new entry is visible.
                        stateMessageAdapter.addData(new MessageInfo(message, mUserInfo.getNickName()));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onSendEmotion(String s) {
                        // A single emotion is still sent and stored as a one-element list.
                        List<String> emotions = new ArrayList<>();
                        emotions.add(s);
                        RoomMessageManager.getInstance().sendEmotionsMessage(emotions);
                        stateMessageAdapter.addData(new MessageInfo(5, emotions, mUserInfo.getNickName()));
                        rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                    }
                });
                commentDialog.show(getSupportFragmentManager(), commentDialog.getTag());
                mPpCommentDialog = commentDialog;
                ReportAction.reportAction("ktv_postComment");

            } else if (viewId == R.id_2.tv_mic_chat) {
                switchMic();
            } else if (viewId == R.id_2.tv_share_chat) {
                //分享
                doShare();
            } else if (viewId == R.id_2.tv_more_chat) {
                //更多
                showMoreDialog();
            } else if (viewId == R.id_2.close_menu) {
                closePerform();
            } else if (viewId == R.id_2.tv_click_song || viewId == R.id_2.iv_click_song) {
                showSongList();
            } else if (viewId == R.id_2.iv_chat_console) {
                adjustEffects();
            }
        });

        sendFlower.setOnClickListener(v -> {
            // -1 means the flower count has not been loaded yet. The first tap only starts the
            // query and does not open the send button. A later tap opens it once the count is
            // known.
            if (ResidueCount == -1) {
                queryFlowerCount();
            } else {
                if (ResidueCount == 0) {
                    ToastUtil.showCenterToast("鲜花数量不足");
                } else {
                    long singerId = ChatSdkManager.getInstance().getSingerId();
                    // An empty or null song creator name falls back to the room creator's name.
                    // The name is captured at tap time and used in the message sent below.
                    String createName = TextUtils.isEmpty(RoomSongHelper.getSongCreatorName()) ? KTVRoomManager.getInstance().getRoomInfo().getCreatorName() :
                            RoomSongHelper.getSongCreatorName();
                    // The listener is replaced on every tap, so only the latest recipient name is
                    // used when a send succeeds.
                    mFlowerDoubleHitButton.setSendFlowerListenter(new FlowerDoubleHitButton.SendFlowerListener() {
                        @Override
                        public void sendFlowerSuccess(int singleNum) {
                            // Subtract what was sent but never go below zero. With 5 left, sending
                            // 3 leaves 2, and sending 7 leaves 0. So ResidueCount stays -1 until
                            // the first query and is never negative after that.
                            ResidueCount = ResidueCount > singleNum ? ResidueCount - singleNum : 0;
                            ToastUtil.showCenterToast("送出鲜花" + singleNum + "朵");

                            // The same text is sent to the room and added to the local list,
                            // because the sender's own message is shown here directly.
                            RoomMessageManager.getInstance().sendMessage("送给" + createName + " \uD83C\uDF39 x" + singleNum, 1, createName, singleNum);
                            stateMessageAdapter.addData(new MessageInfo("送给" + createName + " \uD83C\uDF39 x" + singleNum, 1, mUserInfo.getNickName(), createName, singleNum));
                            rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                            FlowerDialog.getInstance(mContext).showSendFlower(singleNum);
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
        // The picker is dismissed before the invite is sent. The success toast appears only for
        // errorCode 0, and other codes are silent.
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


}
