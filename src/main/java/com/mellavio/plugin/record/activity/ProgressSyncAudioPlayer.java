/*
 * Plays a music track and a voice track in step on two Zego media players, with shared start,
 * pause, seek and a voice offset in milliseconds. Only the music player gets the event handler, so
 * its state changes drive the voice player and its progress is what the listener sees. start() and
 * seekTo() place the voice at the music position plus voiceOffset, moving the music forward when
 * that sum would be negative. Seeks count their outstanding steps in pendingSeekCount: state
 * events are ignored until the count reaches zero, and then both players are restarted together.
 * playWav separately streams a WAV file's PCM data to an AudioTrack, using the static
 * little-endian byte helpers.
 */
package com.mellavio.plugin.record.activity;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 支持双路音频同步播放、支持seek并且一起同步、调节播放进度
 */
public class ProgressSyncAudioPlayer {
    private static final int RECYCLE_TIME = 50;
    private ZegoMediaPlayer musicPlayer;
    private ZegoMediaPlayer voicePlayer;
    private float defaultVolumeScale = 0.5f; // 默认耳返音量，跟整体音量的比例
    /**
     * Set in the music load callback, so it stays 0 until the first music load finishes;
     * seekTo(float) scales by it.
     */
    private long duration; // 歌曲总时长，取音乐的时长
    /**
     * Volatile because player callbacks and the caller's thread both read and write it.
     */
    private volatile boolean isPlaying; // 是否在播放
    private boolean isLoading; // 是否在加载歌曲和人声
    private String mMusicPath; // 歌曲文件地址
    private String mVoicePath; // 人声文件地址
    /**
     * Added to the music position to get the voice position; a negative value would put the voice
     * before the start, which the callers clamp.
     */
    private long voiceOffset; // 人声偏移，用于解决人声延迟
    /**
     * Position to resume from while not playing; pause() and seekTo() set it, and PLAY_ENDED
     * resets it to 0.
     */
    private long curProgress;// 当前播放进度

    // 监听播放进度的接口
    public interface PlayProgressListenter {
        // 进行中
        void playProgress(long progress, long max);

        // 开始播放的回调
        void played();

        // 暂停播放
        void paused();

    }

    private PlayProgressListenter playProgressListenter;

    /**
     * Loads both tracks at position 0 right away, so playback begins without start() and isLoading
     * is true until both load callbacks have fired.
     */
    public ProgressSyncAudioPlayer(String voicePath, String musicPath, int musicVolume, int voiceVolume) {
        mMusicPath = musicPath;
        mVoicePath = voicePath;
        this.musicPlayer = ZegoExpressEngine.getEngine().createMediaPlayer();
        this.voicePlayer = ZegoExpressEngine.getEngine().createMediaPlayer();
        // Only the music player is observed; the voice player is started and stopped from this
        // handler.
        musicPlayer.setEventHandler(zegoMediaPlayerEventHandler);
        musicPlayer.setVolume(musicVolume);
        voicePlayer.setVolume(voiceVolume);
        loadResourceAndPlay(0, 0);
    }

    private IZegoMediaPlayerEventHandler zegoMediaPlayerEventHandler = new IZegoMediaPlayerEventHandler() {
        @Override
        public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {

            // PLAY_ENDED is handled even while a seek is pending. Resetting curProgress and isPlaying
            // makes the next start() begin from the top.
            if (state == ZegoMediaPlayerState.PLAY_ENDED) { // 当播放器播放结束
                // 播放结束了
                Log.e("test", " 播放停止 时长 " + musicPlayer.getCurrentProgress()+" voicePlayer = "+voicePlayer.getCurrentProgress());
                // Zeroing the resume point makes the next start() reload both tracks from the top.
                curProgress = 0;
                isPlaying = false;

                // 如果耳返还在播放，则暂停耳返
                if (voicePlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING) {
                    voicePlayer.stop();
                }
                // 跟随一个进度条回调 此时为 进度 max
                if (playProgressListenter != null) {
                    // Reports progress equal to max so a bar reaches its end even if the last
                    // progress tick fell short.
                    playProgressListenter.playProgress(duration, duration);
                }

                return;
            } else if (pendingSeekCount.get() > 0) {
                // 拖动进度中间状态的播放事件，忽略
                return;
            }
            // The voice is started here because resuming music also resumes the paired voice
            // track.
            if (state == ZegoMediaPlayerState.PLAYING) { // 当播放器状态 变为 播放中
                // 通知页面开始播放
                if (playProgressListenter != null) {
                    playProgressListenter.played();
                }

                // 设置为正在播放
                isPlaying = true;
                // 跟随当前状态 开启 耳返
                if (voicePlayer.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
                    voicePlayer.start();
                }

            }
            // NO_PLAY follows the music stopping, and the voice is stopped with it so the two do
            // not drift apart.
            if (state == ZegoMediaPlayerState.NO_PLAY) {// 无播放
                // 暂停了
                if (playProgressListenter != null) {
                    playProgressListenter.paused(); // 开始暂停 动作

                }
                // 停止耳返
                if (voicePlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING) {
                    voicePlayer.stop();
                }
            }
        }

        @Override
        public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long millisecond) {
            // Progress always comes from the music player, with duration as the maximum.
            if (playProgressListenter != null) {
                // 进度条跟随 接口更新
                playProgressListenter.playProgress(millisecond, duration);// 进度条跟随
            }
        }

    };

    /**
     * Runs on the calling thread until the file is consumed: it reads the 44-byte header, builds a
     * stream-mode AudioTrack from it, then writes the rest of the file to the track. Any exception
     * is logged and the method returns.
     */
    protected void playWav(String wavPath) {
        File file = new File(wavPath);
        try (FileInputStream fis = new FileInputStream(file)) {
            // 44 bytes

            byte[] header = new byte[44];
            int fisLen = fis.read(header, 0, 44);
            char c = (char) header[0];
            Log.i("test", "fis len=" + fisLen);
            Log.i("test", 0 + ":" + c);
            int format = (header[21] & 0xff) * 256 + header[20] & 0xff;

            int sampleRates = header[27];
            Log.e("test", "sampleRate = " + sampleRates);
            sampleRates = sampleRates << 8 | header[26];
            Log.e("test", "sampleRate = " + sampleRates);
            byte sampleRateByte = header[25];
            sampleRates = sampleRates << 8 | sampleRateByte & 0xff;
            Log.e("test", "sampleRate = " + sampleRates + "  " + sampleRateByte);
            Log.e("test", "sampleRate = " + (sampleRates << 8 | header[24] & 0xff));

            // The rate used below comes from bytesToInt on bytes 24 to 27; the shifted values
            // above only feed the logs. For example {0x44, 0xAC, 0x00, 0x00} gives 0xAC44 = 44100.
            byte[] sampleRateBytes = new byte[]{header[24], header[25], header[26], header[27]};
            sampleRates = bytesToInt(sampleRateBytes);

            // Taken from bytes 40 to 43 and used only in the log below.
            int pcmLen = bytesToInt(new byte[]{header[40], header[41], header[42], header[43]});
            int channel = (header[23] & 0xff) * 256 + header[22] & 0xff;
            // Any channel count other than 1 is treated as stereo.
            int channelMask = channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int bits = (header[35] & 0xff) * 256 + header[34] & 0xff;

            // PCM 格式按位深选择编码
            if (format == 1) {
                if (bits == 8) {
                    format = AudioFormat.ENCODING_PCM_8BIT;
                }
                if (bits == 16) {
                    format = AudioFormat.ENCODING_PCM_16BIT;
                }
                if (bits == 32) {
                    format = AudioFormat.ENCODING_PCM_32BIT;
                }
            }
            // An unsupported rate, channel and encoding combination is only logged, and the track
            // is built anyway.
            if (AudioTrack.getMinBufferSize(sampleRates, channelMask, format) == AudioTrack.ERROR_BAD_VALUE) {
                Log.e("test", "Invalid parameter !");
            }
            Log.w("test", "pcmlen=" + pcmLen + ",channel=" + channel + ",bits=" + bits + "  采样率（HZ） = " + sampleRates + " format = " + format);

            @SuppressWarnings("deprecation")
            final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRates, channelMask, format, AudioTrack.getMinBufferSize(sampleRates, channelMask, format),
                    AudioTrack.MODE_STREAM);
            audioTrack.play();
            Log.w("test", "play ************ " + audioTrack.getState());

            final byte[] buffer = new byte[1024 * 1024];

            int readCount = 0;
            while (fis.available() > 0) {
                readCount = fis.read(buffer);
                if (readCount == AudioTrack.ERROR_INVALID_OPERATION || readCount == AudioTrack.ERROR_BAD_VALUE) {
                    continue;
                }
                Log.i("test", "run: audioTrack.getState()" + audioTrack.getState() + " audioTrack.getPlayState()=" + audioTrack.getPlayState());
                // Writes only while the track is initialized and playing; otherwise the chunk just
                // read is dropped.
                if (readCount > 0 && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.write(buffer, 0, readCount);
                }
            }
            audioTrack.stop();
            audioTrack.release();
        } catch (Exception e) {
            Log.w("test", " ************ " + e);
            e.printStackTrace();
        }
    }

    // 从指定偏移读取 length 个字节
    public static byte[] read(RandomAccessFile file, int offset, int length) throws IOException {
        // readByte throws EOFException if offset + length runs past the end of the file.
        file.seek(offset);
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = file.readByte();
        }
        return data;
    }

    /**
     * Tranform four byte to a int num
     */
    public static int toUnsignedInt(byte[] data) {
        // Little-endian: data[0] is the low byte, and the top bit of data[3] becomes the int's
        // sign bit.
        return ((data[0] & 0xff)
                | ((data[1] & 0xff) << 8)
                | ((data[2] & 0xff) << 16)
                | ((data[3] & 0xff) << 24));
    }

    /**
     * Tranform two byte to a short num
     */
    public static short toShort(byte[] data) {
        // data[0] is masked but data[1] is not, so {0x34, 0x12} gives 0x1234, and a high bit in
        // data[1] gives a negative short.
        return (short) ((data[1] << 8) + (data[0] & 0xff));

    }

    public static int bytesToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Byte b[3 - i] is shifted by (3 - i) * 8, so b[0] is the low byte, the same
            // little-endian order as toUnsignedInt.
            int shift = (4 - 1 - i) * 8;
            value += (b[3 - i] & 0x000000FF) << shift;//往高位游
        }
        return value;
    }

    // 加载资源并且播放
    private void loadResourceAndPlay(long musicLoadTime, long voiceLoadTime) {
        // Shared by both callbacks, so whichever finishes second starts both players, whatever
        // order they arrive in.
        final boolean[] loadedState = new boolean[]{false, false}; // 音乐、人声 加载完成状态
        isLoading = true;

        musicPlayer.loadResourceWithPosition(mMusicPath, musicLoadTime, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                // The load callback refreshes duration each time the music is reloaded.
                duration = musicPlayer.getTotalDuration();
                loadedState[0] = true;
                if (loadedState[1]) {// 人声加载完成
                    isLoading = false;
                    musicPlayer.start();
                    voicePlayer.start();
                    isPlaying = true;
                }
            }
        });

        voicePlayer.loadResourceWithPosition(mVoicePath, voiceLoadTime, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                loadedState[1] = true;
                if (loadedState[0]) {// 音乐加载完成
                    isLoading = false;
                    musicPlayer.start();
                    voicePlayer.start();
                    isPlaying = true;
                }
            }
        });

    }

    /**
     * 歌曲和人声是否在加载中
     *
     * @return true 代表只要有一项加载，则视为在加载
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 获取歌曲的时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 设置播放进度监听
     */
    public void setPlayProgressListenter(PlayProgressListenter playProgressListenter) {
        this.playProgressListenter = playProgressListenter;
    }

    /**
     * 是否正在播放中
     */
    public boolean isPlaying() {
        return musicPlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING
                || voicePlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING;
    }

    /**
     * 开启播放（音乐和人声都会播放起来）
     */
    public boolean start() {
        // While a load is pending, a second reload is refused and false is returned.
        if (isLoading) {
            return false; // 加载中 不可以 继续播放
        }
        // 获取 当前播放进度
        long originPos;
        // When playing, the music player's live position is used; after a pause, the saved
        // curProgress is used.
        if (isPlaying) {
            originPos = musicPlayer.getCurrentProgress();
        } else {
            originPos = curProgress;
        }
        long startVoicePos = originPos + voiceOffset;

        Log.e("test", " start =" + originPos + "   " + startVoicePos);

        // Keeps the gap when the offset is negative: with originPos 1000 and voiceOffset -1500,
        // startVoicePos is -500, so the music moves to 1500 and the voice to 0.
        if (startVoicePos < 0) {
            originPos -= startVoicePos;
            startVoicePos = 0;
        }

        // 加载资源 并且 播放
        loadResourceAndPlay(originPos, startVoicePos);
        isPlaying = true;
        return true;
    }

    /**
     * 暂停播放（会同步进度）
     */
    public boolean pause() {
        if (isLoading) {
            return false; // 加载中 不可以 暂停
        }
        // The position is read before stop() so that start() can resume from it.
        curProgress = musicPlayer.getCurrentProgress();
        musicPlayer.stop();
        voicePlayer.stop();

        isPlaying = false;
        return true;
    }

    /**
     * 跳到移动进度条的 进度
     *
     * @param progressFraction 进度比例
     */
    public void seekTo(float progressFraction) {
        // For example, 0.25 with a duration of 200000 seeks to 50000 ms; before the music has
        // loaded, duration is 0 and this seeks to 0.
        seekTo((long) (progressFraction * duration));
    }

    /**
     * 尚未完成的 seek 步骤数
     */
    private final AtomicInteger pendingSeekCount = new AtomicInteger(0);

    /**
     * 播放到 指定进度
     */
    public void seekTo(long originPos) {
        long startVoicePos = originPos + voiceOffset;

        if (startVoicePos < 0) {
            originPos -= startVoicePos;
            startVoicePos = 0;
        }

        // Stored so that a paused player resumes from the seek target.
        curProgress = originPos;

        // Both steps are counted before either seek is issued, so the first callback cannot bring
        // the count to zero early. Overlapping seeks add up, and the restart waits for all of
        // them.
        pendingSeekCount.addAndGet(2);

        seekPlayer(musicPlayer, mMusicPath, originPos);
        seekPlayer(voicePlayer, mVoicePath, startVoicePos);
    }

    /**
     * 分别 seek 播放器到指定位置，seek 失败再 reload 一次
     */
    private void seekPlayer(final ZegoMediaPlayer player, final String resourcePath, final long positionMs) {
        // Each path from here ends in exactly one onSeekStepDone call: directly on success, or
        // through reloadPlayer on failure.
        player.seekTo(positionMs, new IZegoMediaPlayerSeekToCallback() {
            @Override
            public void onSeekToTimeCallback(int errorCode) {
                Log.i("test", " seekPlayer " + positionMs + " err=" + errorCode);
                if (errorCode == 0) {
                    // Restarts only this player; the other may still be seeking, and
                    // onSeekStepDone restarts both at the end.
                    if (isPlaying && player.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
                        player.start(); // 如果停止为播放状态, 则开始播放
                    }
                    onSeekStepDone();
                } else {
                    // seek 失败再 reload 一次
                    reloadPlayer(player, resourcePath, positionMs);
                }
            }
        });
    }

    /**
     * 重新加载资源从指定位置播放
     */
    private void reloadPlayer(final ZegoMediaPlayer player, final String resourcePath, final long positionMs) {
        try {
            player.stop();
            player.loadResourceWithPosition(resourcePath, positionMs, new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int loadErr) {
                    Log.i("test", " reloadPlayer " + positionMs + " loadErr=" + loadErr);
                    // The step counts as done even when the reload fails, so the pending count
                    // still reaches zero.
                    if (loadErr == 0 && isPlaying) {
                        player.start(); // 加载完成后继续播放
                    }
                    onSeekStepDone();
                }
            });
        } catch (Exception e) {
            Log.w("test", "reloadPlayer error", e);
            // The step is also released when load throws; otherwise the counter would never reach
            // zero and state events would stay ignored.
            onSeekStepDone();
        }
    }

    private void onSeekStepDone() {
        // Only the final step continues; earlier ones return.
        int left = pendingSeekCount.decrementAndGet();
        if (left > 0) {
            return;
        }

        // 主动暂停
        if (!isPlaying) {
            return;
        }
        // Covers PLAYING events that the handler ignored while the seek was pending, which the
        // voice start relies on.
        if (musicPlayer.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
            musicPlayer.start();
        }
        if (voicePlayer.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
            voicePlayer.start();
        }
    }

    /**
     * 设置人声音量
     */
    public void setVoiceVolume(int volume) {
        // These setters use setPlayVolume, while the constructor used setVolume.
        voicePlayer.setPlayVolume(volume);
    }

    /**
     * 设置音乐（原唱、伴奏）音量
     */
    public void setMusicVolume(int volume) {
        musicPlayer.setPlayVolume(volume);
    }

    /**
     * 切换人声源，以音乐的进度为准
     */
    public void switchVoiceSource(String resource) {
        // Stored first, so even when the music is not playing, the next start() or seekTo() loads
        // the new voice file.
        mVoicePath = resource;
        Log.e("test", "切换源 path= " + mVoicePath);

        voicePlayer.stop();
        if (musicPlayer.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
            return;
        }
        // Here the voice position is just clamped to 0, and the music is not moved forward as it
        // is in seekTo().
        long startVoicePos = musicPlayer.getCurrentProgress() + voiceOffset;
        if (startVoicePos < 0) {
            startVoicePos = 0;
        }
        voicePlayer.loadResourceWithPosition(mVoicePath, startVoicePos, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {

                Log.e("test", "切换源 onLoadResourceCallback  isPlaying = " + isPlaying + "  musicPlayer.getCurrentProgress() " + musicPlayer.getCurrentProgress() + " curProgress = " + curProgress);
                if (musicPlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING) {
                    // The voice position above dates from before the load delay, so both players
                    // are re-seeked to the music's current position.
                    seekTo(musicPlayer.getCurrentProgress());
                    voicePlayer.start();
                }

            }
        });
    }

    /**
     * 设置 人声延迟 ， 会同步 调整两个媒体播放器的状态
     *
     * @param voiceOffsetMills 人声偏移（毫秒）
     */
    public void setVoiceOffset(int voiceOffsetMills) {
        // An unchanged value returns early, with no seek.
        if (voiceOffset == voiceOffsetMills) {
            return;
        }
        voiceOffset = voiceOffsetMills;
        // Re-seeks from the current position so the new offset takes effect at once, whether
        // playing or paused.
        seekTo(isPlaying ? musicPlayer.getCurrentProgress() : curProgress);
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Both players are stopped before the engine destroys them; the destroy step is skipped
        // when getEngine() returns null.
        musicPlayer.stop();
        voicePlayer.stop();
        // 销毁播放器
        if (ZegoExpressEngine.getEngine() != null) {
            ZegoExpressEngine.getEngine().destroyMediaPlayer(musicPlayer);
            ZegoExpressEngine.getEngine().destroyMediaPlayer(voicePlayer);
        }
    }


}
