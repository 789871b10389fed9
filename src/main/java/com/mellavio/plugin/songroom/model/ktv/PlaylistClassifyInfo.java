package com.mellavio.plugin.songroom.model.ktv;

/**
 * data of the catalogue request /playlist/classify. No caller reads it, so it binds nothing.
 */
public class PlaylistClassifyInfo {
}
