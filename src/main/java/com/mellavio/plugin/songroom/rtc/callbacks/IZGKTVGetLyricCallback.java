/*
 * Result of a lyric request: error code, description and ZGKTVLyric object.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import im.zego.common.view.lyric.model.ZGKTVLyric;

public interface IZGKTVGetLyricCallback {
    void onGetLyricCallback(int errorCode, String desc, ZGKTVLyric lyric);
}
