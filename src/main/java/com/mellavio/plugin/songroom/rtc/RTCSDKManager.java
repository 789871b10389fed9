/*
 * Drives one ZegoExpressEngine for a karaoke room: engine setup and audio tuning, room login with
 * automatic retry, publishing voice or camera on the MAIN channel and accompaniment on AUX, and
 * playing members' streams or the room's mixed stream. Two maps keyed by stream ID hold the room's
 * streams and their video subset; they decide the mixer layout, the publish resolution and which
 * views show. The private event handler keeps the maps current, rebuilds the mixer task when
 * streams change, shares the mix type through room extra info, and turns room messages and sound
 * levels into IRTCEventCallback calls. The code needs init and setUserID before loginRoom, and
 * setUserInfo and setReanderManager before publishing or playing.
 */
package com.mellavio.plugin.songroom.rtc;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.VideoStreamReportRequestBean;
import com.mellavio.plugin.songroom.model.ktv.RoomExtraInfo;
import com.mellavio.plugin.songroom.model.ktv.StreamInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifySongPlayStateChangeInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.callbacks.IMediaPlayerEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.view.KtvRenderManagerView2;

import im.zego.common.util.SystemUtil;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoPublisherSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoRoomSetRoomExtraInfoCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoMixRenderMode;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoSEIType;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamAlignmentMode;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoMixerAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoMixerVideoConfig;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestConfig;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoRoomExtraInfo;
import im.zego.zegoexpress.entity.ZegoSEIConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every public method works on the engine held in mSDKEngine and on the
 * room state kept in the fields below.
 */
public class RTCSDKManager {

    /**
     * Passed as maxMemberCount in the room config that loginRoom builds.
     */
    public static final int MAX_USER_COUNT = 10000000;
    private static final String TAG = RTCSDKManager.class.getSimpleName();
    /**
     * Initialization-on-demand holder: INSTANCE is built once, when getInstance first touches this
     * nested class, with no explicit locking.
     */
    private final static class Holder{
        private final static RTCSDKManager INSTANCE = new RTCSDKManager();
    }
    /**
     * Last values handed to the volume and reverb setters, kept so the getters near the end of the
     * class can report them even while mSDKEngine is null. mHeadphoneMonitorVolumeNum holds the
     * unscaled value, which setLoopBackVolume doubles before passing it to the engine.
     */
    private int mHeadphoneMonitorVolumeNum = 65;
    private int mCaptureVolumeNum = 128;
    private boolean mLoopbackSwitch = false;
    private int mVerbPresetPos = 7;
    private ZegoExpressEngine mSDKEngine = null;

    /**
     * Zego identity used for loginRoom; its userID, the decimal form of the id given to setUserID,
     * is also this client's main stream ID through getMainStreamId.
     */
    private ZegoUser mUserInfo = null;
    /**
     * Held softly, so the login result is delivered only if the callback object has not been
     * reclaimed by the time onRoomStateChanged reports LOGINED or LOGIN_FAILED.
     */
    private SoftReference<IRTCCommonCallback> rtcLoginRoomCallBack;


    /**
     * Set by loginRoom and cleared by logoutRoom; publish methods given a callback refuse to start
     * while it is null, and onRoomStreamUpdate ignores events while it is null.
     */
    private String mRoomID = null;
    /**
     * Remaining automatic re-login attempts after a DISCONNECTED room state with a nonzero error
     * code; onRoomStateUpdate decrements it.
     */
    private int mRetryTime = 3;
    /**
     * Stream ID to StreamInfo for each non-accompaniment stream known in the room, including this
     * client's own MAIN stream while it is published. Entries whose extra info type is
     * VIDEO_STREAM are mirrored in mCurRoomVideoStreams, and both maps have to change together
     * because the mix layout and the publish resolution read the video map's size.
     */
    private final HashMap<String,StreamInfo> mCurRoomAllStreams = new HashMap<>();
    private final HashMap<String,StreamInfo> mCurRoomVideoStreams = new HashMap<>();
    /**
     * Shared buffer for sound-level reports: each level callback clears it, fills it with its own
     * keys and passes this same map object to the listener, so it only ever holds the latest
     * report.
     */
    private final HashMap<String, Float> mUserVolumeMap = new HashMap<>();
    /**
     * App-level profile of the local user, separate from mUserInfo; role checks in publish and mix
     * code dereference it, and the event handler fills it lazily from RoomUserHelper while it is
     * still null.
     */
    private UserInfo userInfo;
    /**
     * ID of the current singer; getMVStreamId builds the accompaniment stream ID from it, and the
     * handler compares it with Long.parseLong(mUserInfo.userID) to decide whether this client
     * rebuilds the mixer task.
     */
    private long mSingerId;
    private boolean mHasFirstLoginRoom = false;
    /**
     * Single listener; addListener replaces any previous one and uninit clears it.
     */
    private IRTCEventCallback mEventCallback;
    private boolean isNeedPublish = false;//是否需要推伴奏流

    /**
     * Supplied by setReanderManager; preview, play, stop and visibility code dereferences it
     * without a null check.
     */
    private KtvRenderManagerView2 videoRenderManager;
    /**
     * Last accompaniment stream added by another member, used as the music input of the mix when
     * this client does not publish its own; set to null when that stream is deleted.
     */
    private ZegoStream curRemoteMVStreamInRoom;
    /**
     * Latest room extra info, either received in onRoomExtraInfoUpdate or built locally in
     * setMixStreamExtraInfo; its room state field records whether the mix carries video.
     */
    private RoomExtraInfo roomExtraInfo;
    /**
     * Single-flight guard for setRoomExtraInfo: false while one request awaits its result; later
     * requests wait in roomExtraInfoTaskQueue and are sent one at a time, oldest first.
     */
    private boolean isCanSetRoomExtrainfo = true;
    private List<RoomExtraInfo> roomExtraInfoTaskQueue = new LinkedList<>();
    private IMediaPlayerEventCallback mMediaPlayerEventCallback;

    private RTCSDKManager() {
    }

    public static RTCSDKManager getInstance(){
        return Holder.INSTANCE;
    }

    public boolean isNeedPublish(){
        return isNeedPublish;
    }

    public void setNeedPublish(boolean needPublish){
        isNeedPublish = needPublish;
    }


    /**
     * Also hands the profile to RoomMessageManager so both hold the same user.
     */
    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
        RoomMessageManager.getInstance().setUserInfo(userInfo);
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * When an engine already exists it is logged out and destroyed, and the new engine is created
     * only inside the destroy completion callback; until that runs, mSDKEngine still refers to the
     * old engine.
     */
    public void init(final Context context) {
        if (ZegoExpressEngine.getEngine() != null) {
            ZegoExpressEngine.getEngine().logoutRoom();
            ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
                @Override
                public void onDestroyCompletion() {
                    creatEngine(context);
                }
            });
        } else {
            creatEngine(context);
        }
    }

    /**
     * preEngineConfig goes first because ZegoExpressEngine.setEngineConfig has to be applied
     * before createEngine for its settings to reach the new engine.
     */
    private void creatEngine(Context context) {
        preEngineConfig(context);
        engineConfig(context);
        Logger.d("RTCSDKManager engineConfig init: ok");
    }


    private void engineConfig(Context context) {
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = 0L;
        profile.appSign = "YOUR_APP_SIGN";
        profile.scenario = ZegoScenario.KARAOKE;
        profile.application = (Application) context.getApplicationContext();
        // Registers mEventHandler as the engine's handler; loginRoom registers it again on each
        // login.
        mSDKEngine = ZegoExpressEngine.createEngine(profile, mEventHandler);
        /*
         * 开启性能监控定时器
         */
        mSDKEngine.startPerformanceMonitor(3000);

        // The AUX channel only carries audio, so its camera stays off.
        mSDKEngine.enableCamera(false,ZegoPublishChannel.AUX);


        /**
         * 开启美颜需要的环境，在创建引擎后调用。
         */
        mSDKEngine.startEffectsEnv();

        // AUX audio is fed from the media player through custom audio IO rather than from the
        // microphone, which lets AUX publish the accompaniment while MAIN carries the singer.
        ZegoCustomAudioConfig audioConfig = new ZegoCustomAudioConfig();
        audioConfig.sourceType = ZegoAudioSourceType.MEDIA_PLAYER;
        mSDKEngine.enableCustomAudioIO(true, audioConfig, ZegoPublishChannel.AUX);
        // This one audio config object is applied to both MAIN and AUX below, so both channels
        // share the preset and codec.
        final ZegoAudioConfig config = new ZegoAudioConfig(ZegoAudioConfigPreset.HIGH_QUALITY);
        config.codecID = ZegoAudioCodecID.LOW3;

        // SEI uses the Zego-defined type; payloads from remote streams arrive in onPlayerRecvSEI.
        ZegoSEIConfig seiConfig = new ZegoSEIConfig();
        seiConfig.type = ZegoSEIType.ZEGO_DEFINED;
        mSDKEngine.setSEIConfig(seiConfig);
        mSDKEngine.setAudioConfig(config, ZegoPublishChannel.MAIN);
        // MAIN starts with the full-width video config; updateVideoResolution later switches
        // between full and narrow width.
        mSDKEngine.setVideoConfig(ZegoVideoConfigFactory.getZegoVideoConfig(), ZegoPublishChannel.MAIN);
        mSDKEngine.setAudioConfig(config, ZegoPublishChannel.AUX);
        RoomMessageManager.getInstance().init();
        Logger.d("init: ZegoExpressEngine.createEngine ");
    }

    private void preEngineConfig(Context context) {
        ZegoEngineConfig engineConfig = new ZegoEngineConfig();
        // The log path is only overridden while external storage is mounted; it then prefers the
        // app's external files directory and falls back to the internal files directory when that
        // is null, and otherwise the engine keeps its default log location.
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            if(context.getExternalFilesDir(null) != null) {
                engineConfig.logConfig.logPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegologs";
            }else {
                engineConfig.logConfig.logPath = context.getFilesDir().getAbsolutePath() + File.separator + "zegologs";
            }
        }
        engineConfig.advancedConfig.put("prefer_play_ultra_source", "1");
        engineConfig.advancedConfig.put("ultra_low_latency", "true");
        engineConfig.advancedConfig.put("enforce_audio_loopback_in_sync", "true");
        engineConfig.advancedConfig.put("prep_high_pass_filter", "false");
        engineConfig.advancedConfig.put("allow_verbose_print_high_frequency_content", "true");
        engineConfig.advancedConfig.put("enable_callback_verbose", "true");

        engineConfig.advancedConfig.put("publish_quality_interval", "500");
        engineConfig.advancedConfig.put("play_clear_last_frame", "true");

        ZegoExpressEngine.setEngineConfig(engineConfig);

        Logger.d("init: ZegoExpressEngine.preEngineConfig ");
    }




    /**
     * Resets volumes, headphone monitoring, echo and noise processing and reverb to fixed values.
     * loginRoom calls it on every login, automatic retries included, so user changes to these
     * settings are overwritten on each reconnect. It calls mSDKEngine directly, so an engine has
     * to exist.
     */
    public void initAudioProcessParams() {
        ZGKTVPlayerManager.getInstance().setPlayVolume(110);
        ZGKTVPlayerManager.getInstance().setPublishVolume(130);
        setCaptureVolume(128);
        setLoopBackVolume(65);
        enableHeadphoneMonitor(false);

        mSDKEngine.enableAEC(true);
        mSDKEngine.enableAGC(true);
        mSDKEngine.enableANS(true);

        mSDKEngine.setAECMode(ZegoAECMode.SOFT);
        mSDKEngine.setANSMode(ZegoANSMode.SOFT);
        mSDKEngine.enableTransientANS(true);
        mSDKEngine.enableHeadphoneMonitor(false);
        // Also sets mVerbPresetPos to 0, so getVerbPresetPos reports 0 after any login instead of
        // the initial 7.
        setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, 0);
    }

    /**
     * 设置自定义音效。
     */
    public void setupCustomAudioEffect() {
        // The ten equalizer bands, indices 0 to 9, get gains from 2.0 to 3.0 below, highest in
        // bands 2 to 6. The engine is used without a null check.
        ZegoReverbAdvancedParam advanceParam = new ZegoReverbAdvancedParam();
        advanceParam.damping = 60.0f;
        advanceParam.reverberance = 60.0f;
        advanceParam.roomSize = 50.0f;
        advanceParam.wetOnly = false;
        advanceParam.wetGain = 2.0f;
        advanceParam.dryGain = 0.5f;
        advanceParam.toneLow = 40.0f;
        advanceParam.toneHigh = 40.0f;
        advanceParam.preDelay = 20.0f;
        advanceParam.stereoWidth = 0.0f;

        mSDKEngine.setReverbAdvancedParam(advanceParam);

        mSDKEngine.setAudioEqualizerGain(0, 2.0f);
        mSDKEngine.setAudioEqualizerGain(1, 2.5f);
        mSDKEngine.setAudioEqualizerGain(2, 3.0f);
        mSDKEngine.setAudioEqualizerGain(3, 3.0f);
        mSDKEngine.setAudioEqualizerGain(4, 3.0f);
        mSDKEngine.setAudioEqualizerGain(5, 3.0f);
        mSDKEngine.setAudioEqualizerGain(6, 3.0f);
        mSDKEngine.setAudioEqualizerGain(7, 2.5f);
        mSDKEngine.setAudioEqualizerGain(8, 2.0f);
        mSDKEngine.setAudioEqualizerGain(9, 2.0f);
    }

    /**
     * This toggle, like enableANS and enableAGC, is skipped without an engine; only the log line
     * is written.
     */
    public void enableAEC(boolean enable) {
        Logger.d("enableAEC :" + enable);
        if (mSDKEngine != null) {
            mSDKEngine.enableAEC(enable);
        }
    }

    public void enableANS(boolean enable) {
        Logger.d("enableANS :" + enable);
        if (mSDKEngine != null) {
            mSDKEngine.enableANS(enable);
        }
    }

    public void enableAGC(boolean enable) {
        Logger.d("enableAGC :" + enable);
        if (mSDKEngine != null) {
            mSDKEngine.enableAGC(enable);
        }
    }

    /**
     * mLoopbackSwitch is updated even without an engine, so isLoopbackSwitch reports the request
     * rather than the engine state.
     */
    public void enableHeadphoneMonitor(boolean enable) {
        Logger.d("enableHeadphoneMonitor :" + enable);
        mLoopbackSwitch = enable;
        if (mSDKEngine != null) {
            mSDKEngine.enableHeadphoneMonitor(enable);
        }
    }

    /**
     * presetPos is only remembered for getVerbPresetPos; the engine receives presetValue alone.
     */
    public void setVerbPresetMode(ZegoReverbPreset presetValue, int presetPos) {
        Logger.d("setVerbPresetMode :" + presetValue);
        mVerbPresetPos = presetPos;
        if (mSDKEngine != null) {
            mSDKEngine.setReverbPreset(presetValue);
        }
    }

    /**
     * 开始网络测速，结果在onNetworkSpeedTestQualityUpdate()中回调
     */
    public void startNetworkMonitor() {
        // Only the uplink is tested, with an expected bitrate of 128; results reach the listener
        // through onNetworkSpeedTestQualityUpdate and errors are only logged. Starting and
        // stopping both assume an engine exists.
        ZegoNetworkSpeedTestConfig testConfig = new ZegoNetworkSpeedTestConfig();
        testConfig.testUplink = true;
        testConfig.expectedUplinkBitrate = 128;
        mSDKEngine.startNetworkSpeedTest(testConfig);
    }

    /**
     * 停止网络测速
     */
    public void stopNetworkMonitor() {
        // Also called at the start of logoutRoom and startPulishStream, so publishing ends any
        // running speed test.
        mSDKEngine.stopNetworkSpeedTest();
    }

    /**
     * 添加回调监听
     */
    public void addListener(IRTCEventCallback listener) {
        mEventCallback = listener;
    }

    /**
     * Republishes the accompaniment on AUX only when isNeedPublish is true, but always rebuilds
     * the mixer task, so a client without its own music still refreshes the mix with the remote
     * accompaniment stream if one is known. userInfo has to be non-null because updateMixStream
     * logs its name.
     */
    public void restartMvStream(String reason, UserInfo userInfo) {
        Log.e("test"," restartMvStream  推伴奏流 isNeedPublish ="+isNeedPublish);
        Logger.d("restartMvStream:---"+reason);
        // Alignment and forceSynchronousNetworkTime match the values startPulishStream and
        // startPublishMV set, so the mixer, which uses ZegoStreamAlignmentMode.TRY, gets MAIN and
        // AUX with the same timing settings.
        mSDKEngine.setStreamAlignmentProperty(1, ZegoPublishChannel.AUX);
        ZegoPublisherConfig config = new ZegoPublisherConfig();
        config.forceSynchronousNetworkTime = 1;
        config.roomID = mRoomID;

        if (isNeedPublish) {
            mSDKEngine.startPublishingStream(getMVStreamId(), config, ZegoPublishChannel.AUX);
        }
        updateMixStream("restartMvStream",userInfo);
    }

    /**
     * The event handler is detached before the engine is destroyed so no callback reaches the
     * fields reset below. mRoomID, mUserInfo, userInfo and the pending extra-info queue are left
     * as they are; loginRoom returns early until init creates a new engine.
     */
    public void uninit() {
        if (mSDKEngine == null) {
            return;
        }
        mEventCallback = null;
        mMediaPlayerEventCallback=null;
        mSDKEngine.setEventHandler(null);
        ZegoExpressEngine.destroyEngine(() -> Logger.d("onDestroyCompletion: "));
        if (videoRenderManager != null) videoRenderManager = null;
        roomExtraInfo=null;
        curRemoteMVStreamInRoom=null;
        mCurRoomAllStreams.clear();
        mCurRoomVideoStreams.clear();
        mSDKEngine = null;
        mUserVolumeMap.clear();
        mHasFirstLoginRoom=false;
        isNeedPublish = false;
    }

    /**
     * The numeric id becomes a decimal string used both as the login user ID and the main stream
     * ID; for example 1234567 gives "1234567".
     */
    public void setUserID(long userId, String userName) {
        mUserInfo = new ZegoUser(String.valueOf(userId), userName);
    }

    /**
     * Changing the singer changes getMVStreamId and which client rebuilds the mix in the handler.
     */
    public void setSingerId(long singerId){
        this.mSingerId=singerId;
    }
    public long getSingerId(){
        return mSingerId;
    }

    /**
     * 登录房间
     */
    public void loginRoom(String roomID, IRTCCommonCallback callback) {
        // With no engine the method returns at once and the callback is never invoked.
        if (mSDKEngine == null) {
            return;
        }
        // Clearing and registering the handler again makes mEventHandler the active handler before
        // login events start.
        mSDKEngine.setEventHandler(null);
        mSDKEngine.setEventHandler(mEventHandler);
        // The microphone is muted on every login, retries included; muteMicphone(false) has to be
        // called afterwards for the user to be heard.
        mSDKEngine.muteMicrophone(true);

        initAudioProcessParams();

        // The retry budget resets on every login; retries issued from onRoomStateUpdate restore
        // the remaining budget afterwards.
        // CONNECTED later sets it to zero.
        mRetryTime = 3;
        if(mSDKEngine == null) {
            callback.onRTCCallback(5000001);
            return;
        }
        // Without setUserID there is no identity to log in with, so the callback receives 5000002
        // and nothing else changes.
        if(mUserInfo == null) {
            callback.onRTCCallback(5000002);
            return;
        }

        // Replaced on every call; the retry path in onRoomStateUpdate saves and restores it so the
        // first caller still receives the login result.
        rtcLoginRoomCallBack = new SoftReference<>(callback);

        // The stream maps are emptied because the room being joined reports its streams again
        // through onRoomStreamUpdate.
        mCurRoomAllStreams.clear();
        mCurRoomVideoStreams.clear();
        mRoomID = roomID;
        RoomMessageManager.getInstance().setRoomId(roomID);
        ZegoRoomConfig config = new ZegoRoomConfig();
        config.maxMemberCount = RTCSDKManager.MAX_USER_COUNT;
        config.isUserStatusNotify = true;
        // Any current room is left before joining the new one.
        mSDKEngine.logoutRoom();
        mSDKEngine.loginRoom(roomID, mUserInfo, config);
        // Sound levels are sampled every 500 ms, driving onCapturedSoundLevelUpdate and
        // onRemoteSoundLevelUpdate until logoutRoom stops the monitor.
        mSDKEngine.startSoundLevelMonitor(500);

        Logger.d("loginRoom: " + roomID);
    }


    private void initQualityManagerProxy(String cycle) {
        SystemUtil.getSystemLanguage();
    }

    /**
     * 登出房间
     */
    public void logoutRoom() {
        if(mSDKEngine == null) {
            return;
        }
        // Any speed test is stopped even when no room is recorded.
        stopNetworkMonitor();
        // Only a recorded room is logged out; the stream maps are emptied with it, and the
        // sound-level monitor below is stopped in either case.
        if(mRoomID != null) {
            mSDKEngine.logoutRoom(mRoomID);
            mRoomID = null;
            mCurRoomAllStreams.clear();
            mCurRoomVideoStreams.clear();
            mHasFirstLoginRoom = false;
        }
        if(mSDKEngine != null) {
            mSDKEngine.stopSoundLevelMonitor();
        }
        Logger.d("logoutRoom: ");
    }

    /**
     * Records the own MAIN stream with the given type in the local maps, sends the same JSON as
     * stream extra info so other members receive it in onRoomStreamExtraInfoUpdate, then rebuilds
     * the mix. A null argument counts as audio and removes the stream from the video map. It needs
     * a live engine and a non-null userInfo.
     */
    public void updatePublishStreamType(StreamInfo.StreamExtraInfo streamExtraInfo) {
        boolean isVideoStream = streamExtraInfo != null && streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
        String extraInfo = JSON.toJSONString(streamExtraInfo);
        ZegoStream zegoStream = new ZegoStream();
        zegoStream.streamID = getMainStreamId();
        zegoStream.extraInfo = extraInfo;
        // The maps are updated before updateMixStream runs below so the new type decides the mixer
        // layout.
        mCurRoomAllStreams.put(zegoStream.streamID, new StreamInfo(zegoStream));

        if (isVideoStream) {
            mCurRoomVideoStreams.put(zegoStream.streamID, new StreamInfo(zegoStream));
        } else {
            mCurRoomVideoStreams.remove(zegoStream.streamID);
        }

        mSDKEngine.setStreamExtraInfo(extraInfo, ZegoPublishChannel.MAIN, new IZegoPublisherSetStreamExtraInfoCallback() {
            @Override
            public void onPublisherSetStreamExtraInfoResult(int errorCode) {
                Log.e("test", "设置流额外信息 " + errorCode);
            }
        });
        updateMixStream("updatePublishStreamType",userInfo);
    }


    /**
     * 开始推流
     */
    public void startPulishStream(StreamInfo.StreamExtraInfo streamExtraInfo, IRTCCommonCallback callback) {
        // The error checks below run only when a callback is given; with a null callback they are
        // skipped entirely and publishing goes ahead.
        stopNetworkMonitor();
        if(callback != null) {
            if (mSDKEngine == null) {
                Logger.d("ERROR_RTC_SDK_NOT_INITIALIZED MAIN");
                callback.onRTCCallback(5000001);
                return;
            }
            if (mUserInfo == null) {
                Logger.d("ERROR_RTC_SDK_INVALID_USERID MAIN");
                callback.onRTCCallback(5000002);
                return;
            }
            if (mRoomID == null) {
                Logger.d("ERROR_RTC_SDK_NOT_IN_ROOM MAIN");
                callback.onRTCCallback(5000003);
                return;
            }
        }
        // forceSynchronousNetworkTime and the MAIN alignment match the AUX settings in
        // startPublishMV.
        ZegoPublisherConfig publisherConfig = new ZegoPublisherConfig();
        publisherConfig.forceSynchronousNetworkTime = 1;
        publisherConfig.roomID = mRoomID;
        mSDKEngine.setStreamAlignmentProperty(1, ZegoPublishChannel.MAIN);


        // A null streamExtraInfo counts as audio only; beauty effects follow the same flag and are
        // reset to default parameters on every publish.
        boolean hasVideoFrame = streamExtraInfo != null && streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
        String extraInfo = JSON.toJSONString(streamExtraInfo);
        mSDKEngine.enableEffectsBeauty(hasVideoFrame); //开启美颜
        mSDKEngine.setEffectsBeautyParam(new ZegoEffectsBeautyParam());//设置默认美颜参数
        // Extra info is attached before publishing starts; only failures are logged.
        mSDKEngine.setStreamExtraInfo(extraInfo, ZegoPublishChannel.MAIN, new IZegoPublisherSetStreamExtraInfoCallback() {
            @Override
            public void onPublisherSetStreamExtraInfoResult(int errorCode) {
                if (errorCode != 0){
                    Logger.e("test", "设置流额外信息 " + errorCode);
                }

            }
        });
        ZegoStream zegoStream = new ZegoStream();
        zegoStream.streamID = getMainStreamId();
        zegoStream.extraInfo = extraInfo;

        // The own stream enters the maps before publishing begins, so the updateMixStream that
        // onPublisherStateUpdate runs on PUBLISHING already includes it with the right type.
        mCurRoomAllStreams.put(zegoStream.streamID, new StreamInfo(zegoStream));// 添加流额外信息到流信息
        if(hasVideoFrame) mCurRoomVideoStreams.put(zegoStream.streamID, new StreamInfo(zegoStream));// 添加流额外信息到流信息
        mSDKEngine.startPublishingStream(getMainStreamId(), publisherConfig, ZegoPublishChannel.MAIN);

        // Camera, preview and video mute follow the type, and each branch also reports the type to
        // the server through RoomAPI, 1 for video and 0 for audio.
        if(hasVideoFrame) {
            resumeVideoStream();
            Log.e("test"," startPulishStream  开始推视频流，开启摄像头  开启预览 、开启视频推流");
        }else{
            pauseVideoStream();
            Log.e("test"," startPulishStream  暂停推视频流，关闭摄像头  开启预览 、禁止视频推流");
        }

        // userInfo is dereferenced here without a check, so setUserInfo has to have been called
        // before publishing; the switch itself only logs.
        switch (userInfo.getRole()){
            case UserInfo.ROLE_SINGER:
                Logger.d("演唱者推人声流");
                break;
            case UserInfo.ROLE_HOME_OWNER:
                Logger.d("房主推人声流");
                break;
            case UserInfo.ROLE_HOST:
                Logger.d("主持人推人声流");
                break;
        }

        // Success is reported as soon as publishing is requested; the real outcome arrives later
        // in onPublisherStateUpdate.
        if(callback != null) {
            callback.onRTCCallback(0);
        }
    }

    /**
     * 停止推流
     */
    public void stopPublishStream(IRTCCommonCallback callback, UserInfo user) {
        // user may be null; it only affects logging.
        if (user != null){

            switch (user.getRole()){
                case UserInfo.ROLE_HOST:
                    Logger.d("主持人"+user.getNickName()+user.getUserID()+"停止推人声流");
                    break;
                case UserInfo.ROLE_HOME_OWNER:
                    Logger.d("房主停止推人声流");
                    break;
            }
        }
        if(mSDKEngine == null) {
            if(callback != null) {
                callback.onRTCCallback(5000001);
            }
            return;
        }
        // The previous type comes from the map entry that startPulishStream or
        // updatePublishStreamType stored for the own stream.
        StreamInfo.StreamExtraInfo lastStreamExtraInfo=null;
        if (mCurRoomAllStreams.containsKey(getMainStreamId())){
            lastStreamExtraInfo = mCurRoomAllStreams.get(getMainStreamId()).streamExtraInfo;//获取之前的extraInfo
        }
        boolean hasVideoFrame = lastStreamExtraInfo != null && lastStreamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;//当前流是否是视频流
        // A video stream is first turned into an audio one: camera and preview stop, the
        // StreamExtraInfo object held in the map is set to AUDIO_STREAM and republished, so other
        // members' handlers can hide its view before the stream ends.
        if (hasVideoFrame){
            //如果是视频流
            pauseVideoStream();
            lastStreamExtraInfo.setType(StreamInfo.StreamExtraInfo.AUDIO_STREAM);//设置为音频流
            String extraInfo = JSON.toJSONString(lastStreamExtraInfo);
            mSDKEngine.setStreamExtraInfo(extraInfo,ZegoPublishChannel.MAIN,new IZegoPublisherSetStreamExtraInfoCallback(){
                @Override
                public void onPublisherSetStreamExtraInfoResult(int errorCode) {
                    Log.e("test", " 停止推视频流,清空流ExtraInfo 信息");
                }
            });
        }
        // Needs videoRenderManager; "camera" is the local preview view bound in resumeVideoStream.
        videoRenderManager.unBindStreamAndView("camera");
        // The overload without a channel stops the main publish channel; AUX is stopped separately
        // by stopPublishMV.
        mSDKEngine.stopPublishingStream();
        // Removing the own entry from both maps keeps later mix layouts and resolution counts from
        // including a stream that no longer exists.
        mCurRoomAllStreams.remove(getMainStreamId());
        mCurRoomVideoStreams.remove(getMainStreamId());
        Log.e("test"," 停止推流 stopPublishingStream  流类型"+hasVideoFrame);

        if(callback != null) {
            callback.onRTCCallback(0);
        }
    }

    /**
     * 开始推伴奏流
     */
    public void startPublishMV(IRTCCommonCallback callback,String reason) {
        // As in startPulishStream, the checks returning 5000001, 5000002 and 5000003 run only when
        // a callback is supplied. Unlike restartMvStream, this publishes whatever isNeedPublish
        // says and does not rebuild the mix itself.
        Logger.d("startPublishMV"+reason);
        if (callback != null) {
            if (mSDKEngine == null) {
                Logger.d("ERROR_RTC_SDK_NOT_INITIALIZED AUX");
                callback.onRTCCallback(5000001);
                return;
            }
            if (mUserInfo == null) {
                Logger.d("ERROR_RTC_SDK_INVALID_USERID AUX");
                callback.onRTCCallback(5000002);
                return;
            }
            if (mRoomID == null) {
                Logger.e("ERROR_RTC_SDK_NOT_IN_ROOM AUX");
                callback.onRTCCallback(5000003);
                return;
            }
        }
        mSDKEngine.setStreamAlignmentProperty(1, ZegoPublishChannel.AUX);
        ZegoPublisherConfig publisherConfig = new ZegoPublisherConfig();
        publisherConfig.forceSynchronousNetworkTime = 1;//true
        publisherConfig.roomID = mRoomID;
        mSDKEngine.startPublishingStream(getMVStreamId(), publisherConfig, ZegoPublishChannel.AUX);
        // The callback gets 0 as soon as publishing is requested.
        if (callback != null){
            callback.onRTCCallback(0);
        }
        Logger.d("startPublishAudio AUX");
    }

    /**
     * The singer ID followed by "_mv", for example singer 1001 gives "1001_mv"; the underscore is
     * what isAccompanyStream detects.
     */
    public String getMVStreamId() {
        return String.format("%s%s", mSingerId, "_mv");
    }

    /**
     * Any ID containing an underscore counts, which covers "_mv" accompaniment IDs and the
     * "ktv_..._mix" mix ID, while purely numeric user stream IDs never match. A null or empty ID
     * throws IllegalArgumentException, which aborts the caller's loop.
     */
    private boolean isAccompanyStream(String streamId){
        if (TextUtils.isEmpty(streamId)) {
            throw new IllegalArgumentException("  streamId 不能为空");
        }
        return streamId.contains("_");
    }


    /**
     * Requires setUserID; the own stream ID is the login user ID.
     */
    public String getMainStreamId() {
        return mUserInfo.userID;
    }



    /**
     * Rebuilds the room's whole mixer task from current state: an optional music input plus one
     * input per entry in mCurRoomAllStreams, all audio except video streams. The task ID and
     * output stream ID both derive from the room creator, so any client that runs this builds the
     * same names. KTVRoomManager must hold room info, and userInfo must be non-null because it is
     * logged.
     */
    private void updateMixStream(String reason, UserInfo userInfo) {
        //根据房间内流生成混流任务并发起
        Logger.d("开始混流任务的地方----"+reason);
        Log.e("test",reason+" 发起了混流  当前用户："+userInfo.getNickName()+" "+userInfo.getUserID());
        ZegoMixerTask mixerTask = new ZegoMixerTask("ktv_mix_task_" + KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        Logger.d("mixerTask:" + mixerTask.getTaskID());
        mixerTask.enableSoundLevel(true);
        mixerTask.setStreamAlignmentMode(ZegoStreamAlignmentMode.TRY);

        //设置流混音参数
        final ZegoMixerAudioConfig config = new ZegoMixerAudioConfig();
        // The mixed audio is stereo at bitrate 128 with the same codec as the published audio.
        config.bitrate = 128;
        config.codecID = ZegoAudioCodecID.LOW3;
        config.channel = ZegoAudioChannel.STEREO;
        mixerTask.setAudioConfig(config);
        //组装用于混流的流：伴奏流 + 房间内各人声流
        ArrayList<ZegoMixerInput> mixerInputList = new ArrayList<>();//k歌房间流的混流

        Logger.d(""+isNeedPublish);

        // The music source is this client's own accompaniment when it publishes one, otherwise the
        // last remote accompaniment seen in onRoomStreamUpdate; with neither, the mix has no music
        // input.
        String musicStreamId=null;
        if (isNeedPublish){
            musicStreamId = getMVStreamId();
        }else{
            if(curRemoteMVStreamInRoom!=null){
                musicStreamId=curRemoteMVStreamInRoom.streamID;
            }
        }

        if (!TextUtils.isEmpty(musicStreamId)){
            mixerInputList.add(new ZegoMixerInput(musicStreamId,ZegoMixerInputContentType.AUDIO,new Rect()));
        }

        Logger.d("publisherMusicInput : "+musicStreamId);
        StreamInfo streamInfo;
        Log.i("test","混流任务集合:"+mCurRoomAllStreams.toString());
        // onRoomStreamUpdate keeps accompaniment streams out of this map, so the loop adds voice
        // and camera streams, including the own MAIN stream while it is published.
        for (String streamId: mCurRoomAllStreams.keySet()) {
            streamInfo = mCurRoomAllStreams.get(streamId);
            boolean isVideoStream= streamInfo.streamExtraInfo != null && streamInfo.streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
            ZegoMixerInput zegoMixerInput = new ZegoMixerInput(streamId,ZegoMixerInputContentType.AUDIO,new Rect());
            // Video inputs fill a 720x720 canvas: one video stream takes the whole frame, and with
            // two the home owner's stream takes the left half, x from 0 to 360, and the other the
            // right half, 360 to 720. With three or more the layout stays the empty Rect given to
            // the constructor.
            if (isVideoStream){
                zegoMixerInput.renderMode = ZegoMixRenderMode.FILL;
                zegoMixerInput.contentType = ZegoMixerInputContentType.VIDEO;
                if (mCurRoomVideoStreams.size() == 1){
                    zegoMixerInput.layout = new Rect(0,0, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
                }

                if (mCurRoomVideoStreams.size() == 2){
                    // streamExtraInfo is non-null here because isVideoStream required it.
                    if (streamInfo.streamExtraInfo.getIdentity() == StreamInfo.StreamExtraInfo.STREAM_IDENTITY_HOME_OWNER){
                        zegoMixerInput.layout = new Rect(0,0,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH / 2, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
                    }else{
                        zegoMixerInput.layout = new Rect(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH / 2,0, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
                    }
                }
            }
            // The sound level ID is the last five characters parsed as an int, for example stream
            // "1234567" gives 34567, mirroring the five-character keys used for captured and
            // remote levels. Shorter IDs get no sound level ID, and a suffix that is not all
            // digits makes parseInt throw NumberFormatException before the task is started.
            int streamLength = streamId.length();
            if (streamLength >=5){
                zegoMixerInput.soundLevelID = Integer.parseInt(streamId.substring(streamLength -5,streamLength));
            }

            mixerInputList.add(zegoMixerInput);

            // The logged type reflects whether any video stream exists, not this input's own type.
            Logger.d(streamId+ "房间内流ID  流类型:" + (mCurRoomVideoStreams.isEmpty()?"AUDIO":"VIDEO"));
        }
        Log.e("test"," 发起混流任务 视频 :"+(mCurRoomVideoStreams.isEmpty() ? "AUDIO" :"VIDEO"));
        mixerTask.setInputList(mixerInputList);


        //设置混流的流名称
        ZegoMixerOutput zegoMixerOutput = new ZegoMixerOutput(getMixStreamID());
        //设置混流输出
        ArrayList<ZegoMixerOutput> zegoMixerOutputList = new ArrayList<>();
        zegoMixerOutputList.add(zegoMixerOutput);
        mixerTask.setOutputList(zegoMixerOutputList);
        //设置混流视频属性
        mixerTask.setVideoConfig(ZegoVideoConfigFactory.getZegoMixerVideoConfig());

        //开启混流任务
        mSDKEngine.startMixerTask(mixerTask, (errorCode, extendedData) -> {
            // The failure branch only logs by role; a failed mixer task is not retried here and
            // room extra info is left untouched.
            if(errorCode != 0 && userInfo != null) {
                switch (userInfo.getRole()){
                    case UserInfo.ROLE_SINGER:
                        Logger.d("演唱者执行混流");
                        break;
                    case UserInfo.ROLE_HOME_OWNER:
                        Logger.d("房主执行混流");
                        break;
                    case UserInfo.ROLE_HOST:
                        Logger.d("主持人执行混流");
                        break;
                }
                Logger.d("startMixerTask 混流失败: errorCode: "+errorCode+" jsonObject:"+extendedData.toString());
            }else{
                Logger.d("startMixerTask: jsonObject:"+extendedData.toString());
            }

            Log.w("test"," 发起混流任务 错误码 : errorCode="+errorCode+" jsonObject :"+extendedData.toString());

            // The video flag is read when the result arrives, so it reflects the video map at that
            // moment rather than when the task was built.
            if (errorCode == 0){
                //混流成功，需要设置混流类型到房间额外信息
                setMixStreamExtraInfo(!mCurRoomVideoStreams.isEmpty());
            }
        });
    }

    /**
     * Records whether the mix carries video in the room state field and sends it as room extra
     * info, creating roomExtraInfo first if needed. When a request is already in flight the shared
     * roomExtraInfo object itself is queued, so when it goes out later it carries whatever state
     * that object has by then, and repeated calls can queue the same object more than once.
     */
    public void setMixStreamExtraInfo(boolean isVideoStreamExtraInfo) {
        if(roomExtraInfo == null){
            roomExtraInfo = new RoomExtraInfo();
        }
        RoomExtraInfo.RoomStateField roomStateField = new RoomExtraInfo.RoomStateField(roomExtraInfo.roomStateField);
        roomStateField.setMixStreamType(isVideoStreamExtraInfo);//更新混流信息
        roomExtraInfo.setRoomStateField(roomStateField);
        Log.e("test","setMixStreamExtraInfo  设置混流 extraInfo ="+roomExtraInfo.roomStateField);
        if (!syncSetRoomExtraInfo(roomExtraInfo)){
            roomExtraInfoTaskQueue.add(roomExtraInfo);
        }
    }

    //是否允许设置额外信息，同一时间只允许调用一次，直到回调执行完毕为止
    private boolean syncSetRoomExtraInfo(RoomExtraInfo roomExtraInfo) {
        // Returning false tells setMixStreamExtraInfo to queue the request.
        if (!isCanSetRoomExtrainfo){
            return false;
        }
        isCanSetRoomExtrainfo = false;
        String extraInfo = JSON.toJSONString(roomExtraInfo);
        Log.e("test"," syncSetRoomExtraInfo  设置混流 extraInfo ="+extraInfo);
        // Stored for mRoomID under the key "roomExtraInfo", the same key onRoomExtraInfoUpdate
        // reads back.
        mSDKEngine.setRoomExtraInfo(mRoomID,"roomExtraInfo",extraInfo,new IZegoRoomSetRoomExtraInfoCallback(){
            @Override
            public void onRoomSetRoomExtraInfoResult(int errorCode) {
                // The guard is released whatever errorCode is, and only the oldest queued entry is
                // sent next, so the queue drains one request per result; a failed update is not
                // retried.
                isCanSetRoomExtrainfo = true;
                if (roomExtraInfoTaskQueue.isEmpty()){
                    return;
                }
                RoomExtraInfo taskExtraInfo = roomExtraInfoTaskQueue.get(0);
                roomExtraInfoTaskQueue.remove(taskExtraInfo);
                syncSetRoomExtraInfo(taskExtraInfo);
            }
        });
        return true;
    }

    /**
     * For example creator 42 gives "ktv_42_mix"; it contains an underscore, so isAccompanyStream
     * also matches it, and onRemoteSoundLevelUpdate skips it by its "_mix" suffix.
     */
    public String getMixStreamID(){
        return "ktv_" + KTVRoomManager.getInstance().getRoomInfo().getCreatorId() + "_mix";
    }

    /**
     * Stops only the AUX channel; userInfo is dereferenced for role logging, so null throws.
     * isNeedPublish and the mixer task are left unchanged here; the handler rebuilds the mix on
     * NO_PUBLISH when this client is the home owner or the singer.
     */
    public void stopPublishMV(UserInfo userInfo) {
        switch (userInfo.getRole()){
            case UserInfo.ROLE_HOST:
                Logger.d("主持人"+userInfo.getNickName()+userInfo.getUserID()+"停止推伴奏流");
                break;
            case UserInfo.ROLE_HOME_OWNER:
                Logger.d("房主停止推伴奏流流");
                break;
        }
        mSDKEngine.stopPublishingStream(ZegoPublishChannel.AUX);
    }

    /**
     * The engine's synchronized network timestamp, or 0 when no time info is available; the engine
     * must exist.
     */
    public long getNetworkTime() {
        ZegoNetworkTimeInfo timeInfo = mSDKEngine.getNetworkTimeInfo();
        if (timeInfo != null) {
            return timeInfo.timestamp;
        }

        return 0;
    }


    /**
     * 停止拉混流
     */
    public void stopPlayingAux() {
        // The view is hidden and unbound before the mix stops; with no engine nothing happens, but
        // whenever an engine exists videoRenderManager has to be set.
        Logger.d("stopPlayingAux"+getMixStreamID());
        Log.e("test"," 停止拉混流");
        if (mSDKEngine != null) {
            videoRenderManager.dismiss(getMixStreamID());
            videoRenderManager.unBindStreamAndView(getMixStreamID());
            mSDKEngine.stopPlayingStream(getMixStreamID());
        }
    }

    /**
     * 开始拉混流
     */
    public void startPlayingAux(UserInfo userInfo) {
        // Audience members hear the room through the mix rather than individual streams; playback
        // is stopped and started again so repeated room extra info updates rebind a fresh view.
        // userInfo must be non-null.
        if (userInfo.isAudience()){
            Logger.d("观众"+userInfo.getNickName()+userInfo.getUserID()+"拉混流");
        }
        stopPlayingAux();//先停止拉混流

        Log.e("test", "拉取混流 用户 "+userInfo.getUserID());
        mSDKEngine.setPlayStreamBufferIntervalRange(getMixStreamID(),-1,-1);
        Log.e("test","  当前正要拉取的混流是视频流："+(roomExtraInfo != null && new RoomExtraInfo.RoomStateField(roomExtraInfo.roomStateField).isVideoMixStream()));
        // Bound at OTHER_LEVEL; whether the view shows video is decided once PLAYING is reported
        // in onPlayerStateUpdate, from the mix type in roomExtraInfo.
        ZegoCanvas canvas = new ZegoCanvas(videoRenderManager.bindStreamToView(getMixStreamID(), KtvRenderManagerView2.OTHER_LEVEL));
        canvas.viewMode = ZegoViewMode.SCALE_TO_FILL;
        mSDKEngine.startPlayingStream(getMixStreamID(), canvas);
    }


    /**
     * The engine receives double the stored value, for example 65 becomes 130, while
     * getHeadphoneMonitorVolumeNum returns the undoubled 65.
     */
    public void setLoopBackVolume(int volume){
        mHeadphoneMonitorVolumeNum = volume;
        if (mSDKEngine != null) {
            mSDKEngine.setHeadphoneMonitorVolume(volume*2);
        }
    }

    /**
     * Stored as given and passed to the engine unchanged.
     */
    public void setCaptureVolume(int volume){
        mCaptureVolumeNum = volume;
        if (mSDKEngine != null) {
            mSDKEngine.setCaptureVolume(volume);
        }
    }



    /**
     * Ignored without an engine; loginRoom mutes the microphone again on each login.
     */
    public void muteMicphone(boolean mute){
        if (mSDKEngine != null){
            mSDKEngine.muteMicrophone(mute);
        }
    }

    /**
     * Reports false when no engine exists.
     */
    public boolean isMicMuted() {
        if(mSDKEngine == null){
            return false;
        }
        return mSDKEngine.isMicrophoneMuted();
    }


    /**
     * Stops preview, mutes published video and turns the camera off on MAIN, hides the local
     * "camera" view, then tells the server this user's stream is audio with flag 0; audio keeps
     * publishing. Needs both the engine and videoRenderManager.
     */
    public void pauseVideoStream(){
        mSDKEngine.stopPreview(ZegoPublishChannel.MAIN);//关闭预览
        mSDKEngine.mutePublishStreamVideo(true,ZegoPublishChannel.MAIN);//停止推视频流
        mSDKEngine.enableCamera(false,ZegoPublishChannel.MAIN);//关闭摄像头
        videoRenderManager.dismiss("camera");

        RoomAPI.notifyStreamVideoUpdate(new VideoStreamReportRequestBean.InputBean(getMainStreamId(),0), new ICommonResponseCallback() {
            @Override
            public void onResponse(int errorCode) {
                Log.w("test", "音频流类型上报 errorCode = " + errorCode);
            }
        });
    }

    /**
     * The resolution is chosen first so the encoder width fits the number of other video streams
     * before the camera starts; then preview is bound to the "camera" view at SECOND_LEVEL, video
     * publishing is unmuted and the server is told the stream is video with flag 1.
     */
    public void resumeVideoStream(){
        updateVideoResolution();
        mSDKEngine.enableCamera(true,ZegoPublishChannel.MAIN);//开启摄像头
        ZegoCanvas canvas = new ZegoCanvas(videoRenderManager.bindStreamToView("camera", KtvRenderManagerView2.SECOND_LEVEL));//设置主播画面预览view
        canvas.viewMode = ZegoViewMode.SCALE_TO_FILL;
        mSDKEngine.startPreview(canvas,ZegoPublishChannel.MAIN);//开启预览
        // The overload without a channel acts on the main publish channel, the same one muted in
        // pauseVideoStream.
        mSDKEngine.mutePublishStreamVideo(false);//允许推视频流
        videoRenderManager.show("camera");

        RoomAPI.notifyStreamVideoUpdate(new VideoStreamReportRequestBean.InputBean(getMainStreamId(),1), new ICommonResponseCallback() {
            @Override
            public void onResponse(int errorCode) {
                Log.w("test", "视频流类型上报 errorCode = " + errorCode);
            }
        });
    }


    public void switchFrontCamera(boolean camera){
        mSDKEngine .useFrontCamera(camera, ZegoPublishChannel.MAIN);
    }

    /**
     * Answered from the local video map, so it is true from a video-type startPulishStream or
     * updatePublishStreamType until stopPublishStream or a change to audio, whatever the camera is
     * doing.
     */
    public boolean isPublishingVideo(){
        return mCurRoomVideoStreams.containsKey(getMainStreamId());
    }


    /**
     * Picks the publish resolution from the number of other video streams: none gives the full
     * 720x720 config, one gives the narrow 360x720 config that matches the half-frame slots in the
     * mix, and two or more leave the current config alone. The config is only replaced when
     * ZegoVideoConfigFactory.equals sees a different width.
     */
    public void updateVideoResolution() {
        int videoStreamCount = getOtherVideoStreamCount();

        if (videoStreamCount == 0){
            //没有其他视频流时使用全宽分辨率
            ZegoVideoConfig config = RTCSDKManager.ZegoVideoConfigFactory.getZegoVideoConfig();
            ZegoVideoConfig lastVideoConfig = mSDKEngine.getVideoConfig(ZegoPublishChannel.MAIN);
            if (!RTCSDKManager.ZegoVideoConfigFactory.equals(lastVideoConfig, config)){
                mSDKEngine.setVideoConfig(config,ZegoPublishChannel.MAIN);
            }
        }

        if (videoStreamCount == 1){
            ZegoVideoConfig config = RTCSDKManager.ZegoVideoConfigFactory.getZegoNarrowVideoConfig();
            ZegoVideoConfig lastVideoConfig = mSDKEngine.getVideoConfig(ZegoPublishChannel.MAIN);
            if (!RTCSDKManager.ZegoVideoConfigFactory.equals(lastVideoConfig, config)){
                mSDKEngine.setVideoConfig(config,ZegoPublishChannel.MAIN);
            }
        }
    }

    /**
     * Leaves out the own stream when present, for example own plus one remote video stream gives 2
     * - 1 = 1.
     */
    private int getOtherVideoStreamCount() {
        return mCurRoomVideoStreams.containsKey(getMainStreamId()) ? (mCurRoomVideoStreams.size() - 1):mCurRoomVideoStreams.size();
    }


    /**
     * Stops every remote member stream in the map, skipping the own stream and any underscore ID;
     * entries stay in the map so startPlayingExistedStreams can restart the same streams. Needs
     * videoRenderManager when an engine exists.
     */
    public void stopPlayingExistedStreams() {
        for (String streamId: mCurRoomAllStreams.keySet()) {
            if(getMainStreamId().equals(streamId) || isAccompanyStream(streamId)) {
                continue;
            }
            if(mSDKEngine != null) {
                videoRenderManager.dismiss(streamId);
                videoRenderManager.unBindStreamAndView(streamId);
                mSDKEngine.stopPlayingStream(streamId);
                Log.e("test","  stopPlayingExistedStreams 停止拉取: "+streamId);
            }
        }
    }

    /**
     * Restarts playback of each remote member stream in the map. The room creator's stream goes to
     * TOP_LEVEL by comparing its ID with the creator ID, whereas onRoomStreamUpdate picks the
     * level from the stream's identity field. Every stream is played; only its view visibility
     * follows the video type.
     */
    public void startPlayingExistedStreams() {
        Logger.d("startPlayingExistedStreams: " + mCurRoomAllStreams.size());
        Log.e("test","  startPlayingExistedStreams: " + mCurRoomAllStreams.size());
        for(Map.Entry<String,StreamInfo> mapEntry  : mCurRoomAllStreams.entrySet()) {
            if(getMainStreamId().equals(mapEntry.getKey()) || isAccompanyStream(mapEntry.getKey())) {
                continue;
            }
            if(mSDKEngine != null) {
                Log.e("test","  startPlayingExistedStreams    拉取streamId : "+mapEntry.getKey());
                boolean isVideoStream = mapEntry.getValue().streamExtraInfo != null && mapEntry.getValue().streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
                // 房主的流用0号view，其他流用2号view
                int viewLevel = mapEntry.getKey().equals(String.valueOf(KTVRoomManager.getInstance().getRoomInfo().getCreatorId()))?KtvRenderManagerView2.TOP_LEVEL:KtvRenderManagerView2.OTHER_LEVEL;
                ZegoCanvas canvas = new ZegoCanvas(videoRenderManager.bindStreamToView(mapEntry.getKey(), viewLevel));
                canvas.viewMode = ZegoViewMode.SCALE_TO_FILL;
                mSDKEngine.setPlayStreamBufferIntervalRange(mapEntry.getKey(),0,30);
                mSDKEngine.startPlayingStream(mapEntry.getKey(), canvas);



                videoRenderManager.setVisibility(mapEntry.getKey(),isVideoStream);// 设置显示或隐藏，不影响拉流
            }
        }
    }

    public int getHeadphoneMonitorVolumeNum() {
        return mHeadphoneMonitorVolumeNum;
    }

    public int getCaptureVolumeNum() {
        return mCaptureVolumeNum;
    }

    public boolean isLoopbackSwitch() {
        return mLoopbackSwitch;
    }

    public int getVerbPresetPos() {
        return mVerbPresetPos;
    }

    /**
     * Mutes all playback output; ignored without an engine.
     */
    public void setMuteSpeaker(boolean mute){
        if (mSDKEngine != null) {
            mSDKEngine.muteSpeaker(mute);
        }
    }

    /**
     * Has to be called before publishing or playing, since those paths use the manager without
     * checks.
     */
    public void setReanderManager(KtvRenderManagerView2 videoRenderManager) {
        this.videoRenderManager = videoRenderManager;
    }


    /**
     * zego 引擎事件回调
     */
    private final IZegoEventHandler mEventHandler = new IZegoEventHandler() {
        // Member count and join or leave updates below are only logged; the listener is not told.
        @Override
        public void onRoomOnlineUserCountUpdate(String roomID, int count) {
            super.onRoomOnlineUserCountUpdate(roomID, count);
            Logger.d("onRoomOnlineUserCountUpdate: " + count);
        }

        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            super.onRoomUserUpdate(roomID, updateType, userList);
            if (updateType == ZegoUpdateType.ADD){
                for (ZegoUser zegoUser : userList) {
                    Logger.d("用户" + zegoUser.userName + "进入了房间");
                }
            }else if (updateType == ZegoUpdateType.DELETE){
                for (ZegoUser zegoUser : userList) {
                    Logger.d("用户" + zegoUser.userName + "退出了房间");
                }
            }
        }

        // SDK call errors only go to the logs.
        @Override
        public void onDebugError(int errorCode, String funcName, String info) {
            super.onDebugError(errorCode, funcName, info);
            //即构API调用异常
            Logger.d("onDebugError-:errorCode:"+errorCode +":funcName:"+funcName);
            Logger.d("onDebugError-:errorCode:"+errorCode +":info:"+info);
            Log.e("test", " 即构API调用异常  errorCode = "+errorCode+"  方法名 = "+funcName+"()    错误信息 : "+info);
        }

        // Publish state drives mixing: when this client is the home owner or the current singer,
        // both NO_PUBLISH and PUBLISHING rebuild the mixer task, for MAIN and AUX alike since the
        // stream ID is not checked. An error code returns before the switch, so a failed publish
        // does not remix. userInfo and mUserInfo are both dereferenced.
        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
            Logger.d("onPublisherStateUpdate: streamID :" + streamID +": state :"+state+": errorCode :"+errorCode);
            Log.e("test", " onPublisherStateUpdate  推流  streamID :" + streamID +": state :"+state+": errorCode :"+errorCode);

            if (errorCode != 0){
                Logger.d("推流状态出错:"+errorCode);
                return;
            }

            switch (state){
                case NO_PUBLISH:
                    Logger.d("没有推流");
                    if(userInfo.isHomeOwner() || mSingerId == Long.parseLong(mUserInfo.userID)){
                        updateMixStream("onPublisherStateUpdate--停止推流",userInfo);
                    }
                    break;
                case PUBLISH_REQUESTING://请求推流
                    Logger.d("正在请求推流");
                    break;
                case PUBLISHING:
                    //推流成功，更新混流
                    Logger.d("正在推流");
                    //更新混流任务
                    if(userInfo.isHomeOwner() || mSingerId == Long.parseLong(mUserInfo.userID)){
                        updateMixStream("onPublisherStateUpdate--正在推流",userInfo);
                    }
                    break;

            }
        }

        // Errors are only logged. When the mix stream reaches PLAYING its view is shown only if
        // room extra info marks the mix as video; member streams get their visibility in
        // onRemoteStreamVideoTypeState instead.
        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
            Logger.d("onPlayerStateUpdate: streamID:" + streamID + "  state:"+state+"  errorCode:"+errorCode);

            Log.e("test", " onPlayerStateUpdate "+streamID+" errorCode:"+errorCode+" 拉流状态 "+state.name());
            if (errorCode != 0){
                Logger.d("拉流状态出错 streamID:"+streamID +" errorCode:"+errorCode);
                Log.e("test","拉流状态失败:  "+streamID +" errorCode:"+errorCode+"    streamID:"+streamID);
                return;
            }
            switch (state){
                case NO_PLAY:
                    Logger.d("未进行拉流");
                    break;
                case PLAY_REQUESTING:
                    Logger.d("正在请求拉流中");
                    break;
                case PLAYING:
                    Logger.d("正在拉流中");
                    Log.e("test", "正在拉流:   " +streamID+"   是否混流:"+streamID.equals(getMixStreamID()));
                    // 如果是混流，检查混流类型，决定是否显示视频
                    if(getMixStreamID().equals(streamID)){
                        // With no roomExtraInfo a null field is passed to RoomStateField, and its
                        // answer still decides visibility.
                        RoomExtraInfo.RoomStateField roomStateField = new RoomExtraInfo.RoomStateField(roomExtraInfo!= null?roomExtraInfo.roomStateField:null);
                        Log.e("test", "正在拉混流类型 "+roomStateField.isVideoMixStream() + "");
                        videoRenderManager.setVisibility(streamID,roomStateField.isVideoMixStream());
                    }
                    break;
            }
        }

        // The first-frame and size callbacks here only call the base implementation.
        @Override
        public void onPublisherRenderVideoFirstFrame(ZegoPublishChannel channel) {
            super.onPublisherRenderVideoFirstFrame(channel);
        }

        @Override
        public void onPublisherCapturedVideoFirstFrame(ZegoPublishChannel channel) {
            super.onPublisherCapturedVideoFirstFrame(channel);
        }

        @Override
        public void onPlayerVideoSizeChanged(String streamID, int width, int height) {
            super.onPlayerVideoSizeChanged(streamID, width, height);
        }

        @Override
        public void onPlayerRenderVideoFirstFrame(String streamID) {
            super.onPlayerRenderVideoFirstFrame(streamID);

        }

        /**
         * 流更新回调
         *
         * @param roomID     流所属房间
         * @param updateType 更新类型
         * @param streamList 流信息列表
         * @param extendedData     额外信息
         */
        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            // Events are ignored without an engine or a room. The listener is called before the
            // maps change, so during that call they still show the state before this update.
            if(mSDKEngine == null) return;
            if(mRoomID == null) return;
            if (mEventCallback != null) {
                mEventCallback.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
            }
            StreamInfo streamInfo;
            for(ZegoStream stream : streamList) {
                Logger.d("onRoomStreamUpdate: : updateType : " + updateType + " : streamID : " + stream.streamID);
                if(updateType == ZegoUpdateType.ADD) {
                    Log.e("test","onRoomStreamUpdate  新增流  streamId="+stream.streamID+" : updateType : " + updateType + "  extraInfo="+stream.extraInfo+"   extend ="+extendedData);


                    //过滤掉伴奏流
                    if (isAccompanyStream(stream.streamID)){
                        // Only the latest accompaniment stream is remembered; it becomes the mix's
                        // music input when this client publishes none, and it is never played on
                        // its own.
                        curRemoteMVStreamInRoom = stream;
                        continue;
                    }

                    // StreamInfo reads the stream's extra info; a stream whose type is not video
                    // goes only into the all-streams map.
                    streamInfo = new StreamInfo(stream);
                    mCurRoomAllStreams.put(stream.streamID, streamInfo);// 添加流额外信息到流信息
                    boolean isVideoStream = streamInfo.streamExtraInfo != null && streamInfo.streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
                    if (isVideoStream){
                        //是视频流，添加进视频流集合
                        mCurRoomVideoStreams.put(stream.streamID,streamInfo);
                    }
                    // userInfo can still be null when the first streams arrive, so it is taken
                    // from RoomUserHelper; if both are null the stream is recorded but not played.
                    if (userInfo == null){
                        userInfo=RoomUserHelper.getInstance().getMyUserInfo();
                    }

                    if (userInfo != null) {

                        // 设置拉流缓冲区间
                        mSDKEngine.setPlayStreamBufferIntervalRange(stream.streamID,0,30);

                        if (!userInfo.isAudience()) {//观众不拉流
                            //为该流设置播放区域
                            ZegoCanvas canvas = new ZegoCanvas(videoRenderManager.bindStreamToView(stream.streamID, (streamInfo.streamExtraInfo != null && streamInfo.streamExtraInfo.getIdentity() == StreamInfo.StreamExtraInfo.STREAM_IDENTITY_HOME_OWNER) ? KtvRenderManagerView2.TOP_LEVEL : KtvRenderManagerView2.OTHER_LEVEL));
                            canvas.viewMode = ZegoViewMode.SCALE_TO_FILL;
                            // Every non-audience client plays the stream whatever its type; the
                            // following onRemoteStreamVideoTypeState call has no previous info, so
                            // a new video stream counts as a change from audio, becomes visible
                            // and, if this client publishes video, resizes its own encoding.
                            mSDKEngine.startPlayingStream(stream.streamID, canvas);
                            //根据流类型更新显示
                            onRemoteStreamVideoTypeState(stream.streamID,streamInfo,null);
                        }
                    }
                } else if (updateType == ZegoUpdateType.DELETE) {
                    //退出的是伴奏流，只清空伴奏流记录
                    if (isAccompanyStream(stream.streamID)){
                        // Deleting the accompaniment only forgets it; the mix drops its music
                        // input at the next rebuild.
                        curRemoteMVStreamInRoom = null;
                        continue;
                    }

                    Log.e("test", "onRoomStreamUpdate  流退出  streamId="+stream.streamID+" : updateType : " + updateType + "  extraInfo="+stream.extraInfo+"   extend ="+extendedData);
                    //流 退出
                    mSDKEngine.stopPlayingStream(stream.streamID);
                    videoRenderManager.unBindStreamAndView(stream.streamID);
                    // Both maps lose the stream so the next mix and resolution decisions no longer
                    // count it.
                    mCurRoomAllStreams.remove(stream.streamID);
                    mCurRoomVideoStreams.remove(stream.streamID);
                }
            }


            // Only the current singer's client rebuilds the mix after stream changes;
            // mUserInfo.userID always parses because setUserID builds it from a long.
            if(mSingerId==Long.parseLong(mUserInfo.userID)){
                Logger.d("当前演唱者userId---"+mSingerId);
                updateMixStream("onRoomStreamUpdate",userInfo);

            }
        }


        @Override
        public void onRoomStreamExtraInfoUpdate(String roomID, ArrayList<ZegoStream> streamList) {
            super.onRoomStreamExtraInfoUpdate(roomID, streamList);
            StreamInfo streamInfo;
            for (ZegoStream stream : streamList) {
                // The previous entry is read before being overwritten so a type change can be
                // detected; streams not seen before are added as well.
                StreamInfo preStreamInfo = mCurRoomAllStreams.get(stream.streamID);
                streamInfo = new StreamInfo(stream);

                Log.e("test","流额外信息更新  onRoomStreamExtraInfoUpdate  流： streamId="+stream.streamID+"  extraInfo="+stream.extraInfo+"  旧额外信息= "+(mCurRoomAllStreams.containsKey(stream.streamID)? mCurRoomAllStreams.get(stream.streamID).zegoStream.extraInfo:" null "));
                mCurRoomAllStreams.put(stream.streamID, streamInfo);// 添加流额外信息到流信息
                boolean isVideoStream = streamInfo.streamExtraInfo != null && streamInfo.streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;

                if (isVideoStream){
                    //如果是视频流，添加进视频流集合
                    mCurRoomVideoStreams.put(stream.streamID,streamInfo);
                }else{
                    mCurRoomVideoStreams.remove(stream.streamID);
                }

                //有用户修改了流类型
                if (!userInfo.isAudience()) {//观众不拉流
                    // Only non-audience clients update views and resolution, and userInfo is
                    // dereferenced without a check; the maps above are updated for every role.
                    onRemoteStreamVideoTypeState(stream.streamID,streamInfo,preStreamInfo);
                }
            }
        }



        /**
         * 判断流类型是否发生了转变，是否需要改变显示流
         * @param streamID 流id
         * @param streamInfo 新流
         * @param oldExtraInfo 原流
         */
        private void onRemoteStreamVideoTypeState(String streamID, StreamInfo streamInfo, StreamInfo oldExtraInfo) {
            // Visibility always follows the new type, while the resolution is recomputed only when
            // the type flips and this client publishes video; for example a remote stream going
            // from audio to video raises the other-video count from 0 to 1 and selects the narrow
            // config.
            boolean isVideoStream = streamInfo.streamExtraInfo != null && streamInfo.streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
            boolean oldIsVideoStream = oldExtraInfo != null && oldExtraInfo.streamExtraInfo != null && oldExtraInfo.streamExtraInfo.getType() == StreamInfo.StreamExtraInfo.VIDEO_STREAM;
            videoRenderManager.setVisibility(streamID,isVideoStream);// 设置显示或隐藏，不影响拉流
            if (oldIsVideoStream != isVideoStream){
                Log.e("test","流 "+streamID+" 类型发生改变");
                if (isPublishingVideo()){
                    //自己在推视频流，则需要修改视频分辨率
                    updateVideoResolution();
                }
            }
        }

        /**
         * 推流质量回调
         * @param streamId 流
         * @param streamQuality 质量监控数据
         */
        @Override
        public void onPublisherQualityUpdate(String streamId, ZegoPublishStreamQuality streamQuality) {
            //推流网络质量回调
            if (mEventCallback != null) {
                // Quality reports, together with the current network time, reach the listener only
                // when one is registered; levels at or above BAD by value are also logged in
                // detail.
                ZegoNetworkTimeInfo networkTimeInfo = mSDKEngine.getNetworkTimeInfo();
                mEventCallback.onPublisherQualityUpdate(streamId, streamQuality, networkTimeInfo);

                if (streamQuality.level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                    Logger.d("streamId:" + streamId+"\n本端至服务端的延迟:"+streamQuality.rtt+"\n丢包率"+streamQuality.packetLostRate+"\n推流质量级别"+streamQuality.level+"\n已发送的总字节数" + streamQuality.totalSendBytes+"\n已发送的音频字节数" + streamQuality.audioSendBytes);
                }
            }
        }


        @Override
        public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
            super.onIMRecvCustomCommand(roomID, fromUser, command);
            // Commands are JSON with an integer "cmd" and a "data" string: cmd 6010 is read as a
            // pre-order update and any cmd at or above KtvRoomMessage.MESSAGE_INVITE_HOST as a
            // MessageInfo. A missing key or malformed JSON raises JSONException, which is caught
            // and printed.
            try {
                Logger.d("onIMRecvCustomCommand:" + command);
                JSONObject mainJson = new JSONObject(command);
                int what = mainJson.getInt("cmd");
                if (what == 6010){
                    String data = mainJson.getString("data");
                    NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyPreOrderUpdateInfo.class);
                    if(mEventCallback != null) {
                        mEventCallback.onPreOrderUpdateInfo(notifyPreOrderUpdateInfo);
                    }
                }else if (what >= KtvRoomMessage.MESSAGE_INVITE_HOST){
                    String data = mainJson.getString("data");
                    MessageInfo messageInfo = HttpRequest.getGson().fromJson(data, MessageInfo.class);
                    if(mEventCallback != null) {
                        mEventCallback.onCustomMessageUpdate(what, messageInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
            super.onIMRecvBarrageMessage(roomID, messageList);
            // Each barrage message is parsed on its own and runtime failures are caught per
            // message, so one bad message does not stop the rest; only its data part reaches the
            // listener.
            if (messageList.size() > 0){
                for (ZegoBarrageMessageInfo zegoBarrageMessageInfo : messageList) {
                    try {
                        KtvRoomMessage ktvRoomMessage = HttpRequest.getGson().fromJson(zegoBarrageMessageInfo.message, KtvRoomMessage.class);
                        if (ktvRoomMessage != null && mEventCallback != null) {
                            mEventCallback.onReceiveBarrageMessage(ktvRoomMessage.data);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
            super.onIMRecvBroadcastMessage(roomID, messageList);
            if (messageList == null || messageList.size() == 0)
                return;

            // Broadcasts are routed by exact cmd values first, so those values win over the range
            // branch at the end; 6006 carries no data read, and a value matching nothing is
            // ignored. A missing key or malformed JSON in one message is caught, and the loop
            // moves on to the next.
            for (ZegoBroadcastMessageInfo zegoBroadcastMessageInfo : messageList) {
                try {
                    Logger.d("onIMRecvBroadcastMessage:" + zegoBroadcastMessageInfo.message);
                    JSONObject mainJson = new JSONObject(zegoBroadcastMessageInfo.message);
                    int what = mainJson.getInt("cmd");
                    if (what == 6002) {
                        String data = mainJson.getString("data");
                        NotifyUserStateUpdateInfo notifyUserStateUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyUserStateUpdateInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onUserStateUpdateNotify(notifyUserStateUpdateInfo);
                        }
                    }else if(what == 6003){
                        String data = mainJson.getString("data");
                        NotifyUserListUpdateInfo notifyUserListUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyUserListUpdateInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onUserListUpdateNotify(notifyUserListUpdateInfo);
                        }
                    }else if (what == 6006){
                        if(mEventCallback != null) {
                            mEventCallback.onRoomCloseNotify();
                        }
                    }else if (what == 6007){
                        String data = mainJson.getString("data");
                        Log.w("test"," 6007 房间状态变更   data = "+data);
                        NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyRoomStateUpdateInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onRoomStateNotify(notifyRoomStateUpdateInfo);
                        }
                    }else if (what == 6008){
                        String data = mainJson.getString("data");
                        NotifyCustomBroadcastInfo notifyCustomBroadcastInfo = HttpRequest.getGson().fromJson(data, NotifyCustomBroadcastInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onCustomBroadCastUpdate(notifyCustomBroadcastInfo);
                        }
                    }else if (what == 6009){
                        String data = mainJson.getString("data");
                        NotifyOrderListUpdateInfo notifyOrderListUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyOrderListUpdateInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onOrderListUpdate(notifyOrderListUpdateInfo);
                        }
                    }else if (what == 6010){
                        String data = mainJson.getString("data");
                        NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo = HttpRequest.getGson().fromJson(data, NotifyPreOrderUpdateInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onPreOrderUpdateInfo(notifyPreOrderUpdateInfo);
                        }
                    }else if (what == 6011){
                        String data = mainJson.getString("data");
                        NotifySongPlayStateChangeInfo notifySongPlayStateChangeInfo = HttpRequest.getGson().fromJson(data, NotifySongPlayStateChangeInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onSongPlayStateChangeInfo(notifySongPlayStateChangeInfo);
                        }
                    }else if (what >= KtvRoomMessage.MESSAGE_INVITE_HOST){
                        String data = mainJson.getString("data");
                        MessageInfo messageInfo = HttpRequest.getGson().fromJson(data, MessageInfo.class);
                        if(mEventCallback != null) {
                            mEventCallback.onCustomMessageUpdate(what, messageInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            // While the microphone is muted the callback returns before touching the map, so no
            // update is sent.
            if(mSDKEngine.isMicrophoneMuted()) return;
            // Cleared before the null check, so a null userID leaves the map empty without
            // notifying the listener.
            mUserVolumeMap.clear();
            // 用userID的后五位作为音量图的key
            if (mUserInfo.userID == null) return;
            // Keyed by the last five characters of the own user ID, for example "1234567" gives
            // "34567", the same scheme as the remote-level keys and the mixer sound level IDs;
            // shorter IDs are used whole.
            int length = mUserInfo.userID.length();
            String viewId = String.valueOf(mUserInfo.userID);
            if (length>=5){
                 viewId = viewId.substring(length - 5, length);
            }
            mUserVolumeMap.put(viewId, soundLevel);
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }

        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevelInfo) {
            // Keys are the integer soundLevelID values assigned in updateMixStream, written back
            // as decimal strings.
            mUserVolumeMap.clear();
            for (Map.Entry<Integer, Float> entry : soundLevelInfo.entrySet()) {
                // 获取Entry对象的键和值
                Integer key = entry.getKey();
                Float value = entry.getValue();
                mUserVolumeMap.put(key.toString(), value);
            }
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
            try {
                // The SEI bytes are turned into a string with the platform default charset and
                // parsed as HostSEIInfo; any exception is caught and discarded.
                HostSEIInfo hostSeiInfo = HttpRequest.getGson().fromJson(new String(data), HostSEIInfo.class);
                if (mEventCallback != null) {
                    mEventCallback.onPlayerRecvSEI(streamID, hostSeiInfo);
                }
            }catch (Exception e){
                e.getStackTrace();
            }
        }

        /**
         * 拉流质量回调
         * @param streamID 流
         * @param playStreamQuality 质量监控数据
         */
        @Override
        public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality playStreamQuality) {
            // Same pattern as publisher quality: forwarded only with a listener, with a detailed
            // log for BAD or worse.
            if (mEventCallback != null) {
                mEventCallback.onPlayerQualityUpdate(streamID, playStreamQuality);
                if ( playStreamQuality.level.value() >=  ZegoStreamQualityLevel.BAD.value()) {
                    Logger.d("streamID:"+streamID+"\n服务端至本端的延迟(rtt):"+ playStreamQuality.rtt+"\n丢包率:"+ playStreamQuality.packetLostRate+"\n端到端延迟:"+ playStreamQuality.peerToPeerDelay +"\n端到端丢包率:"+ playStreamQuality.peerToPeerPacketLostRate + "\n拉流质量级别:"+  playStreamQuality.level+"\n本端接收到数据后到播放的延迟:"+ playStreamQuality.delay +"\n已接收的总字节数，包括音频、视频和 SEI 等:"+ playStreamQuality.totalRecvBytes+"\n已接收的音频字节数:"+ playStreamQuality.audioBreakRate);
                }
            }
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            // Each remote report replaces the whole map; the mix stream is skipped by its "_mix"
            // suffix and member streams are keyed by their last five characters. Accompaniment
            // "_mv" streams are not skipped here.
            mUserVolumeMap.clear();
            for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                // 跳过混流
                if (entry .getKey() .endsWith("_mix")){
                    continue;
                }
                int length = entry.getKey().length();
                String key = entry.getKey();
                if (length>=5){
                    key = key.substring(length - 5, length);
                }
                mUserVolumeMap.put(key, entry.getValue());
            }
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }



        /**
         * 音频路由变化回调
         * @param audioRoute 当前音频输出路由
         */
        @Override
        public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
            Logger.d("onAudioRouteChange: "+audioRoute);
            if (mEventCallback != null) {
                mEventCallback.onAudioRouteChange(audioRoute);
            }
        }

        /**
         * 网络测速质量回调
         * @param quality 质量监控数据
         * @param type 网络测速类型
         */
        @Override
        public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality quality, ZegoNetworkSpeedTestType type) {
            // The test type is dropped; the listener receives only the quality.
            Logger.d("onNetworkSpeedTestQualityUpdate: ");
            if (mEventCallback != null) {
                mEventCallback.onNetworkSpeedTestQualityUpdate(quality);
            }
        }

        @Override
        public void onNetworkSpeedTestError(int errorcode, ZegoNetworkSpeedTestType type) {
            // Speed test errors are only logged.
            Logger.d("onNetworkSpeedTestError: "+errorcode);
        }


        @Override
        public void onNetworkModeChanged(ZegoNetworkMode mode) {
            super.onNetworkModeChanged(mode);
            Logger.d("onNetworkModeChanged: "+mode);
        }


        @Override
        public void onRoomExtraInfoUpdate(String roomID, ArrayList<ZegoRoomExtraInfo> roomExtraInfoList) {
            super.onRoomExtraInfoUpdate(roomID, roomExtraInfoList);
            // Only the "roomExtraInfo" key, the one syncSetRoomExtraInfo writes, is read, and
            // empty values are skipped. When the new room state field equals the stored one the
            // whole method returns, skipping later entries and the audience restart. Otherwise the
            // new value replaces roomExtraInfo and an audience member restarts mix playback; other
            // roles only store it. Parse errors are caught and printed.
            try {
                for (ZegoRoomExtraInfo zegoRoomExtraInfo : roomExtraInfoList) {
                    Log.e("test","  onRoomExtraInfoUpdate "+zegoRoomExtraInfo.key+"  "+zegoRoomExtraInfo.value);
                    if ("roomExtraInfo".equals(zegoRoomExtraInfo.key)) {
                        if (TextUtils.isEmpty(zegoRoomExtraInfo.value)){
                            continue;
                        }
                        RoomExtraInfo newRoomExtraInfo = HttpRequest.getGson().fromJson(zegoRoomExtraInfo.value, RoomExtraInfo.class);
                        if (roomExtraInfo != null && TextUtils.equals(newRoomExtraInfo.roomStateField,roomExtraInfo.roomStateField)){
                            return;
                        }
                        roomExtraInfo = newRoomExtraInfo;
                    }
                }
                // Filled lazily, as in onRoomStreamUpdate.
                if (userInfo == null){
                    userInfo = RoomUserHelper.getInstance().getMyUserInfo();
                }
                Log.e("test","  onRoomExtraInfoUpdate   当前用户角色  userInfo = "+userInfo);
                if (userInfo != null && roomExtraInfo != null){
                    if (userInfo.isAudience()){
                        startPlayingAux(userInfo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 登录房间状态改变回调
         * @param roomID 房间id
         * @param changedReason 房间状态改变原因
         * @param errorCode 错误码
         * @param extendedData 扩展信息
         */
        @Override
        public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason changedReason, int errorCode, JSONObject extendedData) {
            super.onRoomStateChanged(roomID, changedReason, errorCode, extendedData);
            Log.e("test"," onRoomStateChanged  "+changedReason+"   extendedData = "+extendedData.toString());
            // extendedData is dereferenced for the log line above. LOGINED and LOGIN_FAILED answer
            // the pending loginRoom callback once and then drop it; RECONNECTED and every other
            // reason go to the listener instead.
            switch (changedReason){

                case LOGINED:
                    if (rtcLoginRoomCallBack != null && rtcLoginRoomCallBack.get() != null) {
                        rtcLoginRoomCallBack.get().onRTCCallback(0);
                        rtcLoginRoomCallBack = null;
                    }
                    break;
                case RECONNECTED:
                    if (mEventCallback != null) {
                        mEventCallback.onRoomReconnected();
                    }
                    break;
                case LOGIN_FAILED:
                    if (rtcLoginRoomCallBack != null && rtcLoginRoomCallBack.get() != null) {
                        rtcLoginRoomCallBack.get().onRTCCallback(errorCode);
                        rtcLoginRoomCallBack = null;
                    }
                    break;
                default:
                    if (mEventCallback != null) {
                        mEventCallback.onRoomStateChanged(changedReason);
                    }
                    break;
            }
        }

        @Override
        public void onRecvExperimentalAPI(String content) {
            super.onRecvExperimentalAPI(content);
        }

        /**
         * 房间连接状态更新回调
         * @param roomID 房间 Id
         * @param state 房间连接状态
         * @param errorCode 错误码
         * @param extendedData 扩展信息
         */
        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            // Only CONNECTED and DISCONNECTED are acted on; other states are just logged.
            Logger.d("onRoomStateUpdate: "+state+" roomID: "+roomID +" errorCode: "+errorCode + " extendedData: "+extendedData.toString());
            Log.e("test","onRoomStateUpdate: "+state+" roomID: "+roomID +" errorCode: "+errorCode + " extendedData: "+extendedData.toString());

            // With the budget at zero, a disconnect after a successful connection is not retried
            // automatically; only a new loginRoom call restores attempts.
            if (state == ZegoRoomState.CONNECTED) {
                if (mEventCallback != null) {
                    mEventCallback.onRoomStateUpdate(state);
                }
                mRetryTime = 0;
                if (mHasFirstLoginRoom == false) {
                    mHasFirstLoginRoom = true;
                }
            } else if (state == ZegoRoomState.DISCONNECTED) {

                // For this error code the room is logged out first, which clears mRoomID and the
                // stream maps; the retry below still runs when attempts remain.
                if (errorCode == 1002001){
                    logoutRoom();
                }

                // 断开连接时重试登录
                if(errorCode != 0 && mRetryTime-- > 0) {
                    // The test post-decrements: starting from 3, successive failures retry with 2,
                    // 1 and 0 left, and a fourth finds 0, skips the retry and leaves -1. loginRoom
                    // resets the budget to 3 and swaps in a callback reference holding null, so
                    // both are restored right after it returns.
                    int retryLeft = mRetryTime;
                    SoftReference<IRTCCommonCallback> pendingLogin = rtcLoginRoomCallBack;
                    loginRoom(roomID, null);
                    mRetryTime = retryLeft;
                    rtcLoginRoomCallBack = pendingLogin;
                }
            }
        }
        /**
         * 收到首帧视频时回调
         * @param streamID 流id
         */
        @Override
        public void onPlayerRecvVideoFirstFrame(String streamID) {
            super.onPlayerRecvVideoFirstFrame(streamID);
        }

        /**
         * 收到首帧音频时回调
         * @param streamID 流id
         */
        @Override
        public void onPlayerRecvAudioFirstFrame(String streamID) {
            super.onPlayerRecvAudioFirstFrame(streamID);
        }

        /**
         * 远端摄像头状态更新回调
         * @param streamID 流id
         * @param state 远端摄像头状态
         */
        @Override
        public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state) {
            // A remote camera change triggers a resolution check when this client publishes video,
            // then goes to the listener.
            super.onRemoteCameraStateUpdate(streamID, state);
            if (isPublishingVideo()){
                updateVideoResolution();
            }
            if (mEventCallback != null) {
                mEventCallback.onRemoteCameraStateUpdate(streamID, state);
            }
        }

    };

    /**
     * Fixed video sizes shared by publishing and mixing: 720x720 full, 360x720 narrow, 15 fps and
     * bitrate 800, each built on the 360P preset with capture and encode resolution overridden.
     */
    public static class ZegoVideoConfigFactory{
        public final static int VIDEO_WIDTH = 720;
        public final static int VIDEO_HEIGHT = 720;
        public final static int VIDEO_BITRATE = 800;
        public final static int VIDEO_FPS = 15;


        public static ZegoVideoConfig getZegoVideoConfig(){
            ZegoVideoConfig videoConfig = new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_360P);
            videoConfig.setCaptureResolution(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
            videoConfig.setEncodeResolution(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
            videoConfig.setVideoFPS(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_FPS);
            videoConfig.setVideoBitrate(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_BITRATE);
            return videoConfig;
        }

        /**
         * Half width, used when exactly one other video stream shares the mix canvas; it matches
         * the half-frame rectangles in updateMixStream.
         */
        public static ZegoVideoConfig getZegoNarrowVideoConfig(){
            ZegoVideoConfig videoConfig = new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_360P);
            videoConfig.setCaptureResolution(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH/2, RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
            videoConfig.setEncodeResolution(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH/2,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT);
            videoConfig.setVideoFPS(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_FPS);
            videoConfig.setVideoBitrate(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_BITRATE);
            return videoConfig;
        }

        /**
         * The mix output uses the full 720x720 frame at the same fps and bitrate.
         */
        public static ZegoMixerVideoConfig getZegoMixerVideoConfig(){
            return new ZegoMixerVideoConfig(RTCSDKManager.ZegoVideoConfigFactory.VIDEO_WIDTH,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_HEIGHT,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_FPS,RTCSDKManager.ZegoVideoConfigFactory.VIDEO_BITRATE);
        }

        /**
         * Compares only capture and encode widths, which is enough to tell the full 720 and narrow
         * 360 configs apart; height, fps and bitrate are ignored.
         */
        public static  boolean equals(ZegoVideoConfig config1, ZegoVideoConfig config2) {
            return config1.captureWidth == config2.captureWidth && config1.encodeWidth == config2.encodeWidth;
        }
    }
}
