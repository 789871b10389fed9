/*
 * Receives the whole WatingPlayKTVData object, rather than single fields, for each pushed song
 * update.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import com.mellavio.plugin.songroom.model.WatingPlayKTVData;

public interface IZGKTVCopyrightedSongUpdateListener {
    /**
     * 推送当前歌曲信息状态更新
     *
     * @param song 当前歌曲信息
     */
    void onZGKTVCopyrightedSongUpdate(WatingPlayKTVData song);
}
