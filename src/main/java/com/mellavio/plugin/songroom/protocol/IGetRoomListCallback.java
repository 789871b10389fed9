/*
 * Callback giving a business code and the room list info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.RoomListInfo;

public interface IGetRoomListCallback {
    void onGetRoomList(int bizCode, RoomListInfo roomListInfo);
}
