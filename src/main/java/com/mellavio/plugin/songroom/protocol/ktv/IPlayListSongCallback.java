/*
 * Receives one page of songs from a playlist, with the error code.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.PlaylistSongInfo;

public interface IPlayListSongCallback<T> {
    void onPlayListSong(int errorCode, PlaylistSongInfo bean);
}
