package com.mellavio.plugin.songroom.model;

/**
 * Answer of api/v2/ktv/{roomId}/findBlack. No caller reads it, so it binds nothing.
 */
public class BlackListStatus {
}
