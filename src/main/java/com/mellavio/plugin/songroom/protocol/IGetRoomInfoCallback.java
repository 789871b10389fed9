/*
 * Callback giving a business code and the info for one room.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.RoomInfo;

public interface IGetRoomInfoCallback {
    void onGetRoomInfo(int bizCode, RoomInfo roomInfo);
}
