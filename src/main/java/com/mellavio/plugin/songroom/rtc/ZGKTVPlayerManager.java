package com.mellavio.plugin.songroom.rtc;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVPlayerUpdateListener;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetStandardPitchCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton; all its state is shared by every caller and by the player callbacks.
 */
public class ZGKTVPlayerManager {
    private static final String TAG = "ZGKTVPlayerManager";
    public static final String controlWheatSongId = "voice0song";
    /**
     * Replaces errorCode 0 on a PLAY_ENDED update when the current song is not in NO_PLAY, so
     * listeners can tell a natural end from one after stop(), which sets NO_PLAY first.
     */
    public static final int AUTO_PLAY_END_CODE = -888;
    /**
     * 伴奏
     */
    public static final int ACCOMPANIMENT = 0;

    /**
     * 原唱
     */
    public static final int ORIGINAL_SONG = 1;

    /**
     * Created when the class loads, so getInstance's locked branch runs only while this is null.
     */
    private static volatile ZGKTVPlayerManager mInstance = new ZGKTVPlayerManager();

    private ZegoCopyrightedMusic mCopyrightedMusic;
    public ZegoMediaPlayer mediaPlayer;
    /**
     * Key of the current song; callbacks read it at event time. stop() sets it to null, and
     * isPlaying may set it to "".
     */
    public String mSongID;
    /**
     * true picks track ACCOMPANIMENT, false picks ORIGINAL_SONG; it is applied again after every
     * successful resource load.
     */
    private boolean enableAccompaniment = true;
    /**
     * Last value passed to setVolume or setPlayVolume; publish volume is not recorded here.
     */
    private int mVolumeNum = 50;
    private final Map<String, WatingPlayKTVData> mSongs = new HashMap<>();
    /**
     * Lets download progress events, which carry only a resource ID, find their song in mSongs.
     */
    private final Map<String, String> mResourceID2SongId = new HashMap<>();
    private IZGKTVPlayerUpdateListener mIZGKTVPlayerUpdateListener;
    private Timer mTimer;
    /**
     * At most one scheduled task is kept; scheduling a new one cancels this one first.
     */
    private TimerTask mTimerTask;
    private int mTune = 0;

    private ZGKTVPlayerManager() {

    }

    public String getmSongID() {
        return mSongID;
    }

    public void setmSongID(String mSongID) {
        this.mSongID = mSongID;
    }

    public static ZGKTVPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (ZGKTVPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new ZGKTVPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops the current song, sets play volume 110 and publish volume 130, drops all registered
     * songs and resource mappings, and cancels any pending task. The player, listener and Timer
     * are kept, so init is not needed again.
     */
    public void clearData() {
        Logger.d("ZGKTVPlayerManager clearData");
        stop();
        setPlayVolume(110);
        setPublishVolume(130);
        mSongs.clear();
        enableAccompaniment = true;
        mResourceID2SongId.clear();
        if (mTimerTask != null) {
            Logger.d("stopTimerTask  1234");
            mTimerTask.cancel();
            mTimer.purge();
        }
    }

    /**
     * Does nothing while a player exists; after uninit has set mediaPlayer to null, calling it
     * again builds a new player, handlers and Timer.
     */
    public void init() {
        Logger.d("ZGKTVPlayerManager init");
        if (mediaPlayer != null) {
            return;
        }

        mCopyrightedMusic = ZGKTVCopyrightedMusicManager.getInstance().getCopyrightedMusic();
        mediaPlayer = ZegoExpressEngine.getEngine().createMediaPlayer();
        // Progress callbacks arrive every 30 ms; the played-time cap for ELOCNTE songs depends on
        // these updates.
        mediaPlayer.setProgressInterval(30);
        mediaPlayer.setVolume(70);
        mediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {

            @Override
            public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                // The event is matched to whatever song is current when it arrives, not to the
                // song that was loaded.
                WatingPlayKTVData song = getSong(mSongID);
                Logger.d("onPlaybackStateUpdate:state:" + state + ":errorCode:" + errorCode);
                if (song != null) {
                    Logger.d("song.getState():" + song.getState() + ":state:" + state);
                    // Example: a PLAYING song reaches its end with errorCode 0, so callbacks
                    // receive AUTO_PLAY_END_CODE; a song stop() has already reset to NO_PLAY keeps
                    // 0.
                    if (song.getState() != ZGKTVSongState.NO_PLAY && state == ZegoMediaPlayerState.PLAY_ENDED && errorCode == 0) {
                        errorCode = AUTO_PLAY_END_CODE;
                    }
                    if (state == ZegoMediaPlayerState.PLAYING) {
                        // The state must be read before it is overwritten with PLAYING, or a
                        // resume could not be told from a fresh start.
                        boolean resumed = song.getState() == ZGKTVSongState.PAUSING;
                        song.setState(ZGKTVSongState.PLAYING);
                        // A PLAYING update that does not follow a pause resets scoring for the
                        // resource and starts it again.
                        if (!resumed) {
                            ZGKTVCopyrightedMusicManager.getInstance().resetScore(getSong(mSongID).getResourceID());
                            ZGKTVCopyrightedMusicManager.getInstance().startScore(getSong(mSongID).getResourceID());
                        }
                    } else if (state == ZegoMediaPlayerState.PAUSING) {
                        song.setState(ZGKTVSongState.PAUSING);
                    } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                        song.setState(ZGKTVSongState.PLAY_ENDED);
                    }
                    if (song.getCallback() != null) {
                        song.getCallback().onPlaybackStateUpdate(state, errorCode);
                    }
                }

                // The global listener receives every update, even when no song is registered under
                // mSongID.
                if (mIZGKTVPlayerUpdateListener != null) {
                    mIZGKTVPlayerUpdateListener.onPlaybackStateUpdate(mediaPlayer, state, errorCode);
                }
            }

            @Override
            public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent event) {
                super.onMediaPlayerNetworkEvent(mediaPlayer, event);
                Logger.d("onMediaPlayerNetworkEvent: ");
            }

            @Override
            public void onMediaPlayerPlayingProgress(ZegoMediaPlayer player, long millisecond) {
                // ELOCNTE songs are loaded with repeat on, so this played-time cap is what ends
                // them. Example: with duration 60000, the update that pushes played time to 60000
                // or more stops the player.
                WatingPlayKTVData song = getSong(mSongID);
                if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
                    ElocntKTVSongInfo elocntKTVSongInfo = (ElocntKTVSongInfo) song;
                    elocntKTVSongInfo.appendPlayedTime(millisecond);
                    if (elocntKTVSongInfo.getPlayedTime() >= elocntKTVSongInfo.getDuration()) {
                        player.stop();
                        // Calls the state handler directly with PLAY_ENDED so song callbacks and
                        // the listener see the end; with a non-NO_PLAY state its errorCode becomes
                        // AUTO_PLAY_END_CODE.
                        onMediaPlayerStateUpdate(player, ZegoMediaPlayerState.PLAY_ENDED, 0);
                        Log.e("test", "onPlaybackProgressUpdate 停止  " + millisecond + " " + elocntKTVSongInfo.getDuration());
                    }
                }
                if (song != null && song.getCallback() != null) {
                    song.getCallback().onPlaybackProgressUpdate(millisecond);
                }
                if (mIZGKTVPlayerUpdateListener != null) {
                    mIZGKTVPlayerUpdateListener.onPlaybackProgressUpdate(player, millisecond);
                }
            }

            @Override
            public void onMediaPlayerRecvSEI(ZegoMediaPlayer mediaPlayer, byte[] data) {
                super.onMediaPlayerRecvSEI(mediaPlayer, data);
                Logger.d("onMediaPlayerRecvSEI: ");
            }

        });


        mCopyrightedMusic.setEventHandler(new IZegoCopyrightedMusicEventHandler() {

            @Override
            public void onCurrentPitchValueUpdate(ZegoCopyrightedMusic copyrightedMusic, String resourceID, int currentDuration, int pitchValue) {
                super.onCurrentPitchValueUpdate(copyrightedMusic, resourceID, currentDuration, pitchValue);
                if (mIZGKTVPlayerUpdateListener != null) {
                    mIZGKTVPlayerUpdateListener.onCurrentPitchValueUpdate(resourceID, currentDuration, pitchValue);
                }
            }


            @Override
            public void onDownloadProgressUpdate(ZegoCopyrightedMusic copyrightedMusic, String resourceID, float progressRate) {
                super.onDownloadProgressUpdate(copyrightedMusic, resourceID, progressRate);
                // A resource with no mapping gives a null song, and the event is then dropped.
                WatingPlayKTVData song = getSong(getSongIdByResourceId(resourceID));
                if (song != null && song.getCallback() != null) {
                    // Changes state only while the song is NO_LOAD and has a callback: the first
                    // non-zero rate moves it to LOADING, or straight on to NO_PLAY when that first
                    // rate is already 1.
                    if (song.getState() == ZGKTVSongState.NO_LOAD && progressRate != 0) {
                        song.setState(ZGKTVSongState.LOADING);
                        if (progressRate == 1) {
                            song.setState(ZGKTVSongState.NO_PLAY);
                        }
                    }
                    song.getCallback().onLoadProgressUpdate(progressRate);
                }
                if (song != null) {
                    // The load manager hears every progress event for a known song, whether or not
                    // it has a callback.
                    ZGKTVSongLoadManager.getInstance().loading(song.getSongID(), progressRate);
                }
            }
        });

        // 创建 Timer
        mTimer = new Timer();
    }

    /**
     * A cancelled Timer cannot schedule again; init makes a new one because mediaPlayer is null
     * after this. The handler is cleared before the player is destroyed.
     */
    public void uninit() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            ZegoExpressEngine.getEngine().destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }

    }

    /**
     * A second put for the same songID replaces the earlier entry.
     */
    public void putSong(String songID, WatingPlayKTVData song) {
        mSongs.put(songID, song);
    }

    public WatingPlayKTVData getSong(String songID) {
        return mSongs.get(songID);
    }

    public void removeSong(String songID) {
        mSongs.remove(songID);
    }

    public void putResourceID2SongId(String resourceID, String songId) {
        mResourceID2SongId.put(resourceID, songId);
    }

    public String getSongIdByResourceId(String resourceID) {
        return mResourceID2SongId.get(resourceID);
    }

    //下载
    public void load(String songID) {
        load(songID, null);
    }

    //下载
    public void load(String songID, IZegoCopyrightedMusicDownloadCallback callback) {
        WatingPlayKTVData song = mSongs.get(songID);
        if (song == null) {
            Logger.d("Load Error: songID " + songID + " is NULL");
            return;
        }

        String resourceID = song.getResourceID();
        if (resourceID != null) {
            ZGKTVSongLoadManager.getInstance().startLoad(songID);
            mCopyrightedMusic.download(resourceID, new IZegoCopyrightedMusicDownloadCallback() {
                @Override
                public void onDownloadCallback(int errorCode) {
                    // Only failures go to the load manager; success is signalled through download
                    // progress reaching 1.
                    if (errorCode != 0) {
                        ZGKTVSongLoadManager.getInstance().loadError(songID, errorCode);
                    }
                    if (callback != null) {
                        callback.onDownloadCallback(errorCode);
                    }
                }
            });
        }
        // Lyrics are requested only when none are cached for this songID, whatever happened with
        // the download.
        if (ZGKTVLyricManager.getInstance().getLyric(songID) == null) {
            ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(songID, null);
        }
    }

    //播放
    public void play(String songID, UserInfo songUserInfo) {
        play(songID, 0, songUserInfo);
    }

    //播放
    public void play(String songID, long startMillisecond, UserInfo songUserInfo) {
        if (TextUtils.isEmpty(songID)) {
            return;
        }
        mSongID = songID;
        if (startMillisecond < 0) {
            startMillisecond = 0;
        }
        // On a successful load it starts playback and, for ELOCNTE songs, stores the real total
        // duration and zeroes played time, so the progress cap counts from this start.
        IZegoMediaPlayerLoadResourceCallback iZegoMediaPlayerLoadResourceCallback = new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {

                if (0 == errorCode) {
                    // Only logs; start() still runs.
                    if (mSongID == null) {
                        Logger.d("onLoadResourceCallback mResourceID is ERROR :" + mSongID);
                    }

                    // Playback starts before the track is chosen; setAudioOrigin is then applied
                    // right after start.
                    mediaPlayer.start();
                    WatingPlayKTVData song = getSong(songID);
                    if (song != null && song.getType() == WatingPlayKTVData.ELOCNTE) {
                        ElocntKTVSongInfo elocntKTVSongInfo = (ElocntKTVSongInfo) song;
                        elocntKTVSongInfo.setRealDuration(mediaPlayer.getTotalDuration());
                        elocntKTVSongInfo.resetPlayedTime();
                    }

                    //启动后立马设置
                    setAudioOrigin(enableAccompaniment);
                }
            }
        };

        WatingPlayKTVData song = getSong(songID);
        if (song != null && song.getType() == WatingPlayKTVData.ZOGO_SONG) {
            mediaPlayer.enableRepeat(false);
            mediaPlayer.loadCopyrightedMusicResourceWithPosition(getSong(mSongID).getResourceID(), startMillisecond, iZegoMediaPlayerLoadResourceCallback);
        } else {
            if (!(song instanceof ElocntKTVSongInfo)) {
                Logger.d("play: no playable song for songID " + songID);
                return;
            }
            OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteData = ((ElocntKTVSongInfo) song).getElocnteData();
            if (elocnteData == null) {
                Logger.e(TAG, "朗诵数据 为 null");
                return;
            }
            String filePath = MusicDownLoadUtil.getCacheFileAbsolutePath(elocnteData.getAccompany());
            mediaPlayer.enableRepeat(true);
            mediaPlayer.loadResourceWithPosition(filePath, startMillisecond, iZegoMediaPlayerLoadResourceCallback);
        }
    }

    /**
     * The offset is absolute from the track start; the seek result is only logged.
     */
    public void seekTo(long millisecond) {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }
        mediaPlayer.seekTo(millisecond, progress -> Log.d(TAG, "onSeekToTimeCallback: " + progress));
    }

    /**
     * Scoring is paused only for ZOGO_SONG songs; the song's state changes when the player reports
     * PAUSING.
     */
    public void pause() {
        Logger.d("pause: pause :mSongID:" + mSongID);
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }
        mediaPlayer.pause();
        WatingPlayKTVData song = getSong(mSongID);
        if (song != null && song.getType() == WatingPlayKTVData.ZOGO_SONG) {
            ZGKTVCopyrightedMusicManager.getInstance().pauseScore(getSong(mSongID).getResourceID());
        }
    }

    public void resume() {
        Logger.d("resume: resume :mSongID:" + mSongID);
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }
        mediaPlayer.resume();
        WatingPlayKTVData song = getSong(mSongID);
        if (song != null && song.getType() == WatingPlayKTVData.ZOGO_SONG) {
            ZGKTVCopyrightedMusicManager.getInstance().resumeScore(getSong(mSongID).getResourceID());
        }
    }

    /**
     * The state is set to NO_PLAY before the player stops, so a later PLAY_ENDED keeps errorCode
     * 0. With mSongID null, the guarded controls do nothing until the next play.
     */
    public void stop() {
        Logger.d("stop: stop :mSongID:" + mSongID);
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }
        WatingPlayKTVData song = getSong(mSongID);
        if (song != null) {
            song.setState(ZGKTVSongState.NO_PLAY);
        }
        mediaPlayer.stop();
        mSongID = null;
    }

    /**
     * Cancels the pending task but keeps the Timer usable for later scheduling.
     */
    public void stopTimerTask() {
        Logger.d("stopTimerTask");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.purge();
        }
    }

    /**
     * Has a side effect: with no current song, the queried songID becomes current ("" for
     * controlWheatSongId), so a later pause or stop acts on it. Returns true only in PLAYING
     * state.
     */
    public boolean isPlaying(String songID) {
        if (TextUtils.isEmpty(mSongID)) {
            if (!TextUtils.equals(songID, controlWheatSongId)) {
                mSongID = songID;
            } else {
                mSongID = "";
            }
        }
        WatingPlayKTVData song = getSong(songID);
        if (song == null) {
            return false;
        }
        return song.getState() == ZGKTVSongState.PLAYING;
    }

    /**
     * Pauses the player with no song guard and no scoring change, and is safe before init.
     */
    public void pasue() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * A registered non-ZOGO_SONG current song returns without storing the flag; with no registered
     * song the flag is stored and used after the next load.
     */
    public void setAudioOrigin(boolean enableAccompaniment) {
        if (getSong(mSongID) != null && getSong(mSongID).getType() != WatingPlayKTVData.ZOGO_SONG) {
            return;
        }
        this.enableAccompaniment = enableAccompaniment;
        if (!(TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId))) {
            mediaPlayer.setAudioTrackIndex(enableAccompaniment ? ACCOMPANIMENT : ORIGINAL_SONG);
        }
    }

    /**
     * ntpTimestamp is only logged; playback starts at once from position 0.
     */
    public void startInFuture(String songID, boolean enableAccompaniment,
                              long ntpTimestamp, UserInfo songUserInfo) {
        Logger.d("startInFuture songId:" + songID + ": isAccompany :" + enableAccompaniment
                + " ntpTimestamp " + ntpTimestamp);
        if (!TextUtils.isEmpty(songID)) {
            play(songID, songUserInfo);
            WatingPlayKTVData song = getSong(mSongID);
            // A missing song and type 2 songs skip track selection entirely.
            if (song == null || song.getType() == WatingPlayKTVData.ELOCNTE) {
                return;
            }
            this.enableAccompaniment = enableAccompaniment;

            // Example: a song with an original track and enableAccompaniment false selects
            // ORIGINAL_SONG (track 1); every other case selects ACCOMPANIMENT (track 0).
            if (getSong(songID).isHasOriginal() && !this.enableAccompaniment) {//歌曲含有原唱 且不是伴奏则播放原唱
                setAudioOrigin(false);
            } else {
                setAudioOrigin(true);
            }
        } else {
            Logger.d("播放失败:" + songID);
        }
    }

    /**
     * progress is an offset from the current position, not a target. Example: at 10000 ms with
     * progress 500 it seeks to 10500; it does nothing unless the song's state value minus 2 equals
     * the player's PLAYING value.
     */
    public void syncProgress(String songID, long progress) {
        if (getSong(songID) == null) {
            return;
        }
        if (getSong(songID).getState().value() - 2 != ZegoMediaPlayerState.PLAYING.value()) {
            return;
        }

        seekTo(mediaPlayer.getCurrentProgress() + progress);
    }

    public long getCurrentProgress() {
        return mediaPlayer.getCurrentProgress();
    }

    /**
     * Ignored unless songID is the room's current song. Network time comes from the RTC SDK for
     * room IDs containing "ktv_room_", otherwise from the chat SDK.
     */
    public void startImmediateAfterLoad(String songID, boolean isAccompany, long timestamp,
                                        long progress, UserInfo songUserInfo) {
        if (!TextUtils.equals(songID, RoomSongHelper.getSongId())) {
            return;
        }
        long curTime;
        if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().contains("ktv_room_")) {
            curTime = RTCSDKManager.getInstance().getNetworkTime();
        } else {
            curTime = ChatSdkManager.getInstance().getNetworkTime();
        }
        // Example: progress 20000, timestamp 1000000, curTime 1001500 starts at 21500. A
        // non-positive curTime or progress starts at progress, and play clamps a negative result
        // to 0.
        if (curTime <= 0 || progress <= 0) {
            play(songID, progress, songUserInfo);
        } else {
            play(songID, progress + (curTime - timestamp), songUserInfo);
        }

        // Track selection applies only to ZOGO_SONG songs, just as setAudioOrigin itself requires.
        if (getSong(songID) != null && getSong(songID).getType() == WatingPlayKTVData.ZOGO_SONG) {
            setAudioOrigin(isAccompany);
        }
    }

    /**
     * Replaces any pending task and runs the new one 1000 ms from now on the Timer made in init.
     */
    private void delayPerformWithTimestamp(long timestamp, TimerTask timerTask) {
        //去掉上一个
        if (mTimerTask != null) {
            Logger.d("stopTimerTask 0000");
            mTimerTask.cancel();
            mTimer.purge();
        }
        mTimerTask = timerTask;
        mTimer.schedule(timerTask, 1 * 1000L);
    }

    public void setOnIZGKTVPlayerUpdateListener(IZGKTVPlayerUpdateListener listener) {
        mIZGKTVPlayerUpdateListener = listener;
    }

    /**
     * Changes the player's overall volume, while setPlayVolume changes only local playback; both
     * record the value in mVolumeNum.
     */
    public void setVolume(int volume) {
        Logger.d("setVolume :volume:" + volume);
        mVolumeNum = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }


    public void setPlayVolume(int volume) {
        mVolumeNum = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setPlayVolume(volume);
        }
    }

    public void setPublishVolume(int volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setPublishVolume(volume);
        }
    }

    public int getVolumeNum() {
        return mVolumeNum;
    }

    /**
     * With no current song or resource ID it returns without calling the callback, so callers must
     * not wait on it.
     */
    public void getStandardPitch(IZegoCopyrightedMusicGetStandardPitchCallback callback) {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }
        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return;
        }
        ZGKTVCopyrightedMusicManager.getInstance().getStandardPitch(getSong(mSongID).getResourceID(), callback);
    }

    /**
     * The score getters return 0 or -1 when there is no current song or resource; callers must
     * treat these as "no score".
     */
    public int getPreviousScore() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return 0;
        }
        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return 0;
        }

        return ZGKTVCopyrightedMusicManager.getInstance().getPreviousScore(getSong(mSongID).getResourceID());
    }

    public int getCurrentPitch() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return 0;
        }
        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return 0;
        }
        return ZGKTVCopyrightedMusicManager.getInstance().getCurrentPitch(getSong(mSongID).getResourceID());
    }

    public int getAverageScore() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return -1;
        }
        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return -1;
        }

        return ZGKTVCopyrightedMusicManager.getInstance().getAverageScore(getSong(mSongID).getResourceID());
    }

    /**
     * Takes the resource ID as given, with no current-song checks.
     */
    public int getAverageScore(String resourceID) {

        return ZGKTVCopyrightedMusicManager.getInstance().getAverageScore(resourceID);
    }

    public int getTotalScore() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return -1;
        }
        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return -1;
        }

        return ZGKTVCopyrightedMusicManager.getInstance().getTotalScore(getSong(mSongID).getResourceID());
    }

    public void pauseScore() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }

        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return;
        }
        ZGKTVCopyrightedMusicManager.getInstance().pauseScore(getSong(mSongID).getResourceID());
    }

    public void resumeScore() {
        if (TextUtils.isEmpty(mSongID) || TextUtils.equals(mSongID, controlWheatSongId)) {
            return;
        }

        if (getSong(mSongID) == null || TextUtils.isEmpty(getSong(mSongID).getResourceID())) {
            return;
        }
        ZGKTVCopyrightedMusicManager.getInstance().resumeScore(getSong(mSongID).getResourceID());
    }

    /**
     * The pitch applies to all audio channels of the player; it needs init, and it is stored so
     * getTune can report it.
     */
    public void setVoiceChanger(int tune) {
        mTune = tune;
        ZegoVoiceChangerParam voiceChangerParam = new ZegoVoiceChangerParam();
        voiceChangerParam.pitch = tune;
        mediaPlayer.setVoiceChangerParam(ZegoMediaPlayerAudioChannel.ALL, voiceChangerParam);
    }

    public int getTune() {
        return mTune;
    }

    /**
     * Works only when the room has a song; isOpen is passed straight through as the speaker mute
     * flag, so true mutes. The SDK is picked by the room ID, just as in startImmediateAfterLoad.
     */
    public void playRecite(boolean isOpen) {
        if (RoomSongHelper.isHaveSong()) {
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().contains("ktv_room_")) {
                RTCSDKManager.getInstance().setMuteSpeaker(isOpen);
            } else {
                ChatSdkManager.getInstance().setMuteSpeaker(isOpen);
            }
        }
    }
}
