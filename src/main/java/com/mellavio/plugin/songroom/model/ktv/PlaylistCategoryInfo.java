package com.mellavio.plugin.songroom.model.ktv;

/**
 * data of the catalogue request /tag/list. No caller reads it, so it binds nothing.
 */
public class PlaylistCategoryInfo {
}
