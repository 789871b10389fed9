/*
 * Wraps one shared Zego Express engine for audio-only karaoke recording. init builds the engine
 * with the event handler, turns the camera off, enables custom 44.1 kHz stereo capture and
 * playback processing, then joins a freshly named room; loginRoom leaves any current room, joins
 * the new one and reapplies the voice-processing defaults. The setters cache the last value in a
 * field and forward it to the engine. Every method except unInit dereferences mSDKEngine, so init
 * must run first; unInit destroys the engine and clears the field. Audio route changes are passed
 * on to the registered ZeGoSdkManagerEvent.
 */
package com.mellavio.plugin.record;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoDeviceExceptionType;
import im.zego.zegoexpress.constants.ZegoDeviceType;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCustomAudioProcessConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ZeGoSdkManager {
    private final String TAG = "ZeGoSdkManager";
    private ZegoExpressEngine mSDKEngine;
    private ZegoEngineProfile profile;

    private int mHeadphoneMonitorVolumeNum = 50;
    private int mCaptureVolumeNum = 100;
    private boolean mLoopbackSwitch = false;
    private String currentRoomId;

    /**
     * Receives audio route changes; null means nothing is forwarded.
     */
    ZeGoSdkManagerEvent managerEvent;

    /**
     * Pushes the current route to the new listener at once, so it need not wait for a change; this
     * reads mSDKEngine and so needs init to have run.
     */
    public void setManagerEvent(ZeGoSdkManagerEvent managerEvent) {
        this.managerEvent = managerEvent;
        if (managerEvent != null) {
            managerEvent.onAudioRouteChange(mSDKEngine.getAudioRouteType());
        }
    }

    /**
     * Engine callbacks arrive here; only the audio route callback reaches managerEvent, and the
     * rest log or do nothing.
     */
    private final IZegoEventHandler mEventHandler = new IZegoEventHandler() {
        @Override
        public void onDebugError(int errorCode, String funcName, String info) {
            super.onDebugError(errorCode, funcName, info);
        }

        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
            Log.e(TAG, "onPublisherStateUpdate: streamID=" + streamID + ", state=" + state + ", errorCode=" + errorCode);
        }

        @Override
        public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
        }

        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
        }

        @Override
        public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {

        }

        @Override
        public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
            super.onIMRecvCustomCommand(roomID, fromUser, command);
        }

        @Override
        public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
            super.onIMRecvBroadcastMessage(roomID, messageList);
        }

        @Override
        public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
            // Guarded because a route change can arrive before any listener is set.
            if (managerEvent != null) {
                managerEvent.onAudioRouteChange(audioRoute);
            }
        }

        @Override
        public void onNetworkModeChanged(ZegoNetworkMode mode) {
            super.onNetworkModeChanged(mode);
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
        }

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            //SDK房间状态变更通知
            super.onRoomStateUpdate(roomID, state, errorCode, extendedData);

            // Only the connected state is logged; disconnects and errors are ignored.
            if (state == ZegoRoomState.CONNECTED) {
                Log.e(TAG, "房间连接成功");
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
        public void onLocalDeviceExceptionOccurred(ZegoDeviceExceptionType exceptionType, ZegoDeviceType deviceType, String deviceID) {
            super.onLocalDeviceExceptionOccurred(exceptionType, deviceType, deviceID);
            Log.e(TAG, "设备异常类型: " + exceptionType + "发生异常的设备类型:" + deviceType);
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
        }

        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevels) {
        }

        @Override
        public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality quality, ZegoNetworkSpeedTestType type) {
        }

        @Override
        public void onNetworkSpeedTestError(int errorCode, ZegoNetworkSpeedTestType type) {
        }

    };

    //懒汉式
    private static final class Holder {
        /**
         * Created by JVM class initialization on the first getInstance call, so construction is
         * lazy and happens once.
         */
        private static final ZeGoSdkManager INSTANCE = new ZeGoSdkManager();
    }

    public static ZeGoSdkManager getInstance() {
        return ZeGoSdkManager.Holder.INSTANCE;
    }


    public void init(Context context) {
        //初始化SDK
        //创建ZegoEngineProfile对象，并填写相关参数
        profile = new ZegoEngineProfile();
        profile.appID = 0L; // placeholder: ZEGO app ID
        profile.appSign = "YOUR_ZEGO_APP_SIGN";
        profile.scenario = ZegoScenario.KARAOKE;
        profile.application = (Application) context.getApplicationContext();

        // The handler is attached at creation, so callbacks fired while the engine starts already
        // reach mEventHandler.
        mSDKEngine = ZegoExpressEngine.createEngine(profile, mEventHandler);
        //不推摄像头
        mSDKEngine.enableCamera(false);

        // The camera is disabled on both the main and aux publish channels, leaving only audio.
        mSDKEngine.enableCamera(false, ZegoPublishChannel.AUX);
        // 开启自定义音频采集与播放处理，音频帧数据配置为 44.1kHz 立体声
        ZegoCustomAudioProcessConfig capConfig = new ZegoCustomAudioProcessConfig();
        capConfig.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
        capConfig.channel = ZegoAudioChannel.STEREO;
        mSDKEngine.enableCustomAudioCaptureProcessing(true, capConfig);
        // One config serves both directions, so captured and played frames share the same 44.1 kHz
        // stereo format.
        mSDKEngine.enableCustomAudioPlaybackProcessing(true, capConfig);
        long time = System.currentTimeMillis();

        // The timestamp suffix makes each init join a new room, e.g. user 42 at time 1000 gives
        // "sqy_android_42_k1000".
        loginRoom("sqy_android_" + PreferenceUtils.getUserId() + "_k" + time);
    }

    public void loginRoom(String roomId) {
        Log.e(TAG, "loginRoom: 登录房间号" + roomId);
        long time = System.currentTimeMillis();
        // The user ID is the stored ID with the time appended and no separator, e.g. 42 and 1000
        // give "421000", so each login appears as a new user.
        ZegoUser user = new ZegoUser(String.valueOf(PreferenceUtils.getUserId()) + time,
                PreferenceUtils.getUserNickName());
        ZegoRoomConfig config = new ZegoRoomConfig();
        config.isUserStatusNotify = true;
        // Leaving first means a repeat call switches rooms instead of joining a second one.
        mSDKEngine.logoutRoom();
        mSDKEngine.loginRoom(roomId, user, config);
        this.currentRoomId = roomId;
        // Runs after every login, so any volume or monitor changes made earlier are reset to these
        // defaults.
        initAudioProcessParams();
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public void initAudioProcessParams() {

        //调节采集音量
        setCaptureVolume(120);
        //调节耳返强度
        setLoopBackVolume(70);
        //关闭耳返
        enableHeadphoneMonitor(false);
        //开启回声消除功能
        mSDKEngine.enableAEC(true);
        //设置回声消除模式
        mSDKEngine.setAECMode(ZegoAECMode.SOFT);
        //开启自动增益
        mSDKEngine.enableAGC(true);
        //开启噪声压制功能
        mSDKEngine.enableANS(true);
        //开启暂态降噪功能
        mSDKEngine.enableTransientANS(true);
        //噪声压制参数设置
        mSDKEngine.setANSMode(ZegoANSMode.SOFT);
        //关闭耳返
        mSDKEngine.enableHeadphoneMonitor(false);
        //使用高音质预设，立体声
        ZegoAudioConfig audioConfig = new ZegoAudioConfig(ZegoAudioConfigPreset.HIGH_QUALITY);
        audioConfig.codecID = ZegoAudioCodecID.LOW3;
        audioConfig.channel = ZegoAudioChannel.STEREO;
        // Applies only to the main publish channel.
        mSDKEngine.setAudioConfig(audioConfig, ZegoPublishChannel.MAIN);
    }

    /**
     * Sets a ten-band equalizer, indices 0 to 9: the two bands at each end get 2 and 2.5, the
     * middle six get 3. Initialization does not call it, so it must be called explicitly.
     */
    public void setupCustomAudioEffect() {
        //人声均衡器设置
        mSDKEngine.setAudioEqualizerGain(0, 2);
        mSDKEngine.setAudioEqualizerGain(1, 2.5F);
        mSDKEngine.setAudioEqualizerGain(2, 3);
        mSDKEngine.setAudioEqualizerGain(3, 3);
        mSDKEngine.setAudioEqualizerGain(4, 3);
        mSDKEngine.setAudioEqualizerGain(5, 3);
        mSDKEngine.setAudioEqualizerGain(6, 3);
        mSDKEngine.setAudioEqualizerGain(7, 2.5F);
        mSDKEngine.setAudioEqualizerGain(8, 2);
        mSDKEngine.setAudioEqualizerGain(9, 2);
    }


    /**
     * 开启或关闭耳返
     */
    public void enableHeadphoneMonitor(boolean enable) {

        mLoopbackSwitch = enable;
        mSDKEngine.enableHeadphoneMonitor(enable);
    }

    /**
     * 调节耳返强度，传给SDK的值为参数的两倍
     */
    public void setLoopBackVolume(int volume) {
        mHeadphoneMonitorVolumeNum = volume;
        mSDKEngine.setHeadphoneMonitorVolume(volume * 2);
    }

    /**
     * 调节采集音量
     */
    public void setCaptureVolume(int volume) {
        mCaptureVolumeNum = volume;
        mSDKEngine.setCaptureVolume(volume);
    }

    /**
     * Returns early when the engine is null, so calling it twice, or before init, does nothing.
     */
    public void unInit() {
        if (mSDKEngine == null) {
            return;
        }
        // 释放SDK。
        mSDKEngine.setEventHandler(null);
        ZegoExpressEngine.destroyEngine(() -> Logger.d("onDestroyCompletion: "));
        // Cleared so a later init builds a new engine; any other call before that would hit a null
        // engine.
        mSDKEngine = null;
    }

}
