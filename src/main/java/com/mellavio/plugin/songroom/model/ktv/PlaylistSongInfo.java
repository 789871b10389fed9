package com.mellavio.plugin.songroom.model.ktv;

/**
 * data of the catalogue request /playlist/song. No caller reads it, so it binds nothing.
 */
public class PlaylistSongInfo {
}
