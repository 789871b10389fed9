/*
 * Receives a song list as TopSongInfo; the type parameter T never appears in onTopSong.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;

public interface ITopSongCallback<T> {
    void onTopSong(int errorCode, TopSongInfo bean);
}
