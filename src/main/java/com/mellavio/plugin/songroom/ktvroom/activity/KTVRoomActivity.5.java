package com.mellavio.plugin.songroom.ktvroom.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.XXPermissions;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.ktvroom.EmoationResourcesStore;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ktv.StreamInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import im.zego.common.view.lyric.ZegoLyricLineView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private RecyclerView rvGuestList;
    private RecyclerView rvMessage;
    private TextView dataMessage;
    private TextView dataMessageAudience;
    private TextView cameraOpen;
    private TextView cameraSwitch;
    private IExecuteCallback mIExecuteCallback;
    private int seiCount = 14;
    private int mCurrentPitch = 0;
    private boolean showPitch = false;

    private RoomMessageAdapter stateMessageAdapter;

    private KTVRoomStageGuestAdapter stateGuestAdapter;

    private String songId;

    private MusicPlayerMenu mMusicPlayerMenu;

    private RecyclerView reciteRv;
    private RelativeLayout reciteRlSvgaUp;
    private SVGAImageView reciteSvgaArrowUp;
    private ReciteItemAdapter reciteItemAdapter;
    private ZegoLyricLineView mZegoLyricView;
    private Runnable runnable;
    private UserInfo mUserInfo;
    private int isFollowed;
    private boolean roomOwnerOriginalStreamState = false;
    private boolean isVideoUpTpStage;

    /**
     * 订阅歌曲更新
     */
    private void setSongUpdateListener() {
        songId = RoomSongHelper.getSongId();
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        // Without a cached entry a placeholder song is created and cached under songId; its type
        // follows getPlayContentType(), where 0 gives a ZGKTVCopyrightedSong and any other value
        // an ElocntKTVSongInfo. Only an already cached song is passed to setSongInfo.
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
        // Both paths register this activity, so later updates to the cached song reach it even
        // when only the placeholder exists.
        currentSong.setSongUpdateListener(KTVRoomActivity.this);
        Logger.e("setSongUpdateListener:  " + currentSong.toString());
    }

    /**
     * 初始化服务器回调
     */
    private void initServerCallback() {
        mIExecuteCallback = new IExecuteCallback() {
            @Override
            public void onSuccess(Constants.OperationType operationType) {
                Logger.e("网络回调 onSuccess: " + operationType.toString());
                switch (operationType) {
                    case CLOSE_ROOM:
                        // Only the owner reports state "0" to the server; the response and any
                        // failure are ignored.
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
                        // The room id and cover image are read here, before logoutRoom runs.
                        RoomFinishActivity.startRoomFinishActivity(KTVRoomActivity.this, isFollowed, mUserInfo.getUserID(),KTVRoomManager.getInstance().getRoomInfo().getRoomId(),KTVRoomManager.getInstance().getRoomInfo().getCoverImg());
                        KTVRoomManager.getInstance().logoutRoom();
                        logSwitch();
                        finish();
                        break;
                    case MIC:
                        if (mUserInfo != null) {
                            if (RTCSDKManager.getInstance().isMicMuted()) {
                                if (showPitch) {
                                    ZGKTVPlayerManager.getInstance().pauseScore();
                                }
                                // While muted the current pitch reads 0, and scoring pauses only
                                // when pitch display is on.
                                mCurrentPitch = 0;
                            } else {
                                if (showPitch) {
                                    ZGKTVPlayerManager.getInstance().resumeScore();
                                }
                            }
                        }
                        break;
                    case ON_STAGE:
                        //上麦后
                        if (seiCount < 14) {
                            seiCount = 14;
                        }
                        pullUserList();
                        updateOrderList("上麦后更新");
                        switchMusicPlayerMenu("ON_STAGE");
                        stateGuestAdapter.initUserList();
                        // Non-hosts get role 2 and onstage state 2 before updateMyState runs, so
                        // the republished stream carries the stage role.
                        if (!mUserInfo.isHost()) {
                            mUserInfo.setRole(2);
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
                    case OFF_STAGE:
                        // The owner and the host keep their role and stream when OFF_STAGE
                        // arrives. Only other users are reset to role 1 and republished as
                        // audience.
                        if (!mUserInfo.isHomeOwner() && !mUserInfo.isHost()) {
                            offStageAdapter();
                            Logger.i("stopTimerTask  111");

                            // The timer task is stopped before the player. Singing then falls back
                            // to the room creator's id.
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            switchMusicPlayerMenu("OFF_STAGE");
                            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                            mUserInfo.setRole(1);
                            updateMyState(mUserInfo.getRole(), "下麦后", false);

                        }
                        break;
                    case GET_ONSTAGE_USERS:
                        // mUserInfo is reloaded from RoomUserHelper before onRoomInitSuccess, so
                        // later code sees the refreshed user.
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
                // Error 80012 is handled before the switch, so it shows the leave-room dialog for
                // every operation type.
                if (errorCode == 80012) {
                    showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                } else {
                    switch (operationType) {
                        case OFF_STAGE:
                            if (errorCode == 80012) {
                                showRoomCloseAlertDialog("网络异常", "网络无法连接，请离开房间后再试。");
                            }
                            break;
                        case ON_STAGE:
                            Logger.d("上麦失败: " + errorCode);
                            // The user list is pulled again on any stage failure, so the seats
                            // shown match the server.
                            pullUserList();
                            if (errorCode == 80018) {
                                ToastUtil.showCenterToast("上麦失败，麦位已满");
                            } else {
                                // A user already on stage was switching seats. Only a user who was
                                // not on stage gets the failure toast and NextSong.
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
        // Every call first stops aux playback and any published stream, then republishes according
        // to the role. If none of the branches below matches, the stream stays stopped.
        Log.e("KTVRoomActivity", "用户身份:" + role + "调用方法:" + methodName);
        Log.e("test", " updateMyState  角色" + role + "调用方法:" + methodName + " 上麦= " + startMV);
        mUserInfo.setRole(role);
        RTCSDKManager.getInstance().setUserInfo(mUserInfo);
        RTCSDKManager.getInstance().stopPlayingAux();
        RTCSDKManager.getInstance().stopPublishStream(null, mUserInfo);
        // The branches are checked in order: owner, host, singer, audience. A user that matches
        // more than one is handled by the first match only.
        if (mUserInfo.isHomeOwner()) {
            //房主
            if (!startMV) {
                isVideoUpTpStage = false;
            }
            Log.w("test", " updateMyState  房主状态变更   isVideoUpTpStage= " + isVideoUpTpStage + "  showPitch = " + showPitch+" roomOwnerOriginalStreamState = "+roomOwnerOriginalStreamState);
            // In pitch mode the owner follows isVideoUpTpStage; otherwise the owner's original
            // stream state decides. For example, showPitch=false with
            // roomOwnerOriginalStreamState=true publishes video.
            boolean isVideo = showPitch ? isVideoUpTpStage : roomOwnerOriginalStreamState;
            // Without camera permission video is always forced off. The toast appears only when
            // the owner's original stream wanted video.
            if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
                if(roomOwnerOriginalStreamState){
                    ToastUtil.showLongToast("没有摄像头权限");
                }
                isVideo = false;
            }
            RTCSDKManager.getInstance().startPulishStream(StreamInfo.StreamExtraInfo.generateStreamExtraInfo(isVideo, mUserInfo.getRole(), showPitch), null);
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
            // The host's camera button appears only if the room allows video, this call starts the
            // MV, and pitch mode is on.
            boolean allowVideo = KTVRoomManager.getInstance().getRoomInfo().isAllowVideo() && startMV && showPitch;
            cameraOpen.setVisibility(allowVideo ? View.VISIBLE : View.GONE);
            cameraSwitch.setVisibility(isVideoUpTpStage ? View.VISIBLE : View.GONE);
            cameraOpen.setCompoundDrawablesWithIntrinsicBounds(0, isVideoUpTpStage ? com.mellavio.plugin.R.drawable.ic_ktv_camera_open
                    : com.mellavio.plugin.R.drawable.ic_ktv_camera_close, 0, 0);
            cameraSwitch.setVisibility(isVideoUpTpStage ? View.VISIBLE : View.GONE);
        } else if (mUserInfo.isSinging()) {
            Log.e("test", " updateMyState  演唱者状态变更   isVideoUpTpStage= " + isVideoUpTpStage);
            // A singer always publishes with the pitch flag set, whatever showPitch is, and always
            // starts the MV.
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

            // An audience member stops the individual streams and plays the aux mix instead. The
            // player is stopped only when the MV is not being started.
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
        RTCSDKManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Connection data is cleared on every destroy, whether or not the activity is finishing.
        NetWorkKtvConManager.getInstance().clearData();
        // The global managers are released and the user logged out only when the activity is
        // destroyed without finish() having been called. The close-room path calls logoutRoom
        // itself before finish().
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

    private void initView() {
        // The heartbeat uses mUserInfo, so it must already be set before initView runs.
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
                // Any scroll state change or item click hides the up-arrow hint and stops its
                // animation. The hint is handled only while it is visible.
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
        // The view is reset with a single space, so it starts with no lyric text.
        mZegoLyricView.reset(" ");

    }

    private void initGust() {
        stateGuestAdapter = new KTVRoomStageGuestAdapter();
        //创建布局管理
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        rvGuestList.setLayoutManager(mLayoutManager);
        rvGuestList.setAdapter(stateGuestAdapter);
        ((SimpleItemAnimator) rvGuestList.getItemAnimator()).setSupportsChangeAnimations(false);
        stateGuestAdapter.setOnclickItemListner((position, userInfo) -> {
            // Guests with onstage state 2 go to onstageState; every other state goes to
            // onNotStageState with the position only.
            if (userInfo.getOnstageState() == 2) {
                onstageState(position, userInfo);
            } else {
                onNotStageState(position);
            }
        });
    }

    private void initMessage() {
        stateMessageAdapter = new RoomMessageAdapter();
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(stateMessageAdapter);
        ((SimpleItemAnimator) rvMessage.getItemAnimator()).setSupportsChangeAnimations(false);
        // The welcome line is always the first message. The notice follows it only when it is
        // non-empty.
        stateMessageAdapter.addData(new MessageInfo("欢迎光临"));
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            stateMessageAdapter.addData(new MessageInfo(KTVRoomManager.getInstance().getRoomInfo().getNotice(), 0, "房间公告", null));
        }
    }


}
