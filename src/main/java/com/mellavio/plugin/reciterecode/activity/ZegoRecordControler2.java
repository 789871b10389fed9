/*
 * Records a singer's voice and the accompaniment it plays over into two WAV files using the Zego
 * Express engine. initZeGoManager creates the engine, logs into a room, turns on custom audio
 * processing and sets up the save folder and media player. startRecord prepares the files, loads
 * the music and, once loading succeeds, starts audio data observation and playback. The custom
 * process handler then appends captured microphone PCM to voiceStream and played-back PCM to
 * musicStream. stopRecord runs on request, when the music ends or at MAX_DURATION; it writes the
 * WAV headers, closes both files and notifies the listener, while relase tears everything down and
 * deletes the files.
 */
package com.mellavio.plugin.reciterecode.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.record.util.AudioPcmToWaveUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCustomAudioProcessConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds one engine, one media player and at most one open pair of output files at a time;
 * initZeGoManager must run before any other public method.
 */
public class ZegoRecordControler2 {
    /**
     * Size of the header gap left at the start of each file: preRecord seeks past it and
     * completeRecord fills it in, so the PCM byte count is always file length minus 44.
     */
    private static final int WAVHEAD_LENGTH = 44;
    /**
     * Ten minutes in milliseconds (600,000); the progress callback stops recording once playback
     * reaches it.
     */
    private static final int MAX_DURATION = 10 * 60 * 1000;

    /**
     * Typed as ZegoRecordControler's listener interface; receives progress ticks and the finished
     * file paths.
     */
    private ZegoRecordControler.ZegoRecordListenser zegoRecordListenser;

    private ZegoExpressEngine mEngine;
    private ZegoMediaPlayer mMediaPlayer;

    private String saveDir;
    private String voiceDstPath = "";
    private String musicDstPath = "";
    private String musicSrcPath;

    /**
     * Non-null only between preRecord and completeRecord or relase; the audio callbacks treat null
     * as "not recording" and drop the frame.
     */
    private RandomAccessFile voiceStream;
    private RandomAccessFile musicStream;

    private boolean isRecording;//录音状态
    /**
     * Defaults passed to setCaptureVolume (128) and to the player and headphone-monitor volume
     * (85) when the room is joined.
     */
    private int voiceVolume = 128;
    private int musioVolume = 85;

    /**
     * Init engine for recording and playback.
     */

    public void initZeGoManager(Context context) {
        // The engine must exist before loginRoom, because loginRoom calls initAudioProcessParams,
        // which uses mEngine without a null check.
        mEngine = initZegoEngine(context);
        loginRoom("sqy_android_" + PreferenceUtils.getUserId());
        //音频处理
        mEngine.enableAEC(true);//设置是否开启回声消除（AEC）功能
        mEngine.setAECMode(ZegoAECMode.SOFT);// 设置回声消除模式
        mEngine.enableANS(true);// 开启 ANS（ANS, Automatic Noise Suppression）功能，用于降噪。
        mEngine.setANSMode(ZegoANSMode.AGGRESSIVE);// 设置 ANS（ANS, Automatic Noise Suppression）功能的降噪模式
        mEngine.enableAGC(true);// 开启 AGC（AGC, Automatic Gain Control）功能，用于增益麦克风。
        mEngine.enableTransientANS(true); // 开启瞬态噪声抑制，去除键盘声
        // Custom processing is set to 44.1 kHz stereo so the process handler receives frames;
        // startAudioCapture re-enables it with the same settings after stopAudioCapture has turned
        // it off.
        ZegoCustomAudioProcessConfig config = new ZegoCustomAudioProcessConfig();
        config.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;// 设置自定义音频处理采样率
        config.channel = ZegoAudioChannel.STEREO; // 设置自定义音频处理通道数量
        mEngine.enableCustomAudioCaptureProcessing(true, config);
        mEngine.enableCustomAudioPlaybackProcessing(true, config);

        // Registered once here; it writes into whichever streams preRecord has opened.
        mEngine.setCustomAudioProcessHandler(iZegoCustomAudioProcessHandler);
        // The player is created last because initMediaPlay needs mEngine and reads the current
        // musioVolume.
        initSaveDir(context);
        initMediaPlay();
    }

    private ZegoExpressEngine initZegoEngine(Context context) {
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = 0L;
        profile.appSign = "YOUR_APP_SIGN";
        profile.scenario = ZegoScenario.GENERAL;
        // Please use "getApplicationContext()" to avoid memory leak risk.
        profile.application = (Application) context.getApplicationContext();
        // mEventHandler is a field initializer, so it already exists when the engine is created
        // here.
        ZegoExpressEngine engine = ZegoExpressEngine.createEngine(profile, mEventHandler);
        // Audio-only use: the camera is turned off on both the main and the AUX publish channel.
        engine.enableCamera(false);
        engine.enableCamera(false, ZegoPublishChannel.AUX);
        return engine;
    }

    public void loginRoom(String roomID) {
        // The user ID and nickname come from stored preferences, the same ID that initZeGoManager
        // builds the room name from.
        ZegoUser user = new ZegoUser(String.valueOf(PreferenceUtils.getUserId()), PreferenceUtils.getUserNickName());

        ZegoRoomConfig config = new ZegoRoomConfig();
        config.isUserStatusNotify = true;

        mEngine.logoutRoom();// 每次 login 前先做一次登出，保证不多次登录同一个房间的情况
        mEngine.loginRoom(roomID, user, config);

        // Runs after every login, so calling loginRoom again re-applies the stored volumes and
        // unmutes the microphone.
        initAudioProcessParams();
    }

    public void initAudioProcessParams() {

        setVoiceVolume(voiceVolume);// 人声音量
        setMusioVolume(musioVolume);// 伴奏音量
        // 耳返
        openHeadphone(false);
        //开启麦克风
        mEngine.muteMicrophone(false);
        // 设置发流音频参数
        ZegoAudioConfig audioConfig = new ZegoAudioConfig(ZegoAudioConfigPreset.HIGH_QUALITY);
        audioConfig.codecID = ZegoAudioCodecID.LOW3;// 采用 LOW3 音频编码格式
        audioConfig.channel = ZegoAudioChannel.STEREO;
        mEngine.setAudioConfig(audioConfig, ZegoPublishChannel.MAIN);
    }

    //是否开启耳返
    public void openHeadphone(boolean isOpen) {
        Log.e("test", "开始 耳返 " + isOpen);
        // The null guard lets this be called before initialization or after relase without
        // failing.
        if (mEngine != null) {
            mEngine.enableHeadphoneMonitor(isOpen);
        }
    }

    private void initSaveDir(Context context) {
        // Uses the first app-specific external files folder; mkdir only has to create the last
        // folder, because the parent comes from getExternalFilesDirs.
        saveDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + "/zeRecord/";
        File file = new File(saveDir);
        if (!file.exists()) file.mkdir();
    }

    //初始化 混音类
    public void initMediaPlay() {
        // The player belongs to the engine and is released with destroyMediaPlayer in relase.
        mMediaPlayer = mEngine.createMediaPlayer();
        // Keeps the accompaniment out of the published stream's aux mix; the music is still heard
        // locally and reaches the playback callback.
        mMediaPlayer.enableAux(false);
        // Progress callbacks every 10 ms drive both the listener's progress updates and the
        // MAX_DURATION check below.
        mMediaPlayer.setProgressInterval(10);
        mMediaPlayer.setPlayVolume(musioVolume);// 设置播放音量
        mMediaPlayer.setPublishVolume(musioVolume);// 设置混音音量
        mMediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {

            @Override
            public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent networkEvent) {
                super.onMediaPlayerNetworkEvent(mediaPlayer, networkEvent);
            }

            @Override
            public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
                Log.e("test", "onPlaybackStateUpdate:state:" + state + ":errorCode:" + errorCode);
                // When the accompaniment finishes playing, the recording is finalized
                // automatically through stopRecord.
                if (state == ZegoMediaPlayerState.PLAYING) {
                } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                    stopRecord();
                }
            }

            @Override
            public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
                super.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);
                if (zegoRecordListenser != null) {
                    zegoRecordListenser.recordProgress(millisecond, mediaPlayer.getTotalDuration());
                }

                // The PLAYING check keeps later progress ticks from calling stopRecord again once
                // the player has stopped; completeRecord also returns early once the streams are
                // null.
                if (millisecond >= MAX_DURATION && mMediaPlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING) {
                    stopRecord();
                }
            }

        });
    }

    //设置录音回调
    public void setZegoRecordListenser(ZegoRecordControler.ZegoRecordListenser zegoRecordListenser) {
        this.zegoRecordListenser = zegoRecordListenser;
    }

    //录音回调
    public interface ZegoRecordListenser {
        //录音完成
        void recordComplete(String voicePath, String musicPath);

        //录音进度
        void recordProgress(long recordTime, long totalDuration);
    }

    /**
     * Closes streams left from an unfinished run, then recreates the fixed names voice.wav and
     * music.wav, so each recording overwrites the previous one. A FileNotFoundException is
     * rethrown so startRecord aborts.
     */
    private void preRecord(String musicPath) throws IOException {
        if (voiceStream != null) {
            voiceStream.close();
        }
        if (musicStream != null) {
            musicStream.close();
        }
        voiceDstPath = saveDir + "/voice.wav";
        musicDstPath = saveDir + "/music.wav";
        musicSrcPath = musicPath;
        File voice = new File(voiceDstPath);
        File music = new File(musicDstPath);
        // Deleting first matters: RandomAccessFile keeps any old bytes past the new data, and
        // completeRecord's length() would then count them as audio.
        if (voice.exists()) voice.delete();
        if (music.exists()) music.delete();
        try {
            // A failure here is only printed; opening with "rw" below creates the file anyway, so
            // that step decides whether recording can go on.
            voice.createNewFile();
            music.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            voiceStream = new RandomAccessFile(voice, "rw");
            musicStream = new RandomAccessFile(music, "rw");
            // Seeking past the end of an empty file is allowed; the first write extends it and
            // leaves a 44-byte gap that completeRecord later overwrites.
            voiceStream.seek(WAVHEAD_LENGTH);
            musicStream.seek(WAVHEAD_LENGTH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 开始数据采集
     */
    private void startAudioCapture() {
        // Re-enables processing that stopAudioCapture turned off, using the same 44.1 kHz stereo
        // settings as initZeGoManager.
        ZegoCustomAudioProcessConfig config = new ZegoCustomAudioProcessConfig();
        config.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;// 设置自定义音频处理采样率
        config.channel = ZegoAudioChannel.STEREO; // 设置自定义音频处理通道数量
        mEngine.enableCustomAudioCaptureProcessing(true, config);
        // 启用自定义音频回调，配置原始数据回调采样率、声道、采集音量等属性
        mEngine.enableCustomAudioPlaybackProcessing(true, config);
        mEngine.enableCustomAudioCaptureProcessingAfterHeadphoneMonitor(true, config);

        // 监听采集出来的数据
        ZegoAudioFrameParam audioFrameParam = new ZegoAudioFrameParam();
        audioFrameParam.channel = ZegoAudioChannel.STEREO;
        audioFrameParam.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
        // Observes both captured (microphone) and playback (music) audio, matching the two handler
        // callbacks that write the two files.
        mEngine.startAudioDataObserver(ZegoAudioDataCallbackBitMask.CAPTURED.value() |
                ZegoAudioDataCallbackBitMask.PLAYBACK.value(), audioFrameParam);
    }

    /**
     * Undoes startAudioCapture; afterwards the handler stops receiving frames, so the files stop
     * growing while paused or stopped.
     */
    private void stopAudioCapture() {
        mEngine.enableCustomAudioCaptureProcessing(false, null);
        mEngine.enableCustomAudioPlaybackProcessing(false, null);
        mEngine.enableCustomAudioCaptureProcessingAfterHeadphoneMonitor(false, null);
        mEngine.stopAudioDataObserver();
    }

    /**
     * 开始录音：加载伴奏，加载成功后开始采集并播放
     */
    public void startRecord(String musicPath) {
        // Unmutes because stopRecord and relase leave the microphone muted.
        mEngine.muteMicrophone(false);//开启麦克风
        try {
            preRecord(musicPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Stops any earlier playback before the new resource is loaded.
        mMediaPlayer.stop();
        mMediaPlayer.loadResource(musicPath, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                // Capture is started before the player so the first frames of the music are
                // recorded too; on a load error nothing starts and the opened files stay empty
                // until stopRecord or relase.
                if (errorCode == 0) {
                    startAudioCapture();
                    mMediaPlayer.start();
                }
            }
        });
    }

    /**
     * 继续录音
     */
    public void resumeRecord() {
        // Mirrors pauseRecord in reverse order; the streams stayed open at their current position,
        // so new audio is appended and the paused span is not in the files.
        startAudioCapture();
        mMediaPlayer.resume();
    }

    /**
     * 暂停录制
     */
    public void pauseRecord() {
        mMediaPlayer.pause();
        stopAudioCapture();
    }


    /**
     * 停止录音：关闭麦克风，停止采集和播放
     */
    public void stopRecord() {
        // Reached from the caller, from PLAY_ENDED and from the MAX_DURATION check, so it may run
        // more than once per recording.
        mEngine.muteMicrophone(true);
        stopAudioCapture();
        mMediaPlayer.stop();
        try {
            // If header writing fails, the error is only printed and the listener is not told the
            // recording finished.
            completeRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入 WAV 头并关闭文件，回调录音完成
     *
     * @throws IOException
     */
    private void completeRecord() throws IOException {
        // Returns when the files are already finalized (streams null), which makes repeated
        // stopRecord calls harmless.
        if (voiceStream == null || musicStream == null) return;
        // The data size passed to the header is file length minus the gap, for example 1,044 bytes
        // gives 1,000; a file that never got a write has length 0, and Math.max turns the -44 into
        // 0.
        byte[] voiceHeader = AudioPcmToWaveUtil.generateWavFileHeader((int) Math.max(0, voiceStream.length() - WAVHEAD_LENGTH));
        // Goes back to offset 0 to fill the reserved gap; the PCM after it is left in place.
        voiceStream.seek(0);
        voiceStream.write(voiceHeader);

        byte[] musicHeader = AudioPcmToWaveUtil.generateWavFileHeader((int) Math.max(0, musicStream.length() - WAVHEAD_LENGTH));
        musicStream.seek(0);
        musicStream.write(musicHeader);

        if (voiceStream != null) {
            try {
                voiceStream.close();
                voiceStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (musicStream != null) {
            try {
                musicStream.close();
                musicStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The listener is called only after both files are closed, so the paths point to complete
        // WAV files.
        if (zegoRecordListenser != null)
            zegoRecordListenser.recordComplete(voiceDstPath, musicDstPath);
    }

    public long getRecordTimeByMs() {
        // Elapsed time is the accompaniment's playback position in milliseconds, not a separate
        // clock.
        return mMediaPlayer.getCurrentProgress();
    }

    //获取音乐音量
    public int getMusioVolume() {
        return musioVolume;
    }

    /**
     * Both callbacks copy each frame in chunks of at most 1,024 bytes and append them at the
     * stream's current position. The null check is repeated inside the loop because completeRecord
     * or relase can null the field between chunks.
     */
    private IZegoCustomAudioProcessHandler iZegoCustomAudioProcessHandler = new IZegoCustomAudioProcessHandler() {

        private byte[] capturedTemp = new byte[1024];
        private byte[] playbackTemp = new byte[1024];

        @Override
        public void onProcessCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessCapturedAudioData(data, dataLength, param, timestamp);

            if (voiceStream == null) return;
            try {
                while (data.hasRemaining()) {
                    if (voiceStream == null) return;
                    // Chunking example: a 4,096-byte frame is written as four 1,024-byte pieces; a
                    // 1,500-byte frame as 1,024 then 476.
                    int len = Math.min(data.remaining(), capturedTemp.length);
                    data.get(capturedTemp, 0, len);
                    voiceStream.write(capturedTemp, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProcessPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessPlaybackAudioData(data, dataLength, param, timestamp);
            // Same chunked copy as the captured data, but into musicStream, so music.wav holds
            // what the device played back.
            if (musicStream == null) return;
            try {
                while (data.hasRemaining()) {
                    if (musicStream == null) return;
                    int len = Math.min(data.remaining(), playbackTemp.length);
                    data.get(playbackTemp, 0, len);
                    musicStream.write(playbackTemp, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(data, dataLength, param, timestamp);
            // Frames after headphone monitoring are only logged; nothing from this callback
            // reaches either file.
            Log.e("test", " 耳返  = " + dataLength);
        }
    };


    /**
     * 人声音量
     */
    public int getVoiceVolume() {
        return voiceVolume;
    }

    /**
     * Calls the engine without a null check, so it must not run before initZegoEngine.
     */
    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
        mEngine.setCaptureVolume(voiceVolume);
    }

    /**
     * 伴奏音量
     */
    public void setMusioVolume(int musioVolume) {
        this.musioVolume = musioVolume;
        if (mEngine != null) {
            mEngine.setHeadphoneMonitorVolume(musioVolume);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayVolume(musioVolume);
        }
    }

    /**
     * Only room state changes are logged; every other engine event is ignored.
     */
    private final IZegoEventHandler mEventHandler = new IZegoEventHandler() {
        @Override
        public void onDebugError(int errorCode, String funcName, String info) {
            super.onDebugError(errorCode, funcName, info);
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
        public void onNetworkModeChanged(ZegoNetworkMode mode) {
            super.onNetworkModeChanged(mode);
        }

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            super.onRoomStateUpdate(roomID, state, errorCode, extendedData);
            if (state == ZegoRoomState.CONNECTED) {
                Log.e("test", "房间连接成功");
                // Login room successfully.
            } else if (state == ZegoRoomState.CONNECTING) {
                // Users are logging in to the room.
            } else {
                // Failed to log in to the room.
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
        public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
        }

        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevels) {
        }

        @Override
        public void onNetworkSpeedTestError(int errorCode, ZegoNetworkSpeedTestType type) {
        }

        @Override
        public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality quality, ZegoNetworkSpeedTestType type) {
        }

        @Override
        public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
        }

        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
        }

        @Override
        public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
        }

        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
        }
    };

    /**
     * 是否正在录音
     */
    public boolean isRecording() {
        // Throws when initZeGoManager was never called; relase calls this first, so relase throws
        // in that case as well.
        if (mMediaPlayer == null) {
            throw new IllegalStateException(" 未初始化 ZegoRecordControler.initZeGoManager()");
        }

        return mMediaPlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING;
    }

    /**
     * 销毁，同时会删除录音的文件
     */
    public void relase() {
        // Stops an active recording without completeRecord, so no headers are written and the
        // listener is not notified before the files are deleted.
        if (isRecording()) {
            mEngine.muteMicrophone(true);
            stopAudioCapture();
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mEngine.destroyMediaPlayer(mMediaPlayer);
        }
        if (voiceStream != null) {
            try {
                voiceStream.close();
                voiceStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (musicStream != null) {
            try {
                musicStream.close();
                musicStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Deletes the last recording's files, including ones already reported to the listener as
        // complete, so a caller must copy them before calling relase.
        File voice = new File(voiceDstPath);
        if (voice.exists()) voice.delete();

        File music = new File(musicDstPath);
        if (music.exists()) music.delete();

        if (mEngine == null) return;
        mEngine.logoutRoom();
        mEngine.setEventHandler(null);
        // Engine destruction is asynchronous; its completion callback only logs, and mEngine is
        // cleared right away so later calls see null.
        ZegoExpressEngine.destroyEngine(() -> {
            Logger.d("onDestroyCompletion: ");
        });
        mEngine = null;
    }
}
