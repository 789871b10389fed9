/*
 * Tracks song download progress and forwards each change to a single listener. Each of startLoad,
 * loading and loadError logs the call, looks the song up through ZGKTVPlayerManager.getSong,
 * writes the new load state onto the returned song object, then reports songID, state and stored
 * progress rate if a callback is set. When getSong returns null for an ID, nothing is written and
 * no callback fires.
 */
package com.mellavio.plugin.songroom.rtc;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongLoadCallback;

public class ZGKTVSongLoadManager {
    private static final String TAG = "ZGKTVSongLoadManager";

    /**
     * The instance is created when the class loads, so the synchronized branch in getInstance runs
     * only if this field is null.
     */
    private static volatile ZGKTVSongLoadManager mInstance = new ZGKTVSongLoadManager();

    public static ZGKTVSongLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (ZGKTVSongLoadManager.class) {
                if (mInstance == null) {
                    mInstance = new ZGKTVSongLoadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Holds one listener; setLoadCallback replaces it, and null turns notifications off.
     */
    private IZGKTVCopyrightedSongLoadCallback callback;

    private ZGKTVSongLoadManager() {
    }

    public IZGKTVCopyrightedSongLoadCallback getLoadCallback() {
        return callback;
    }

    public void setLoadCallback(IZGKTVCopyrightedSongLoadCallback callback) {
        this.callback = callback;
    }

    public void startLoad(String songID) {
        Logger.d("startLoad:songID:" + songID);
        // get Load Info
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songID);
        if (song != null) {
            // The progress rate is not reset here, so the callback reports whatever rate the song
            // already held.
            song.setLoadState(ZGKTVSongLoadState.WAITING);

            if (callback != null) {
                callback.onLoadUpdate(songID, song.getLoadState(), song.getProgressRate());
            }
        }
    }

    public void loading(String songID, float progressRate) {
        Logger.d("loading:songID:" + songID + ":progressRate:" + progressRate);
        // get Load Info
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songID);
        if (song != null) {

            // For example, 0.4 gives LOADING and 1.0 or more gives LOAD_COMPLETE; the rate is
            // stored as passed, without clamping.
            if (progressRate >= 1.0f) {
                song.setLoadState(ZGKTVSongLoadState.LOAD_COMPLETE);
            } else {
                song.setLoadState(ZGKTVSongLoadState.LOADING);
            }
            song.setProgressRate(progressRate);

            if (callback != null) {
                callback.onLoadUpdate(songID, song.getLoadState(), song.getProgressRate());
            }
        }
    }

    public void loadError(String songID, int errorCode) {
        Logger.d("loadError:songID:" + songID + " errorCode:" + errorCode);
        // get Load Info
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songID);
        if (song != null) {
            // The progress rate keeps its last value, so the listener sees how far loading got
            // before the error.
            song.setLoadState(ZGKTVSongLoadState.LOAD_ERROR);

            if (callback != null) {
                callback.onLoadUpdate(songID, song.getLoadState(), song.getProgressRate());
            }
        }
    }
}
