/*
 * Wraps a single ZegoExpressEngine for a karaoke room: creating and configuring the engine,
 * joining and leaving a room, publishing the local voice and accompaniment streams, playing other
 * members' streams, and running a server-side audio mix. Engine callbacks arrive in one event
 * handler that keeps a userId-to-streamId map of remote main streams, turns room JSON messages
 * into typed notifications, and forwards volume, quality and room-state events to a single
 * IRTCEventCallback listener. The expected order is init, then setUserID, then loginRoom, then
 * startPublishAudio or startPublishMV, then logoutRoom and uninit. When the singer ID matches the
 * local user, stream changes rebuild the mix task from that shared map.
 */
package com.mellavio.plugin.songroom.rtc;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.rtc.callbacks.IMediaPlayerEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoSEIType;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamAlignmentMode;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoMixerAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSEIConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// note: dealing with the information related to voice changes during the room,
// such as voice layout, singer's voice, mixed inflow, etc.
// (inflow and outflow, sound layout, voice gain value, soundtrack type, reverberation effect, etc.)

public class ChatSdkManager {

    /**
     * Passed as ZegoRoomConfig.maxMemberCount in loginRoom.
     */
    public static final int MAX_USER_COUNT = 10000000;
    /**
     * Last value given to setLoopBackVolume, kept in the UI's scale; the engine receives twice
     * this number.
     */
    private int mHeadphoneMonitorVolumeNum = 65;
    /**
     * Last capture volume, cached so the getter works even while no engine exists.
     */
    private int mCaptureVolumeNum = 128;
    /**
     * Mirrors the last enableHeadphoneMonitor call so isLoopbackSwitch can report it without
     * asking the engine.
     */
    private boolean mLoopbackSwitch = false;
    /**
     * UI position of the chosen reverb preset, not the preset itself; initAudioProcessParams sets
     * it to 0 on every login.
     */
    private int mVerbPresetPos = 7;

    private ChatSdkManager() {
    }

    /**
     * Returns the one shared instance; every caller works on the same engine, room and stream map.
     */
    public static ChatSdkManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Controls whether restartMvStream publishes the "_mv" stream and whether updateMixStream adds
     * it as a mix input.
     */
    public void setNeedPublish(boolean needPublish) {
        isNeedPublish = needPublish;
    }

    /**
     * Stores the app-level user model, separate from the ZegoUser in mUserInfo, and passes it on
     * to RoomMessageManager as well.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        RoomMessageManager.getInstance().setUserInfo(userInfo);
    }

    private UserInfo userInfo;

    public UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final ChatSdkManager INSTANCE = new ChatSdkManager();
    }

    /**
     * The single listener for forwarded events; every forward checks it for null, so events are
     * dropped while none is set.
     */
    private IRTCEventCallback mEventCallback;

    private IMediaPlayerEventCallback mMediaPlayerEventCallback;

    /**
     * User ID of the current singer; when it equals the local user's ID, publish success and
     * stream changes rebuild the mix task.
     */
    private long mSingerId;

    /**
     * Null before doInit and after uninit; most public methods check it and return early when it
     * is null.
     */
    private ZegoExpressEngine mSDKEngine = null;

    /**
     * Last mix task started, kept so stopMixTask can stop the same task object.
     */
    private ZegoMixerTask mMixerTask;

    /**
     * Local user as the engine knows it, built by setUserID; its userID is also the main stream ID
     * and the base of the "_mv" stream ID.
     */
    private ZegoUser mUserInfo = null;

    private String mRoomID = null;//自家的roomID



    /**
     * Written by onPublisherStateUpdate on every publisher state change.
     */
    private ZegoPublisherState mMyPublisherState = ZegoPublisherState.NO_PUBLISH;

    /**
     * Remaining automatic re-login attempts; loginRoom sets it to 3, a CONNECTED state sets it to
     * 0, and onRoomStateUpdate counts it down on failed disconnects.
     */
    private int mRetryTime = 3;

    /**
     * Holds only remote main streams, whose IDs contain no underscore; it is cleared on login and
     * logout and read to build mix inputs and to stop or restart playback.
     */
    private final HashMap<Long, String> mUserStreamIDMap = new HashMap<>();//对方的流ID map<userId,streamId>


    /**
     * Reused by all three sound-level callbacks, each of which clears and refills it, so each
     * delivery holds the levels of one source only.
     */
    private final HashMap<String, Float> mUserVolumeMap = new HashMap<>();

    private boolean mHasFirstLoginRoom = false;

    private boolean isNeedPublish = false;

    /**
     * If an engine already exists it is logged out and destroyed first, and doInit runs only in
     * the destroy completion callback, so no new engine is created while the old one is still
     * being torn down.
     */
    public void init(Context context) {


        if (ZegoExpressEngine.getEngine() != null) {
            ZegoExpressEngine.getEngine().logoutRoom();
            ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
                @Override
                public void onDestroyCompletion() {
                    doInit(context);
                }
            });

        } else {
            doInit(context);
        }

    }

    /**
     * preEngineConfig runs first so setEngineConfig is applied before engineConfig calls
     * createEngine.
     */
    public void doInit(Context context) {
        preEngineConfig(context);

        engineConfig(context);
    }

    /**
     * Creates the engine with mEventHandler attached, then sets it up for audio only: cameras off
     * on both channels, and the AUX channel fed by the media player so the accompaniment is
     * published there next to the voice on MAIN.
     */
    private void engineConfig(Context context) {

        ZegoEngineProfile profile = new ZegoEngineProfile();


        profile.appID = 0L;
        profile.appSign = "YOUR_APP_SIGN";
        profile.scenario = ZegoScenario.KARAOKE;
        profile.application = (Application) context.getApplicationContext();
        // The profile uses the karaoke scenario and the application context, so the engine does
        // not hold on to an Activity.
        mSDKEngine = ZegoExpressEngine.createEngine(profile, mEventHandler);

//        开始性能监控，时间间隔3000ms
        mSDKEngine.startPerformanceMonitor(3000);

        // Both the main and the auxiliary channel are audio-only.
        mSDKEngine.enableCamera(false);
        mSDKEngine.enableCamera(false, ZegoPublishChannel.AUX);

        ZegoCustomAudioConfig customConfig_aux = new ZegoCustomAudioConfig();
        customConfig_aux.sourceType = ZegoAudioSourceType.MEDIA_PLAYER;
        // Custom audio IO on AUX with source MEDIA_PLAYER makes the AUX stream carry player output
        // instead of the microphone.
        mSDKEngine.enableCustomAudioIO(true, customConfig_aux, ZegoPublishChannel.AUX);


        // The same config object is applied to both channels below, so voice and accompaniment
        // share one preset and codec.
        ZegoAudioConfig audioConfig = new ZegoAudioConfig(ZegoAudioConfigPreset.HIGH_QUALITY);
        audioConfig.codecID = ZegoAudioCodecID.LOW3;


        // ZEGO_DEFINED SEI is what onPlayerRecvSEI receives and parses into HostSEIInfo.
        ZegoSEIConfig seiConfig = new ZegoSEIConfig();
        seiConfig.type = ZegoSEIType.ZEGO_DEFINED;
        mSDKEngine.setSEIConfig(seiConfig);

        mSDKEngine.setAudioConfig(audioConfig, ZegoPublishChannel.MAIN);
        mSDKEngine.setAudioConfig(audioConfig, ZegoPublishChannel.AUX);

        ZGKTVCopyrightedMusicManager.getInstance().init(mSDKEngine, code -> {
            if (code == 0) {
                Logger.e("ZGKTVCopyrightedMusicManager init success");
            }
        });

        RoomMessageManager.getInstance().init();

    }

    /**
     * Builds the engine config: the log folder path and a set of advanced key/value switches for
     * low-latency playback, loopback timing and 500 ms quality reports.
     */
    private void preEngineConfig(Context context) {
        ZegoEngineConfig engineConfig = new ZegoEngineConfig();
        String sdcardState = Environment.getExternalStorageState();

        // A log path is set only when external storage is mounted; it falls back to the internal
        // files dir if getExternalFilesDir returns null, and when storage is not mounted the
        // engine's own default is left in place.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            if (context.getExternalFilesDir(null) != null) {
                engineConfig.logConfig.logPath = context.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "zegologs";
            } else {
                engineConfig.logConfig.logPath = context.getFilesDir().getAbsolutePath()
                        + File.separator + "zegologs";
            }
        }

        engineConfig.advancedConfig.put("prefer_play_ultra_source", "1");
        engineConfig.advancedConfig.put("ultra_low_latency", "true");
        engineConfig.advancedConfig.put("enforce_audio_loopback_in_sync", "true");
        engineConfig.advancedConfig.put("prep_high_pass_filter", "false");
        engineConfig.advancedConfig.put("allow_verbose_print_high_frequency_content", "true");
        engineConfig.advancedConfig.put("enable_callback_verbose", "true");
        // These intervals make onPublisherQualityUpdate and onPlayerQualityUpdate fire about every
        // 500 ms.
        engineConfig.advancedConfig.put("publish_quality_interval", "500");
        engineConfig.advancedConfig.put("play_quality_interval", "500");

        engineConfig.advancedConfig.put("audio_loopback_after_prep", "true");

        ZegoExpressEngine.setEngineConfig(engineConfig);


    }

    /**
     * Called by loginRoom on each login, so every room entry starts from these volumes and
     * processing settings even if the user changed them in a previous room.
     */
    public void initAudioProcessParams() {
        ZGKTVPlayerManager.getInstance().setPlayVolume(110);
        ZGKTVPlayerManager.getInstance().setPublishVolume(130);

        setCaptureVolume(128);

        // Stored as 65, so the engine gets 130 as headphone monitor volume.
        setLoopBackVolume(65);


        // Going through the wrapper also sets mLoopbackSwitch to false; the direct engine call
        // further down turns monitoring off again without touching that field.
        enableHeadphoneMonitor(false);

        mSDKEngine.enableAEC(true);

        mSDKEngine.enableAGC(true);

        mSDKEngine.enableANS(true);

        // Echo cancellation and noise suppression are switched on above and given soft modes here,
        // plus transient noise suppression.
        mSDKEngine.setAECMode(ZegoAECMode.SOFT);

        mSDKEngine.setANSMode(ZegoANSMode.SOFT);

        mSDKEngine.enableTransientANS(true);

        mSDKEngine.enableHeadphoneMonitor(false);

        // Also resets the stored reverb UI position to 0.
        setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, 0);

    }

    /**
     * Applies one fixed reverb setup and ten equalizer band gains (band indexes 0 to 9) to the
     * engine; it needs an existing engine and does not change the cached volume or preset fields.
     */
    public void setupCustomAudioEffect() {

        ZegoReverbAdvancedParam zegoReverbAdvancedParam = new ZegoReverbAdvancedParam();


        zegoReverbAdvancedParam.damping = 60;

        zegoReverbAdvancedParam.reverberance = 60;

        zegoReverbAdvancedParam.roomSize = 50;

        zegoReverbAdvancedParam.wetOnly = false;

        zegoReverbAdvancedParam.wetGain = 2;

        zegoReverbAdvancedParam.dryGain = 0.5f;

        zegoReverbAdvancedParam.toneLow = 40;

        zegoReverbAdvancedParam.toneHigh = 40;

        zegoReverbAdvancedParam.preDelay = 20;

        zegoReverbAdvancedParam.stereoWidth = 0;

        // The advanced reverb parameters are set as one block after all fields are filled.
        mSDKEngine.setReverbAdvancedParam(zegoReverbAdvancedParam);

        mSDKEngine.setAudioEqualizerGain(0, 2);

        mSDKEngine.setAudioEqualizerGain(1, 2.5f);

        mSDKEngine.setAudioEqualizerGain(2, 3);
        mSDKEngine.setAudioEqualizerGain(3, 3);
        mSDKEngine.setAudioEqualizerGain(4, 3);
        mSDKEngine.setAudioEqualizerGain(5, 3);
        mSDKEngine.setAudioEqualizerGain(6, 3);
        mSDKEngine.setAudioEqualizerGain(7, 2.5f);
        mSDKEngine.setAudioEqualizerGain(8, 2);
        mSDKEngine.setAudioEqualizerGain(9, 2);


    }

    /**
     * The three toggles below only log and pass the flag through to the engine; nothing is stored,
     * so there are no getters for them.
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
     * The flag is stored before the engine check, so isLoopbackSwitch reflects the request even
     * when no engine exists yet.
     */
    public void enableHeadphoneMonitor(boolean enable) {
        Logger.d("enableHeadphoneMonitor :" + enable);
        mLoopbackSwitch = enable;
        if (mSDKEngine != null) {
            mSDKEngine.enableHeadphoneMonitor(enable);
        }
    }

    /**
     * Stores the caller's position and applies the preset; the two are not checked against each
     * other.
     */
    public void setVerbPresetMode(ZegoReverbPreset preset, int position) {
        Logger.d("setVerbPresetMode :" + preset);
        mVerbPresetPos = position;
        if (mSDKEngine != null) {
            mSDKEngine.setReverbPreset(preset);
        }
    }

    /**
     * Single engine event handler: it keeps the stream map, turns room messages into typed
     * notifications, and forwards results to mEventCallback; it is attached at createEngine and
     * set again in loginRoom.
     */
    private final IZegoEventHandler mEventHandler = new IZegoEventHandler() {

        //房间用户相关回调（ZegoUpdateType：枚举类型，分别代表新增用户和删除用户）
        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            super.onRoomUserUpdate(roomID, updateType, userList);

            // Joins and leaves are only logged; the list of members on mic comes from stream
            // updates and server commands instead.
            if (updateType == ZegoUpdateType.ADD) {
                for (ZegoUser s : userList) {
                    Logger.d("用户" + s.userName + "进入了房间");
                }
            } else if (updateType == ZegoUpdateType.DELETE) {
                for (ZegoUser s : userList) {
                    Logger.d("用户" + s.userName + "退出了房间");
                }
            }
        }

        @Override
        public void onDebugError(int errorCode, String funcName, String info) {
            super.onDebugError(errorCode, funcName, info);
            Logger.d("onDebugError-" + ":errorCode:" + errorCode + ":funcName:" + funcName + ":info:" + info);
        }

        @Override
        public void onEngineStateUpdate(ZegoEngineState zegoEngineState) {
            super.onEngineStateUpdate(zegoEngineState);
            Logger.d("onEngineStateUpdate:" + zegoEngineState.value());
        }

        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState zegoPublisherState, int errorCode, JSONObject extendedData) {
            Logger.d("onPublisherStateUpdate: " + "streamID :" + streamID + ": state :" + zegoPublisherState + ": errorCode :" + errorCode);
            mMyPublisherState = zegoPublisherState;
            if (zegoPublisherState == ZegoPublisherState.PUBLISHING) {
                //我是演唱者,如果我音频推流成功之后开启混流
                if (mSingerId == Long.parseLong(mUserInfo.userID)) {
                    updateMixStream("onPublisherStateUpdate", userInfo);
                }
            }
        }

        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState zegoPlayerState, int errorCode, JSONObject extendedData) {
            Logger.d("onPlayerStateUpdate: streamID:" + streamID + "  state:" + zegoPlayerState + "  errorCode:" + errorCode);
            // Errors are only logged; no replay is attempted here.
            if (errorCode != 0) {
                Logger.d("拉流状态出错 streamID:" + streamID + " errorCode:" + errorCode);
            } else {
                switch (zegoPlayerState) {
                    case PLAYING:
                        Logger.d("正在拉流中");
                        break;
                    case PLAY_REQUESTING:
                        Logger.d("正在请求拉流中");
                        break;
                    case NO_PLAY:
                        Logger.d("未进行拉流");
                        break;
                    default:
                        break;
                }
            }
        }

        //房间中的流相关回调（ZegoUpdateType：枚举类型，代表流的新增和删除）
        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            if (mSDKEngine == null) return;
            if (mRoomID == null) return;

            for (ZegoStream stream : streamList) {
                Logger.d("onRoomStreamUpdate: : updateType : " + updateType + " : streamID : " + stream.streamID);
                if (updateType == ZegoUpdateType.ADD) {
                    String streamId = stream.streamID;
                    // Stream IDs with an underscore, such as "10086_mv" or the "_mix" output, are
                    // skipped, so only members' main voice streams are played and tracked.
                    if (!streamId.contains("_")) {//不含mv流，即只有房间内主要流
                        //是AUDIENCE  startPlaying  设置拉流缓存级别
                        if (RoomUserHelper.getInstance().getMyUserInfo()!=null){
                            // Members who are not audience play each voice stream with a fixed 30
                            // to 30 ms buffer for low delay, while audience members play the
                            // single mix stream instead.
                            if (!RoomUserHelper.getInstance().getMyUserInfo().isAudience()){
                                mSDKEngine.setPlayStreamBufferIntervalRange(stream.streamID, 30, 30);
                                mSDKEngine.startPlayingStream(stream.streamID, new ZegoCanvas(null));
                            }else{
                                startPlayingAux(userInfo);
                            }
                        }

                        // The stream is recorded even when the local user's info is not yet known,
                        // so startPlayingExistedStreams can play it later.
                        mUserStreamIDMap.put(Long.parseLong(stream.user.userID), stream.streamID);
                    }
                } else if (updateType == ZegoUpdateType.DELETE) {
                    String streamId = stream.streamID;
                    if (!streamId.contains("_")) {//不含mv流，即只有房间内主要流
                        // Mirrors the add path: audience members never played the main stream, so
                        // only others stop it; the map entry is removed in both cases.
                        if (RoomUserHelper.getInstance().getMyUserInfo() != null
                                && !RoomUserHelper.getInstance().getMyUserInfo().isAudience()) {
                            mSDKEngine.stopPlayingStream(stream.streamID);
                        }
                        //移除已经下麦的人流
                        mUserStreamIDMap.remove(Long.parseLong(stream.user.userID));
                    }
                }
            }

            // Runs after each update batch, even one that only held "_mv" streams, so the singer's
            // mix input list always follows the current map.
            if (mSingerId == Long.parseLong(mUserInfo.userID)) {
                Logger.d("当前演唱者userId---" + mSingerId);
                updateMixStream("onRoomStreamUpdate", userInfo);
            }

        }

        //本地推流质量回调
        @Override
        public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality zegoPublishStreamQuality) {

            // Quality is forwarded only while a listener is set, together with the engine's
            // network time, and a BAD-or-worse level is also logged.
            if (mEventCallback != null) {
                ZegoNetworkTimeInfo networkTimeInfo = mSDKEngine.getNetworkTimeInfo();
                mEventCallback.onPublisherQualityUpdate(streamID, zegoPublishStreamQuality, networkTimeInfo);
                if (zegoPublishStreamQuality.level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                    Logger.d("streamId:" + streamID
                            + "\n本端至服务端的延迟:" + zegoPublishStreamQuality.rtt
                            + "\n丢包率" + zegoPublishStreamQuality.packetLostRate
                            + "\n推流质量级别" + zegoPublishStreamQuality.level
                            + "\n已发送的总字节数" + zegoPublishStreamQuality.totalSendBytes
                            + "\n已发送的音频字节数" + zegoPublishStreamQuality.audioSendBytes
                    );
                }
            }
        }


        /**
         * 房间自定义命令回调
         */
        @Override
        public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
            super.onIMRecvCustomCommand(roomID, fromUser, command);
            try {
                Logger.d("onIMRecvCustomCommand:" + command);
                JSONObject jsonObject = new JSONObject(command);
                int cmd = jsonObject.getInt("cmd");
                if (cmd == 6005) {//麦位列表变更
                    NotifyUserStateUpdateInfo notifyUserStateUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyUserStateUpdateInfo.class);
                    if (mEventCallback != null) {
                        mEventCallback.onRowWheatListUpdateNotify(notifyUserStateUpdateInfo);
                    }
                } else if (cmd == 6010) {
                    NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyPreOrderUpdateInfo.class);
                    if (mEventCallback != null) {
                        mEventCallback.onPreOrderUpdateInfo(notifyPreOrderUpdateInfo);
                    }
                } else if (cmd >= KtvRoomMessage.MESSAGE_INVITE_HOST) {
                    MessageInfo messageInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), MessageInfo.class);
                    if (mEventCallback != null) {
                        mEventCallback.onCustomMessageUpdate(cmd, messageInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
            super.onIMRecvBarrageMessage(roomID, messageList);
            // Each barrage message is the JSON form of a KtvRoomMessage, and only its data part
            // reaches the listener.
            if (messageList.size() > 0) {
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

            // Broadcasts carry server notices as JSON with an integer "cmd" and, for most
            // commands, a "data" payload mapped by Gson to the matching notify type.
            if (messageList == null || messageList.size() == 0) {
                return;
            }

            for (ZegoBroadcastMessageInfo zegoBroadcastMessageInfo : messageList) {
                // The try sits inside the loop, so a malformed message skips only itself.
                try {
                    Logger.d("onIMRecvBroadcastMessage:" + zegoBroadcastMessageInfo.message);
                    JSONObject jsonObject = new JSONObject(zegoBroadcastMessageInfo.message);
                    int cmd = jsonObject.getInt("cmd");
                    if (cmd == 6002) {//用户状态变更
                        NotifyUserStateUpdateInfo notifyUserStateUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyUserStateUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onUserStateUpdateNotify(notifyUserStateUpdateInfo);
                        }
                    } else if (cmd == 6003) {//房间用户列表变更
                        NotifyUserListUpdateInfo notifyUserListUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyUserListUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onUserListUpdateNotify(notifyUserListUpdateInfo);
                        }
                    } else if (cmd == 6005) {//麦位列表变更
                        NotifyUserStateUpdateInfo notifyUserStateUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyUserStateUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onRowWheatListUpdateNotify(notifyUserStateUpdateInfo);
                        }
                    } else if (cmd == 6006) {//房间关闭
                        if (mEventCallback != null) {
                            mEventCallback.onRoomCloseNotify();
                        }
                    } else if (cmd == 6007) {//房间状态更新
                        NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyRoomStateUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onRoomStateNotify(notifyRoomStateUpdateInfo);
                        }
                    } else if (cmd == 6008) {//自定义广播
                        NotifyCustomBroadcastInfo notifyCustomBroadcastInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyCustomBroadcastInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onCustomBroadCastUpdate(notifyCustomBroadcastInfo);
                        }
                    } else if (cmd == 6009) {//点歌列表变更
                        NotifyOrderListUpdateInfo notifyOrderListUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyOrderListUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onOrderListUpdate(notifyOrderListUpdateInfo);
                        }
                    } else if (cmd == 6010) {//预点歌列表变更
                        NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), NotifyPreOrderUpdateInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onPreOrderUpdateInfo(notifyPreOrderUpdateInfo);
                        }
                    } else if (cmd >= KtvRoomMessage.MESSAGE_INVITE_HOST) {//自定义消息
                        MessageInfo messageInfo = HttpRequest.getGson().fromJson(jsonObject.getString("data"), MessageInfo.class);
                        if (mEventCallback != null) {
                            mEventCallback.onCustomMessageUpdate(cmd, messageInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            // While the microphone is muted the local level is not reported at all, and the shared
            // map is left as it was.
            if (mSDKEngine.isMicrophoneMuted()){
                return;
            }
            mUserVolumeMap.clear();

            //自己的音量大小
            if (mUserInfo.userID==null){
                return;
            }
            // The key is the last five characters of the user ID, the same form used for remote
            // stream keys and mix sound-level IDs; for example user ID "123456789" gives "56789",
            // and IDs shorter than five characters are used whole.
            int length = mUserInfo.userID.length();
            String viewId = String.valueOf(mUserInfo.userID);
            if (length>=5){
                viewId = viewId.substring(length -5, length);
            }
            mUserVolumeMap.put(viewId, soundLevel);
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }

        // Keys are the soundLevelID integers that updateMixStream assigned, turned back into
        // strings; 56789 becomes "56789", but a suffix with a leading zero such as "01234" was
        // parsed to 1234 and is reported under "1234".
        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevels) {
            mUserVolumeMap.clear();

            for (Map.Entry<Integer, Float> entry : soundLevels.entrySet()) {
                mUserVolumeMap.put(entry.getKey().toString(), entry.getValue());
            }
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {

            // SEI bytes are decoded with the platform default charset and parsed as HostSEIInfo;
            // any failure is swallowed, so a bad packet only produces no event.
            try {
                String str = new String(data);
                HostSEIInfo hostSEIInfo = HttpRequest.getGson().fromJson(str, HostSEIInfo.class);
                if (mEventCallback != null) {
                    mEventCallback.onPlayerRecvSEI(streamID, hostSEIInfo);
                }
            } catch (Exception ex) {


            }
        }

        //拉流质量回调
        @Override
        public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            // Forwarded every interval while a listener is set; detailed figures are logged only
            // at BAD level or worse.
            if (mEventCallback != null) {
                mEventCallback.onPlayerQualityUpdate(streamID, zegoPlayStreamQuality);
                if (zegoPlayStreamQuality.level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                    Logger.d("streamID:" + streamID
                            + "\n服务端至本端的延迟(rtt):" + zegoPlayStreamQuality.rtt
                            + "\n丢包率:" + zegoPlayStreamQuality.packetLostRate
                            + "\n端到端延迟:" + zegoPlayStreamQuality.peerToPeerDelay
                            + "\n端到端丢包率:" + zegoPlayStreamQuality.peerToPeerPacketLostRate
                            + "\n拉流质量级别:" + zegoPlayStreamQuality.level
                            + "\n本端接收到数据后到播放的延迟:" + zegoPlayStreamQuality.delay
                            + "\n已接收的总字节数，包括音频、视频和 SEI 等:" + zegoPlayStreamQuality.totalRecvBytes
                            + "\n已接收的音频字节数:" + zegoPlayStreamQuality.audioBreakRate
                    );
                }
            }
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            // Keys here are stream IDs; the room's "_mix" output is skipped so the mix volume is
            // not shown as a user, and the rest are cut to their last five characters; "123456789"
            // becomes "56789".
            mUserVolumeMap.clear();

            for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                //忽略混流之后的音量
                if (!entry.getKey().endsWith("_mix")) {
                    String viewId = entry.getKey();
                    int length = viewId.length();

                    if (length >= 5) {
                        viewId = viewId.substring(length - 5, length);
                    }

                    mUserVolumeMap.put(viewId, entry.getValue());
                }
            }
            if (mEventCallback != null) {
                mEventCallback.onUserVolumeUpdate(mUserVolumeMap);
            }
        }

        @Override
        public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
            Logger.d("onAudioRouteChange: " + audioRoute);

            if (mEventCallback != null) {
                mEventCallback.onAudioRouteChange(audioRoute);
            }
        }


        @Override
        public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality zegoNetworkSpeedTestQuality, ZegoNetworkSpeedTestType type) {
            Logger.d("onNetworkSpeedTestQualityUpdate: ");
            if (mEventCallback != null) {
                mEventCallback.onNetworkSpeedTestQualityUpdate(zegoNetworkSpeedTestQuality);
            }
        }

        @Override
        public void onNetworkSpeedTestError(int error, ZegoNetworkSpeedTestType type) {
            Logger.d("onNetworkSpeedTestError: " + error);
        }

        @Override
        public void onNetworkModeChanged(ZegoNetworkMode zegoNetworkMode) {
            super.onNetworkModeChanged(zegoNetworkMode);
            Logger.d("onNetworkModeChanged: " + zegoNetworkMode);
        }

        // A reconnect gets its own listener method; every other reason is forwarded with the
        // reason value.
        @Override
        public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
            super.onRoomStateChanged(roomID, reason, errorCode, extendedData);
            // 房间状态变更的原因，当房间状态变更时会收到该回调
            Logger.d("onRoomStateChanged: " + reason + " roomID: " + roomID + " errorCode: " + errorCode + " extendedData: " + extendedData.toString());

            switch (reason) {
                case RECONNECTED:
                    if (mEventCallback != null) {
                        mEventCallback.onRoomReconnected();
                    }
                    break;
                default:
                    if (mEventCallback != null) {
                        mEventCallback.onRoomStateChanged(reason);
                    }
                    break;
            }

        }

        /**
         * 所在房间的状态更新通知
         * <p>
         * 登陆房间或房间连接中断或重连时触发
         *
         * @param roomID       房间 ID
         * @param state        房间状态
         * @param errorCode    错误码
         * @param extendedData 扩展信息
         */
        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {


            Logger.d("onRoomStateUpdate: " + state + " roomID: " + roomID + " errorCode: " + errorCode + " extendedData: " + extendedData.toString());


            // A confirmed connection sets the retry budget to 0, so a later failed disconnect does
            // not trigger an automatic re-login.
            if (state == ZegoRoomState.CONNECTED) {
                if (mEventCallback != null) {
                    mEventCallback.onRoomStateUpdate(state);
                }
                //登录房间成功，清零重试次数
                mRetryTime = 0;

                if (!mHasFirstLoginRoom) {
                    mHasFirstLoginRoom = true;
                }
            } else if (state == ZegoRoomState.DISCONNECTED) {

                // For this error code the room is left first; since it is non-zero, the retry
                // branch below runs as well.
                if (errorCode == 1002001) {
                    logoutRoom();
                }

                if (errorCode != 0) {

                    // Post-decrement with save and restore: loginRoom resets mRetryTime to 3, so
                    // the decremented value is saved and written back after the call; starting
                    // from 3 this allows three attempts (3, 2, 1 then 0 fails), and after
                    // CONNECTED (0) none.
                    if (mRetryTime-- > 0) {
                        int retryTime = mRetryTime;
                        // Re-enters loginRoom with no callback, which also reapplies audio
                        // settings, mutes the microphone and clears the stream map.
                        loginRoom(roomID, null);
                        mRetryTime = retryTime;
                    }
                }

            }

        }


        @Override
        public void onRecvExperimentalAPI(String content) {
            super.onRecvExperimentalAPI(content);
        }

        @Override
        public void onPlayerRecvVideoFirstFrame(String streamID) {
            super.onPlayerRecvVideoFirstFrame(streamID);
        }

        @Override
        public void onPlayerRecvAudioFirstFrame(String streamID) {
            super.onPlayerRecvAudioFirstFrame(streamID);
        }

        @Override
        public void onNetworkQuality(String userID, ZegoStreamQualityLevel upstreamQuality, ZegoStreamQualityLevel downstreamQuality) {
            super.onNetworkQuality(userID, upstreamQuality, downstreamQuality);
            // Only exactly BAD is logged here, unlike the quality callbacks, which log BAD or
            // worse.
            if (upstreamQuality.value() == ZegoStreamQualityLevel.BAD.value()) {
                Logger.d(userID + "----" + upstreamQuality.value());
            }
            if (downstreamQuality.value() == ZegoStreamQualityLevel.BAD.value()) {
                Logger.d(userID + "----" + downstreamQuality.value());
            }
        }
    };


    /**
     * Re-publishes the accompaniment on AUX with the same alignment and network-time settings as
     * startPublishMV, but only when isNeedPublish is set, and then always rebuilds the mix; it
     * skips the engine, user and room checks, so it needs an engine and mUserInfo.
     */
    public void restartMvStream(String from, UserInfo userInfo) {
        Logger.d("restartMvStream:---" + from);
        mSDKEngine.setStreamAlignmentProperty(1, ZegoPublishChannel.AUX);
        // app的每一个客户端，在推流的时候大家增加一个相同的配置，forceSynchronousNetworkTime
        // SO 设置为1
        ZegoPublisherConfig config = new ZegoPublisherConfig();
        // Every publisher sets this to 1 so all streams carry synchronized network time for
        // aligning voice and accompaniment in the mix.
        config.forceSynchronousNetworkTime = 1;
        config.roomID = mRoomID;
        if (isNeedPublish) {
            mSDKEngine.startPublishingStream(getMVStreamId(), config, ZegoPublishChannel.AUX);
        }
        updateMixStream("restartMvStream", userInfo);

    }

    /**
     * Detaches listeners and the event handler before destroying the engine so no callbacks reach
     * a half-torn-down manager; the field is nulled at once without waiting for destroy
     * completion, and methods without a null check, such as getNetworkTime and isMicrophoneMuted,
     * throw NullPointerException if called afterwards.
     */
    public void uninit() {
        if (mSDKEngine == null) return;

        mEventCallback = null;

        mMediaPlayerEventCallback = null;

        mSDKEngine.setEventHandler(null);

        ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
            @Override
            public void onDestroyCompletion() {
                Logger.d("onDestroyCompletion: ");
            }
        });

        mSDKEngine = null;

    }


    /**
     * Must run before loginRoom and any publish: the numeric ID becomes the ZegoUser ID and the
     * main stream ID, for example 10086 gives stream "10086" and "10086_mv".
     */
    public void setUserID(long userId, String userName) {
        mUserInfo = new ZegoUser(String.valueOf(userId), userName);
        ZGKTVCopyrightedMusicManager.getInstance().setUserID(userId, userName);
    }


    /**
     * Only stored; it takes effect on the next publisher-state or stream-update callback that
     * compares it with the local user.
     */
    public void setSingerId(long singerId) {
        mSingerId = singerId;
    }

    public long getSingerId() {
        return mSingerId;
    }


    /**
     * Joins a room: it re-attaches the event handler, starts with the microphone muted, reapplies
     * the default audio settings, restores the retry budget of 3, clears the stream map, logs out
     * of any previous room and then logs in. Result 0 is reported as soon as the login call has
     * been issued; the real connection result comes later through onRoomStateUpdate.
     */
    public void loginRoom(String roomId, IRTCCommonCallback callback) {
        if (mSDKEngine == null) return;

        mSDKEngine.setEventHandler(null);

        mSDKEngine.setEventHandler(mEventHandler);

        mSDKEngine.muteMicrophone(true);


        initAudioProcessParams();

        mRetryTime = 3;

        if (mSDKEngine == null) {
            if (callback != null) {
                callback.onRTCCallback(5000001);
            }
            return;
        }
        // Without setUserID there is no ZegoUser to log in with; 5000002 is returned, which the
        // publish methods log as an invalid user ID.
        if (mUserInfo == null) {
            if (callback != null) {
                callback.onRTCCallback(5000002);
            }
            return;
        }

        mUserStreamIDMap.clear();
        mRoomID = roomId;
        RoomMessageManager.getInstance().setRoomId(roomId);

        ZegoRoomConfig roomConfig = new ZegoRoomConfig();
        roomConfig.maxMemberCount = MAX_USER_COUNT;
        roomConfig.isUserStatusNotify = true;
        // Leaving any current room first lets this method switch rooms directly.
        mSDKEngine.logoutRoom();
        mSDKEngine.loginRoom(roomId, mUserInfo, roomConfig);

        if (callback != null) {
            callback.onRTCCallback(0);
        }

        // Levels are sampled every 500 ms, which drives onCapturedSoundLevelUpdate,
        // onRemoteSoundLevelUpdate and the mix sound levels.
        mSDKEngine.startSoundLevelMonitor(500);

        Logger.d("loginRoom: " + roomId);
    }

    /**
     * Resets room state only if a room was joined, so calling it twice is harmless; the sound
     * level monitor is stopped in either case.
     */
    public void logoutRoom() {
        if (mSDKEngine == null) return;

        if (mRoomID != null) {
            mSDKEngine.logoutRoom(mRoomID);
            mRoomID = null;
            mUserStreamIDMap.clear();
            mHasFirstLoginRoom = false;
        }
        if (mSDKEngine != null) {
            mSDKEngine.stopSoundLevelMonitor();
        }

        Logger.d("logoutRoom: ");
    }

    /**
     * Publishes the local voice on MAIN under the bare user ID. The engine, user and room checks
     * and their codes 5000001 to 5000003 run only when a callback is given; with a null callback
     * the method goes straight to the engine calls, and userInfo must be non-null because its role
     * is read.
     */
    public void startPublishAudio(IRTCCommonCallback callback, UserInfo userInfo) {
        if (callback != null) {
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

        ZegoPublisherConfig config = new ZegoPublisherConfig();
        config.forceSynchronousNetworkTime = 1;
        config.roomID = mRoomID;
        // The alignment property and forced network time match the AUX setup so the mix can line
        // up voice and accompaniment.
        mSDKEngine.setStreamAlignmentProperty(1, ZegoPublishChannel.MAIN);
        mSDKEngine.startPublishingStream(getMainStreamId(), config, ZegoPublishChannel.MAIN);
        // The role only chooses a log line; publishing is the same for every role.
        int role = userInfo.getRole();
        switch (role) {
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
        if (callback != null) {
            callback.onRTCCallback(0);
        }
    }

    /**
     * Publishes the accompaniment on AUX under the "_mv" stream ID, with the same callback-gated
     * checks and codes as startPublishAudio; the AUX channel carries media player audio as set up
     * in engineConfig.
     */
    public void startPublishMV(IRTCCommonCallback callback, String from) {
        Logger.d("startPublishMV" + from);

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

        ZegoPublisherConfig config = new ZegoPublisherConfig();
        config.forceSynchronousNetworkTime = 1;
        config.roomID = mRoomID;
        mSDKEngine.startPublishingStream(getMVStreamId(), config, ZegoPublishChannel.AUX);

        if (callback != null) {
            callback.onRTCCallback(0);
        }
        Logger.d("startPublishAudio AUX");
    }

    /**
     * User ID plus "_mv", for example "10086_mv"; the underscore keeps it out of the remote stream
     * map.
     */
    public String getMVStreamId() {
        return String.format("%s%s", mUserInfo.userID, "_mv");
    }

    /**
     * The main voice stream ID is the user ID itself, which other clients parse with
     * Long.parseLong as a user ID in onRoomStreamUpdate.
     */
    public String getMainStreamId() {
        return mUserInfo.userID;
    }


    /**
     * Builds a complete mix task on each call from current state: own voice, own accompaniment if
     * isNeedPublish, and every remote voice in the stream map, mixed as stereo audio into
     * getMixStreamID. Starting it again under the same task ID sends the new input list in place
     * of the old one.
     */
    private void updateMixStream(String from, UserInfo userInfo) {

        Logger.d("开始混流任务的地方----" + from);


        // The task ID comes from the room creator, like the output stream ID, so every call in the
        // same room reuses one task ID.
        mMixerTask = new ZegoMixerTask("chat_mix_task_" + KTVRoomManager.getInstance().getRoomInfo().getCreatorId());

        mMixerTask.enableSoundLevel(true);

        mMixerTask.setStreamAlignmentMode(ZegoStreamAlignmentMode.TRY);

        ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();

        audioConfig.bitrate = 128;
        audioConfig.codecID = ZegoAudioCodecID.LOW3;
        audioConfig.channel = ZegoAudioChannel.STEREO;

        mMixerTask.setAudioConfig(audioConfig);

        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        // An empty rectangle is enough because all inputs are audio only.
        Rect rcInputLayout = new Rect(0, 0, 0, 0);

        // 自己的人声流
        ZegoMixerInput mixerInput = new ZegoMixerInput(getMainStreamId(), ZegoMixerInputContentType.AUDIO, rcInputLayout);


        int length = getMainStreamId().length();

        // The last five digits become the sound-level ID that onMixerSoundLevelUpdate reports, for
        // example "123456789" gives 56789; IDs shorter than five characters get no sound-level ID,
        // and a non-numeric suffix would throw NumberFormatException.
        if (length >= 5) {
            String soundLevelId = getMainStreamId().substring(length - 5, length);
            mixerInput.soundLevelID = Integer.parseInt(soundLevelId);
        }

        inputList.add(mixerInput);

        // The accompaniment input gets no sound-level ID, so its volume is not reported against
        // any user.
        if (isNeedPublish) {
            inputList.add(new ZegoMixerInput(getMVStreamId(), ZegoMixerInputContentType.AUDIO, rcInputLayout));
        }


        //房间内流ID
        Iterator<String> iterator = mUserStreamIDMap.values().iterator();
        while (iterator.hasNext()) {
            String streamId = iterator.next();
            Logger.d(streamId + "房间内流ID");
            ZegoMixerInput zegoMixerInput = new ZegoMixerInput(streamId, ZegoMixerInputContentType.AUDIO, rcInputLayout);
            int streamIdLength = streamId.length();
            if (streamIdLength >= 5) {
                String soundLevelId = streamId.substring(streamIdLength - 5, streamIdLength);
                zegoMixerInput.soundLevelID = Integer.parseInt(soundLevelId);
            }
            inputList.add(zegoMixerInput);

        }

        mMixerTask.setInputList(inputList);

        ZegoMixerOutput mixerOutput = new ZegoMixerOutput(getMixStreamID());

        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        outputList.add(mixerOutput);
        mMixerTask.setOutputList(outputList);

        // Failures are only logged; no retry or listener event follows.
        mSDKEngine.startMixerTask(mMixerTask, (errorCode, jsonObject) -> {

            if (errorCode != 0) {

                Logger.d("startMixerTask: errorCode: " + errorCode + " jsonObject:" + jsonObject.toString());

            } else {

                Logger.d("startMixerTask: " + "jsonObject:" + jsonObject.toString());
            }

        });

    }

    /**
     * Stops the last started task, if any; the field is kept, so stopPublishAudio clears it
     * afterwards.
     */
    public void stopMixTask() {
        if (mSDKEngine != null && mMixerTask != null) {
            mSDKEngine.stopMixerTask(mMixerTask, errorCode -> Logger.d("stopMixerTask: errorCode:" + errorCode));
        }
    }


    /**
     * For creator 42 this gives "chat_42_mix"; the "_mix" ending keeps it out of remote volume
     * reports, and the underscore keeps it out of the remote stream map.
     */
    public String getMixStreamID() {
        return "chat_" + KTVRoomManager.getInstance().getRoomInfo().getCreatorId() + "_mix";
    }

    /**
     * Stops the mix before the main stream so the mix task is not left running without its singer;
     * only the code 5000001 check exists, and unlike the publish methods it runs whether or not a
     * callback is given.
     */
    public void stopPublishAudio(IRTCCommonCallback callback, UserInfo userInfo) {

        if (userInfo != null) {
            int role = userInfo.getRole();
            switch (role) {
                case UserInfo.ROLE_HOME_OWNER:
                    Logger.d("房主停止推人声流");
                    break;
                case UserInfo.ROLE_HOST:
                    Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "停止推人声流");
                    break;
            }
        }

        if (mSDKEngine == null) {
            if (callback != null) {
                callback.onRTCCallback(5000001);
            }
            return;
        }

        if (mMixerTask != null) {
            stopMixTask();
            mMixerTask = null;
        }

        // Without a channel argument this stops the main channel only; the accompaniment on AUX
        // needs stopPublishMV.
        mSDKEngine.stopPublishingStream();

        if (callback != null) {
            callback.onRTCCallback(0);
        }

    }

    /**
     * Stops only the AUX accompaniment stream and leaves the mix task alone; it has no engine null
     * check and reads userInfo's role, so both must be non-null.
     */
    public void stopPublishMV(UserInfo userInfo) {
        int role = userInfo.getRole();
        switch (role) {
            case UserInfo.ROLE_HOME_OWNER:
                Logger.d("房主停止推伴奏流流");
                break;
            case UserInfo.ROLE_HOST:
                Logger.d("主持人" + userInfo.getNickName() + userInfo.getUserID() + "停止推伴奏流");
                break;
        }

        mSDKEngine.stopPublishingStream(ZegoPublishChannel.AUX);
    }


    /**
     * Returns 0 when the engine has no network time information yet.
     */
    public long getNetworkTime() {
        long ntp = 0;
        ZegoNetworkTimeInfo zegoNetworkTimeInfo = mSDKEngine.getNetworkTimeInfo();
        if (zegoNetworkTimeInfo != null) {
            ntp = zegoNetworkTimeInfo.timestamp;
        }
        return ntp;
    }

    /**
     * Counterpart of startPlayingAux; it stops only the mix stream, not the members' streams
     * played from the map.
     */
    public void stopPlayingAux() {
        Logger.d("stopPlayingAux" + getMixStreamID());
        if (mSDKEngine != null) {
            mSDKEngine.stopPlayingStream(getMixStreamID());
        }
    }


    /**
     * Plays the mix with a 500 to 2000 ms buffer, far larger than the 30 ms used for members'
     * streams, trading delay for smoother audio; the audience check only selects a log line, and
     * any non-null user gets the mix.
     */
    public void startPlayingAux(UserInfo userInfo) {

        if (userInfo == null) {
            return;
        }
        //是AUDIENCE  startPlaying  设置拉流缓存级别
        if (userInfo.isAudience()) {
            Logger.d("观众" + userInfo.getNickName() + userInfo.getUserID() + "拉混流");
        }

        if (mSDKEngine != null) {
            mSDKEngine.setPlayStreamBufferIntervalRange(getMixStreamID(), 500, 2000);
            mSDKEngine.startPlayingStream(getMixStreamID(), new ZegoCanvas(null));
        }
    }


    /**
     * Stores the UI value and sends twice that to the engine, for example 65 becomes 130.
     */
    public void setLoopBackVolume(int value) {
        mHeadphoneMonitorVolumeNum = value;
        if (mSDKEngine != null) {

            mSDKEngine.setHeadphoneMonitorVolume(value * 2);
        }
    }

    /**
     * Caches the value and forwards it unchanged, unlike setLoopBackVolume.
     */
    public void setCaptureVolume(int value) {
        mCaptureVolumeNum = value;
        if (mSDKEngine != null) {
            mSDKEngine.setCaptureVolume(value);
        }
    }

    public void muteMicPhone(boolean mute) {
        if (mSDKEngine != null) {
            mSDKEngine.muteMicrophone(mute);
        }
    }

    /**
     * Has no engine null check, so it throws after uninit or before init.
     */
    public boolean isMicrophoneMuted() {
        return mSDKEngine.isMicrophoneMuted();
    }

    /**
     * Stops every tracked remote stream but keeps the map, so startPlayingExistedStreams can
     * resume the same set.
     */
    public void stopPlayingExistedStreams() {
        Iterator<String> iterator = mUserStreamIDMap.values().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (mSDKEngine != null) {
                mSDKEngine.stopPlayingStream(next);
            }
        }
    }

    /**
     * Replays every stream in the map with the same 30 to 30 ms buffer used when a stream first
     * appears.
     */
    public void startPlayingExistedStreams() {
        Logger.d("startPlayingExistedStreams: " + mUserStreamIDMap.values().size());
        Iterator<String> iterator = mUserStreamIDMap.values().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            Logger.d("startPlayingExistedStreams  streamId：" + next);
            if (mSDKEngine != null) {
                mSDKEngine.setPlayStreamBufferIntervalRange(next, 30, 30);
                mSDKEngine.startPlayingStream(next, new ZegoCanvas(null));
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

    public void setMuteSpeaker(boolean value) {
        if (mSDKEngine !=null){
            mSDKEngine.muteSpeaker(value);
        }

    }

    /**
     * Replaces the single listener rather than adding one; passing null stops forwarding, and
     * uninit also clears it.
     */
    public void addListener(IRTCEventCallback eventCallback) {
        mEventCallback = eventCallback;
    }
}
