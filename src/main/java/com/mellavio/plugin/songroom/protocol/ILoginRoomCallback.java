/*
 * Callback for entering a room, giving a business code, its message and the room state update
 * info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;

public interface ILoginRoomCallback {
    void onLoginRoom(int bizCode, String bizMessage, NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo);
}
