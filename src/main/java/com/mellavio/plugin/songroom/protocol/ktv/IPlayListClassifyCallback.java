/*
 * Receives one page of classified playlists, with the error code, as PlaylistClassifyInfo.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.PlaylistClassifyInfo;

public interface IPlayListClassifyCallback<T> {
    void onPlayListClassify(int errorCode, PlaylistClassifyInfo bean);
}
