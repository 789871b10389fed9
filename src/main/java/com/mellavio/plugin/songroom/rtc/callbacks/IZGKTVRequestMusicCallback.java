/*
 * Result of a music request: error code, description and the ZGKTVCopyrightedSong returned.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;

public interface IZGKTVRequestMusicCallback {
    void onRequestMusicCallback(int errorCode, String desc, ZGKTVCopyrightedSong song);
}
