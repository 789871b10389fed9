/*
 * Receives the room's song state as a string on update.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

public interface IRoomSongStateUpdateListener {
    void onRoomSongStateUpdate(String state);
}
