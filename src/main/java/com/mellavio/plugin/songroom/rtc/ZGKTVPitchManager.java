/*
 * Caches pitch data by song id in a process-wide map and accepts either JSON or an already parsed
 * object. The JSON path parses with its own Gson and delegates to the object path. Unlike the
 * lyric cache, a null pitch is stored as it is.
 */
package com.mellavio.plugin.songroom.rtc;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import im.zego.common.view.pitch.model.ZGKTVPitch;

import java.util.HashMap;
import java.util.Map;

public class ZGKTVPitchManager {

    private static final String TAG = "ZGKTVPlayerManager";
    private static volatile ZGKTVPitchManager mInstance = new ZGKTVPitchManager();

    private final Gson gson;
    private final Map<String, ZGKTVPitch> mPitchMap;

    private ZGKTVPitchManager() {
        gson = new Gson();
        mPitchMap = new HashMap<>();
    }

    public static ZGKTVPitchManager getInstance() {
        if (mInstance == null) {
            synchronized (ZGKTVPitchManager.class) {
                if (mInstance == null) {
                    mInstance = new ZGKTVPitchManager();
                }
            }
        }
        return mInstance;
    }

    public ZGKTVPitch getPitch(String songId) {
        return mPitchMap.get(songId);
    }

    /**
     * A parse exception is swallowed, which leaves any earlier entry for that id unchanged.
     */
    public void putPitch(String songId, String pitchJson) {
        try {
            ZGKTVPitch pitch = gson.fromJson(pitchJson, ZGKTVPitch.class);
            putPitch(songId, pitch);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null pitch replaces any earlier entry, so getPitch returns null both for unknown ids and
     * for ids stored without pitch data. The log line records which of the two it was.
     */
    public void putPitch(String songId, ZGKTVPitch pitch) {
        Logger.i("putPitch :songID:" + songId +"pitch 为空"+ (pitch == null) );
        mPitchMap.put(songId, pitch);
    }

    public void clearData() {
        mPitchMap.clear();
    }
}
