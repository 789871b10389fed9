// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the engine, run
// in process. Rooms, messages, streams, SEI and mixer tasks go through ZegoStandInRooms. The captured
// audio comes from the WAV named by system property zego.capture.wav (else silence), 44.1 kHz stereo
// in 20 ms frames paced in real time on a background thread, running only while publishing, the
// sound level monitor, data recording or custom audio processing need it. Events reach the event
// handler on the main thread. Camera, preview and audio effects are kept as settings only.
package im.zego.zegoexpress;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoPublisherSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.callback.IZegoRoomSetRoomExtraInfoCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomAudioProcessConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestConfig;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSEIConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import org.json.JSONObject;

/**
 * Runs the engine inside the process with no server: room, message, stream, SEI and mixer calls go
 * through ZegoStandInRooms. A capture thread is started by updateCapture when publishing, the
 * level monitor, recording, a processing hook or aligned AUX data needs it, and it ends once none
 * does. It makes 20 ms stereo frames at 44.1 kHz from ZegoStandInAudio's source, passes them
 * through the handler hooks, mixes in the media players and counts sent bytes. Events reach the
 * handler on the main thread through post, which drops them once destroyed. Many setters only
 * record a value in settings, whereas the SDK applies them to capture and playback.
 */
public final class ZegoExpressEngine {
    private static final String TAG = "ZegoStandIn";
    private static final int RATE = 44100, CHANNELS = 2;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "zego-stand-in-timer");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong MESSAGE_IDS = new AtomicLong();
    private static ZegoExpressEngine engine;
    private static ZegoEngineConfig engineConfig = new ZegoEngineConfig();

    final ZegoEngineProfile profile;
    /** What the stand-in keeps without acting on it: audio effects, codecs, camera, preview, video. */
    final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<>());
    volatile ZegoStandInRooms.Member member;
    /** Stream published on MAIN and AUX, and the audio bytes sent on each. */
    final String[] publishing = new String[2];
    final long[] sentBytes = new long[2];
    /** Sound levels (0..100) of the last captured frame (MAIN) and of the media players' output (AUX). */
    volatile float micLevel, auxLevel;

    private final String[] extraInfo = {"", ""};
    private final Map<String, Integer> playBuffer = Collections.synchronizedMap(new HashMap<>());
    private final List<ZegoMediaPlayer> mediaPlayers = new ArrayList<>();
    private final ScheduledFuture<?> qualityTask;
    private volatile IZegoEventHandler handler;
    private volatile boolean destroyed, micMuted;
    private volatile int captureVolume = 100;
    private volatile IZegoCustomAudioProcessHandler processHandler;
    private volatile ZegoCustomAudioProcessConfig captureProcessing, afterMonitorProcessing, playbackProcessing;
    private volatile ZegoAudioFrameParam alignedAux;
    private volatile ZegoStandInAudio.WavWriter recorder;
    private volatile ScheduledFuture<?> soundLevelTask, speedTestTask;
    private ZegoCopyrightedMusic copyrightedMusic;
    private Thread capture;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.profile = profile;
        this.handler = handler;
        // The two advancedConfig quality intervals collapse into one timer at the smaller of them,
        // 3000 ms when unset or unparseable, so publish and play quality are always reported
        // together. The SDK reports each at its own interval.
        long interval = Math.min(setting("publish_quality_interval"), setting("play_quality_interval"));
        qualityTask = TIMER.scheduleAtFixedRate(this::reportQuality, interval, interval, TimeUnit.MILLISECONDS);
    }

    // ---- engine ----

    /** Returns the process's engine, creating it first if there is none. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) engine = new ZegoExpressEngine(profile, eventHandler);
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine e;
        synchronized (ZegoExpressEngine.class) {
            e = engine;
            engine = null;
        }
        if (e != null) e.shutdown();
        if (callback != null) main(callback::onDestroyCompletion);
    }

    public static synchronized void setEngineConfig(ZegoEngineConfig config) {
        engineConfig = config;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        handler = eventHandler;
    }

    /**
     * Only stored here: no onPerformanceStatusUpdate ever follows, whereas the SDK reports CPU and
     * memory use at this interval.
     */
    public void startPerformanceMonitor(int millisecond) {
        settings.put("performanceMonitor", millisecond);
    }

    /**
     * Gives the device's local clock with the other fields at their defaults, not the
     * network-synchronised time the SDK returns.
     */
    public ZegoNetworkTimeInfo getNetworkTimeInfo() {
        ZegoNetworkTimeInfo info = new ZegoNetworkTimeInfo();
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    private void shutdown() {
        destroyed = true;
        logoutRoom();
        qualityTask.cancel(false);
        stopSoundLevelMonitor();
        stopNetworkSpeedTest();
        stopRecordingCapturedData(ZegoPublishChannel.MAIN);
        ZegoStandInRooms.dropMixers(this);
        List<ZegoMediaPlayer> players;
        synchronized (mediaPlayers) {
            players = new ArrayList<>(mediaPlayers);
            mediaPlayers.clear();
        }
        for (ZegoMediaPlayer p : players) p.release();
    }

    // ---- room ----

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        logoutRoom();
        roomState(roomID, ZegoRoomState.CONNECTING, ZegoRoomStateChangedReason.LOGINING, 0);
        ZegoStandInRooms.enter(this, roomID, user, config != null ? config : new ZegoRoomConfig());
    }

    /** As above, then the result: 0 when logged in, else the refusal's error code. */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        loginRoom(roomID, user, config);
        ZegoStandInRooms.Member m = member;
        int error = m != null && m.roomID.equals(roomID) ? 0 : ZegoStandInRooms.LOGIN_REFUSED;
        if (callback != null) main(() -> callback.onRoomLoginResult(error, new JSONObject()));
    }

    public void logoutRoom() {
        ZegoStandInRooms.Member m = member;
        if (m != null) logoutRoom(m.roomID);
    }

    /** Leaves the room: its streams stop and the stream plays end, as a real logout does. */
    public void logoutRoom(String roomID) {
        ZegoStandInRooms.Member m = member;
        if (m == null || !m.roomID.equals(roomID)) return;
        member = null;
        publishing[0] = publishing[1] = null;
        ZegoStandInRooms.leave(m);
        ZegoStandInRooms.stopPlaying(this);
        roomState(roomID, ZegoRoomState.DISCONNECTED, ZegoRoomStateChangedReason.LOGOUT, 0);
        updateCapture();
    }

    public void setRoomExtraInfo(String roomID, String key, String value, IZegoRoomSetRoomExtraInfoCallback callback) {
        int error = ZegoStandInRooms.roomExtra(member, roomID, key, value);
        if (callback != null) main(() -> callback.onRoomSetRoomExtraInfoResult(error));
    }

    public void sendBroadcastMessage(String roomID, String message, IZegoIMSendBroadcastMessageCallback callback) {
        int error = ZegoStandInRooms.message(member, roomID, "broadcast", message, null);
        long id = MESSAGE_IDS.incrementAndGet();
        if (callback != null) main(() -> callback.onIMSendBroadcastMessageResult(error, id));
    }

    /** Sends to the listed users (everyone else in the room when the list is empty). */
    public void sendCustomCommand(String roomID, String command, ArrayList<ZegoUser> toUserList,
                                  IZegoIMSendCustomCommandCallback callback) {
        List<String> to = new ArrayList<>();
        if (toUserList != null) for (ZegoUser u : toUserList) to.add(u.userID);
        int error = ZegoStandInRooms.message(member, roomID, "command", command, to);
        if (callback != null) main(() -> callback.onIMSendCustomCommandResult(error));
    }

    // ---- publishing ----

    public void startPublishingStream(String streamID, ZegoPublisherConfig config, ZegoPublishChannel channel) {
        int c = channel.ordinal();
        if (streamID.equals(publishing[c])) return;
        stopPublishingStream(channel);
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject()));
        int error = ZegoStandInRooms.publish(member, config != null ? config.roomID : null, streamID, extraInfo[c], c);
        if (error == 0) {
            publishing[c] = streamID;
            sentBytes[c] = 0;
        }
        ZegoPublisherState state = error == 0 ? ZegoPublisherState.PUBLISHING : ZegoPublisherState.NO_PUBLISH;
        post(h -> h.onPublisherStateUpdate(streamID, state, error, new JSONObject()));
        updateCapture();
    }

    public void stopPublishingStream() {
        stopPublishingStream(ZegoPublishChannel.MAIN);
    }

    public void stopPublishingStream(ZegoPublishChannel channel) {
        String streamID = publishing[channel.ordinal()];
        if (streamID == null) return;
        publishing[channel.ordinal()] = null;
        ZegoStandInRooms.unpublish(streamID);
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
        updateCapture();
    }

    /** Kept for the channel's next publish, and sent to the room at once while publishing. */
    public void setStreamExtraInfo(String extraInfo, ZegoPublishChannel channel, IZegoPublisherSetStreamExtraInfoCallback callback) {
        this.extraInfo[channel.ordinal()] = extraInfo;
        String streamID = publishing[channel.ordinal()];
        if (streamID != null) ZegoStandInRooms.updateExtraInfo(streamID, extraInfo);
        if (callback != null) main(() -> callback.onPublisherSetStreamExtraInfoResult(0));
    }

    /** Reaches the players of the channel's stream and of the mixer outputs it is an input of. */
    public void sendSEI(byte[] data, ZegoPublishChannel channel) {
        String streamID = publishing[channel.ordinal()];
        if (streamID != null) ZegoStandInRooms.sei(streamID, data);
    }

    public void setStreamAlignmentProperty(int alignment, ZegoPublishChannel channel) {
        settings.put("streamAlignment" + channel, alignment);
    }

    public void setSEIConfig(ZegoSEIConfig config) {
        settings.put("seiConfig", config);
    }

    public void setAudioConfig(ZegoAudioConfig config, ZegoPublishChannel channel) {
        settings.put("audioConfig" + channel, config);
    }

    public void setVideoConfig(ZegoVideoConfig config, ZegoPublishChannel channel) {
        settings.put("videoConfig" + channel, config);
    }

    public ZegoVideoConfig getVideoConfig(ZegoPublishChannel channel) {
        ZegoVideoConfig config = (ZegoVideoConfig) settings.get("videoConfig" + channel);
        return config != null ? config : new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_360P);
    }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) {
        settings.put("customAudioIO" + channel, enable ? config : null);
    }

    // ---- camera and preview (a plain stand-in: no picture) ----

    public void enableCamera(boolean enable) {
        enableCamera(enable, ZegoPublishChannel.MAIN);
    }

    /** Players of the MAIN stream learn of the change through onRemoteCameraStateUpdate. */
    public void enableCamera(boolean enable, ZegoPublishChannel channel) {
        settings.put("camera" + channel, enable);
        String streamID = publishing[channel.ordinal()];
        if (channel == ZegoPublishChannel.MAIN && streamID != null) ZegoStandInRooms.camera(streamID, enable);
    }

    public void useFrontCamera(boolean enable, ZegoPublishChannel channel) {
        settings.put("frontCamera" + channel, enable);
    }

    public void startPreview(ZegoCanvas canvas) {
        startPreview(canvas, ZegoPublishChannel.MAIN);
    }

    public void startPreview(ZegoCanvas canvas, ZegoPublishChannel channel) {
        settings.put("preview" + channel, canvas);
    }

    public void stopPreview(ZegoPublishChannel channel) {
        settings.remove("preview" + channel);
    }

    public void mutePublishStreamVideo(boolean mute) {
        mutePublishStreamVideo(mute, ZegoPublishChannel.MAIN);
    }

    public void mutePublishStreamVideo(boolean mute, ZegoPublishChannel channel) {
        settings.put("muteVideo" + channel, mute);
    }

    public void startEffectsEnv() {
        settings.put("effectsEnv", true);
    }

    public void enableEffectsBeauty(boolean enable) {
        settings.put("effectsBeauty", enable);
    }

    public void setEffectsBeautyParam(ZegoEffectsBeautyParam param) {
        settings.put("effectsBeautyParam", param);
    }

    // ---- playing ----

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        // The canvas is ignored and no video is rendered; only the stream's audio-side events and
        // levels reach this player.
        ZegoStandInRooms.play(this, streamID);
    }

    public void stopPlayingStream(String streamID) {
        ZegoStandInRooms.stopPlaying(this, streamID);
    }

    /** The lower bound is reported as the play delay of the stream's quality. */
    public void setPlayStreamBufferIntervalRange(String streamID, int minBufferInterval, int maxBufferInterval) {
        // maxBufferInterval is ignored and no buffering takes place; the kept value shows up only
        // in the reported delay.
        playBuffer.put(streamID, Math.max(0, minBufferInterval));
    }

    public void startMixerTask(ZegoMixerTask task, IZegoMixerStartCallback callback) {
        int error = ZegoStandInRooms.startMixer(this, task);
        if (callback != null) main(() -> callback.onMixerStartResult(error, new JSONObject()));
    }

    public void stopMixerTask(ZegoMixerTask task, IZegoMixerStopCallback callback) {
        int error = ZegoStandInRooms.stopMixer(task);
        if (callback != null) main(() -> callback.onMixerStopResult(error));
    }

    // ---- audio ----

    public void muteMicrophone(boolean mute) {
        micMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return micMuted;
    }

    public void muteSpeaker(boolean mute) {
        // Only stored: playback is not silenced, unlike the SDK.
        settings.put("muteSpeaker", mute);
    }

    /** 0..200, 100 keeps the captured level. */
    public void setCaptureVolume(int volume) {
        captureVolume = Math.max(0, Math.min(200, volume));
    }

    public void enableAEC(boolean enable) {
        // This and the echo, noise, gain, monitor, reverb and equalizer setters below are only
        // stored. The captured frames pass through unchanged, whereas the SDK applies these
        // effects.
        settings.put("aec", enable);
    }

    public void setAECMode(ZegoAECMode mode) {
        settings.put("aecMode", mode);
    }

    public void enableANS(boolean enable) {
        settings.put("ans", enable);
    }

    public void setANSMode(ZegoANSMode mode) {
        settings.put("ansMode", mode);
    }

    public void enableTransientANS(boolean enable) {
        settings.put("transientAns", enable);
    }

    public void enableAGC(boolean enable) {
        settings.put("agc", enable);
    }

    public void enableHeadphoneMonitor(boolean enable) {
        settings.put("headphoneMonitor", enable);
    }

    public void setHeadphoneMonitorVolume(int volume) {
        settings.put("headphoneMonitorVolume", volume);
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
        settings.put("reverbPreset", preset);
    }

    public void setReverbAdvancedParam(ZegoReverbAdvancedParam param) {
        settings.put("reverbParam", param);
    }

    public void setAudioEqualizerGain(int bandIndex, float bandGain) {
        settings.put("equalizer" + bandIndex, bandGain);
    }

    /** The device's route: Bluetooth or wired headset when the audio manager says so, else the speaker. */
    public ZegoAudioRoute getAudioRouteType() {
        AudioManager audio = profile.application == null ? null
                : (AudioManager) profile.application.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.isBluetoothA2dpOn()) return ZegoAudioRoute.BLUETOOTH;
        if (audio != null && audio.isWiredHeadsetOn()) return ZegoAudioRoute.HEADPHONE;
        return ZegoAudioRoute.SPEAKER;
    }

    /** Reports the captured level, the levels of the played streams and of played mixes. */
    public void startSoundLevelMonitor() {
        startSoundLevelMonitor(100);
    }

    public void startSoundLevelMonitor(int millisecond) {
        stopSoundLevelMonitor();
        long period = Math.max(10, millisecond);
        soundLevelTask = TIMER.scheduleAtFixedRate(this::reportSoundLevels, period, period, TimeUnit.MILLISECONDS);
        updateCapture();
    }

    public void stopSoundLevelMonitor() {
        ScheduledFuture<?> task = soundLevelTask;
        soundLevelTask = null;
        if (task != null) task.cancel(false);
        updateCapture();
    }

    public void setCustomAudioProcessHandler(IZegoCustomAudioProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public void enableCustomAudioCaptureProcessing(boolean enable, ZegoCustomAudioProcessConfig config) {
        captureProcessing = enable ? processConfig(config) : null;
        updateCapture();
    }

    public void enableCustomAudioCaptureProcessingAfterHeadphoneMonitor(boolean enable, ZegoCustomAudioProcessConfig config) {
        afterMonitorProcessing = enable ? processConfig(config) : null;
        updateCapture();
    }

    public void enableCustomAudioPlaybackProcessing(boolean enable, ZegoCustomAudioProcessConfig config) {
        playbackProcessing = enable ? processConfig(config) : null;
        updateCapture();
    }

    /** Hands the media players' output of each captured frame to onAlignedAudioAuxData. */
    public void enableAlignedAudioAuxData(boolean enable, ZegoAudioFrameParam param) {
        alignedAux = enable ? (param != null ? param : new ZegoAudioFrameParam()) : null;
        updateCapture();
    }

    public void startAudioDataObserver(int observerBitMask, ZegoAudioFrameParam param) {
        // The mask and param are only kept: none of the SDK's onCapturedAudioData,
        // onPlaybackAudioData or onMixedAudioData callbacks follow.
        settings.put("audioDataObserver", observerBitMask);
    }

    public void stopAudioDataObserver() {
        settings.remove("audioDataObserver");
    }

    /** Writes what is captured, mixed with the media players' output, to config.filePath as a WAV file. */
    public void startRecordingCapturedData(ZegoDataRecordConfig config, ZegoPublishChannel channel) {
        // One recorder serves every channel, and the channel argument is not used to pick what is
        // recorded. The output is always audio-only WAV, whatever the file extension or record
        // type in config, unlike the SDK's per-channel audio and video recording.
        stopRecordingCapturedData(channel);
        try {
            recorder = new ZegoStandInAudio.WavWriter(config.filePath, RATE, CHANNELS);
        } catch (IOException e) {
            Log.w(TAG, "cannot record to " + config.filePath, e);
        }
        updateCapture();
    }

    public void stopRecordingCapturedData(ZegoPublishChannel channel) {
        ZegoStandInAudio.WavWriter r = recorder;
        recorder = null;
        try {
            if (r != null) r.close();
        } catch (IOException e) {
            Log.w(TAG, "recording not closed", e);
        }
        updateCapture();
    }

    public ZegoMediaPlayer createMediaPlayer() {
        ZegoMediaPlayer player = new ZegoMediaPlayer();
        synchronized (mediaPlayers) {
            mediaPlayers.add(player);
        }
        return player;
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
        if (mediaPlayer == null) return;
        synchronized (mediaPlayers) {
            mediaPlayers.remove(mediaPlayer);
        }
        mediaPlayer.release();
    }

    public ZegoCopyrightedMusic createCopyrightedMusic() {
        copyrightedMusic = new ZegoCopyrightedMusic();
        return copyrightedMusic;
    }

    public void destroyCopyrightedMusic(ZegoCopyrightedMusic music) {
        if (copyrightedMusic == music) copyrightedMusic = null;
    }

    // ---- network ----

    /** Every 3 s, the uplink as this one process has it: no connect cost, no round trip, no loss. */
    public void startNetworkSpeedTest(ZegoNetworkSpeedTestConfig config) {
        stopNetworkSpeedTest();
        // A downlink-only test reports nothing. Each uplink report carries a default-constructed
        // quality object rather than measured values.
        if (!config.testUplink) return;
        speedTestTask = TIMER.scheduleAtFixedRate(() -> {
            ZegoNetworkSpeedTestQuality quality = new ZegoNetworkSpeedTestQuality();
            post(h -> h.onNetworkSpeedTestQualityUpdate(quality, ZegoNetworkSpeedTestType.UPLINK));
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    public void stopNetworkSpeedTest() {
        ScheduledFuture<?> task = speedTestTask;
        speedTestTask = null;
        if (task != null) task.cancel(false);
    }

    // ---- internals ----

    /** Runs the event on the main thread with the handler set at that time, unless destroyed. */
    void post(Consumer<IZegoEventHandler> event) {
        if (destroyed) return;
        main(() -> {
            IZegoEventHandler h = handler;
            if (h != null && !destroyed) event.accept(h);
        });
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void roomState(String roomID, ZegoRoomState state, ZegoRoomStateChangedReason reason, int errorCode) {
        post(h -> h.onRoomStateUpdate(roomID, state, errorCode, new JSONObject()));
        post(h -> h.onRoomStateChanged(roomID, reason, errorCode, new JSONObject()));
    }

    private static long setting(String key) {
        try {
            return Long.parseLong(engineConfig.advancedConfig.getOrDefault(key, "3000"));
        } catch (RuntimeException e) {
            return 3000;
        }
    }

    private static ZegoCustomAudioProcessConfig processConfig(ZegoCustomAudioProcessConfig config) {
        return config != null ? config : new ZegoCustomAudioProcessConfig();
    }

    private void reportSoundLevels() {
        float captured = micLevel;
        post(h -> h.onCapturedSoundLevelUpdate(captured));
        HashMap<String, Float> remote = ZegoStandInRooms.remoteLevels(this);
        if (!remote.isEmpty()) post(h -> h.onRemoteSoundLevelUpdate(remote));
        HashMap<Integer, Float> mixer = ZegoStandInRooms.mixerLevels(this);
        if (!mixer.isEmpty()) post(h -> h.onMixerSoundLevelUpdate(mixer));
    }

    /** Stream qualities of streams in this one process (no round trip, no loss), the bytes sent, and the play buffer. */
    private void reportQuality() {
        ZegoStandInRooms.Member m = member;
        List<String> played = ZegoStandInRooms.playingAvailable(this);
        if (m == null && played.isEmpty()) return;
        for (int c = 0; c < 2; c++) {
            String streamID = publishing[c];
            if (streamID == null) continue;
            ZegoPublishStreamQuality q = new ZegoPublishStreamQuality();
            // Every level is EXCELLENT and no loss or round trip is measured, unlike the SDK's
            // measured values.
            q.level = ZegoStreamQualityLevel.EXCELLENT;
            q.totalSendBytes = q.audioSendBytes = sentBytes[c];
            post(h -> h.onPublisherQualityUpdate(streamID, q));
        }
        for (String streamID : played) {
            ZegoPlayStreamQuality q = new ZegoPlayStreamQuality();
            q.level = ZegoStreamQualityLevel.EXCELLENT;
            q.delay = q.peerToPeerDelay = playBuffer.getOrDefault(streamID, 0);
            q.totalRecvBytes = ZegoStandInRooms.sentBytes(streamID);
            post(h -> h.onPlayerQualityUpdate(streamID, q));
        }
        if (m != null) post(h -> h.onNetworkQuality(m.user.userID, ZegoStreamQualityLevel.EXCELLENT, ZegoStreamQualityLevel.EXCELLENT));
    }

    private boolean needsCapture() {
        return !destroyed && (publishing[0] != null || publishing[1] != null || soundLevelTask != null
                || recorder != null || captureProcessing != null || afterMonitorProcessing != null
                || playbackProcessing != null || alignedAux != null);
    }

    private synchronized void updateCapture() {
        if (capture != null || !needsCapture()) return;
        capture = new Thread(this::captureLoop, "zego-stand-in-capture");
        capture.setDaemon(true);
        capture.start();
    }

    private void captureLoop() {
        // START and STOP follow only this capture thread, so playing streams without publishing,
        // monitoring, recording or a hook never produces START. In the SDK, playing alone also
        // starts the engine.
        post(h -> h.onEngineStateUpdate(ZegoEngineState.START));
        short[] source = ZegoStandInAudio.captureSource(RATE, CHANNELS);
        // The hooks always get this default frame param with fixed 44.1 kHz stereo frames. The
        // sample rate, channel count and sample count in the processing configs are ignored,
        // whereas the SDK delivers frames in the format those configs ask for.
        ZegoAudioFrameParam param = new ZegoAudioFrameParam();
        int position = 0;
        long start = System.nanoTime();
        for (long n = 0; ; n++) {
            synchronized (this) {
                if (!needsCapture()) {
                    capture = null;
                    break;
                }
            }
            short[] pcm = new short[RATE / 50 * CHANNELS];
            for (int i = 0; source != null && i < pcm.length; i++, position = (position + 1) % source.length) {
                pcm[i] = source[position];
            }
            try {
                processFrame(pcm, param, n * 20.0);
            } catch (RuntimeException e) {
                Log.e(TAG, "audio frame handler failed", e);
            }
            long wait = start + (n + 1) * 20_000_000L - System.nanoTime();
            if (wait > 0) LockSupport.parkNanos(wait);
        }
        micLevel = auxLevel = 0;
        post(h -> h.onEngineStateUpdate(ZegoEngineState.STOP));
    }

    /** One 20 ms frame: capture volume and mute, processing handlers, levels, media players, recording. */
    private void processFrame(short[] pcm, ZegoAudioFrameParam param, double timestamp) {
        float gain = micMuted ? 0 : captureVolume / 100f;
        for (int i = 0; i < pcm.length; i++) pcm[i] = ZegoStandInAudio.clip(pcm[i] * gain);
        IZegoCustomAudioProcessHandler h = processHandler;
        if (h != null && captureProcessing != null) {
            process(pcm, b -> h.onProcessCapturedAudioData(b, b.capacity(), param, timestamp));
        }
        if (h != null && afterMonitorProcessing != null) {
            process(pcm, b -> h.onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(b, b.capacity(), param, timestamp));
        }
        micLevel = ZegoStandInAudio.level(pcm);
        ZegoCopyrightedMusic.onCapturedAudio(pcm, RATE, CHANNELS);
        short[] played = new short[pcm.length];
        ZegoMediaPlayer.mixPlaying(played, RATE, CHANNELS);
        auxLevel = ZegoStandInAudio.level(played);
        if (h != null && playbackProcessing != null) {
            process(played.clone(), b -> h.onProcessPlaybackAudioData(b, b.capacity(), param, timestamp));
        }
        ZegoAudioFrameParam aux = alignedAux;
        if (h != null && aux != null) process(played.clone(), b -> h.onAlignedAudioAuxData(b, b.capacity(), aux));
        ZegoStandInAudio.WavWriter r = recorder;
        if (r != null) {
            short[] mix = new short[pcm.length];
            for (int i = 0; i < mix.length; i++) mix[i] = ZegoStandInAudio.clip(pcm[i] + played[i]);
            try {
                r.write(mix);
            } catch (IOException e) {
                Log.w(TAG, "recording write failed", e);
            }
        }
        for (int c = 0; c < 2; c++) if (publishing[c] != null) sentBytes[c] += pcm.length * 2L;
    }

    /** Hands pcm to a handler as 16-bit little-endian bytes and takes back what it changed. */
    private static void process(short[] pcm, Consumer<ByteBuffer> handler) {
        ByteBuffer b = ByteBuffer.allocateDirect(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(pcm);
        handler.accept(b);
        b.clear();
        b.asShortBuffer().get(pcm);
    }
}
