/*
 * Callback for room creation, giving a business code and the room state update info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;

public interface ICreateRoomCallback {
    void onCreateRoom(int bizCode, NotifyRoomStateUpdateInfo notifyRoomStateUpdateInfo);
}
