package com.mellavio.plugin.songroom.model;

/**
 * Answer of /api/v2/ktv/{roomId}/show. No caller reads it, so it binds nothing.
 */
public class SqyRoomMessage {
}
