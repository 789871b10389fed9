package com.mellavio.plugin.songroom.model;

/**
 * data of /ktv_room/get_room_list. No caller reads it, so it binds nothing.
 */
public class RoomListInfo {
}
