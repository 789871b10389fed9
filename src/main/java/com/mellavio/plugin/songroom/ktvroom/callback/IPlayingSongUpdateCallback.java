/*
 * Receives room info when the playing song is updated.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

import com.mellavio.plugin.songroom.model.RoomInfo;

public interface IPlayingSongUpdateCallback {
    void onPlayingSongUpdateCallback(RoomInfo roomInfo);
}
