/*
 * Receives the details for a batch of songs as SongInfoInfo.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.SongInfoInfo;

public interface ISongInfoCallback<T> {
    void onSongInfo(int errorCode, SongInfoInfo bean);
}
