/*
 * Caches parsed lyrics by song id in a process-wide map and copies each stored lyric onto the
 * matching song held by ZGKTVPlayerManager. Lyrics arrive either as JSON or as parsed objects, and
 * the JSON path funnels into the object path. The object path fills in a placeholder whenever
 * there is no lyric text, so getLyric returns a lyric with text for any stored id and null for an
 * unknown id.
 */
package com.mellavio.plugin.songroom.rtc;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;

import im.zego.common.view.lyric.model.ZGKTVLyric;

import java.util.HashMap;
import java.util.Map;

public class ZGKTVLyricManager {

    private static final String TAG = "ZGKTVPlayerManager";
    private static volatile ZGKTVLyricManager mInstance = new ZGKTVLyricManager();

    private Gson gson;
    private Map<String, ZGKTVLyric> mLyricMap;

    private ZGKTVLyricManager() {
        gson = new Gson();
        mLyricMap = new HashMap<>();
    }

    public static ZGKTVLyricManager getInstance() {
        if (mInstance == null) {
            synchronized (ZGKTVLyricManager.class) {
                if (mInstance == null) {
                    mInstance = new ZGKTVLyricManager();
                }
            }
        }
        return mInstance;
    }

    public ZGKTVLyric getLyric(String songId) {
        return mLyricMap.get(songId);
    }

    /**
     * A parse exception is swallowed and nothing is stored. A null parse result still reaches the
     * overload below, which replaces it with the placeholder.
     */
    public void putLyric(String songId, String lyricJson) {
        try {
            ZGKTVLyric lyric = gson.fromJson(lyricJson, ZGKTVLyric.class);
            putLyric(songId, lyric);
        } catch (Exception ignored) {
        }
    }

    public void putLyric(String songId, ZGKTVLyric lyric) {
        if (lyric == null) {
            ZGKTVLyric noLyric = new ZGKTVLyric();
            noLyric.setLrcFormat("[00:00.00]未获得歌词");
            lyric = noLyric;
        }
        // A lyric object without text also gets the placeholder, which is a single line timed at
        // zero.
        if (TextUtils.isEmpty(lyric.getLrcFormat())) {
            lyric.setLrcFormat("[00:00.00]未获得歌词");
        }

        mLyricMap.put(songId, lyric);
        // The player's song object receives the same lyric object as the cache. A song id unknown
        // to the player updates only the cache.
        ZGKTVCopyrightedSong ktvCopyrightedSong = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songId);
        if (ktvCopyrightedSong != null) {
            ktvCopyrightedSong.setLyric(lyric);
        }
    }

    public void clearData() {
        mLyricMap.clear();
    }
}
