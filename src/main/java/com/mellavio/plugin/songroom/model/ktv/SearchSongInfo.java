package com.mellavio.plugin.songroom.model.ktv;

/**
 * Type of ISearchSongCallback, which nothing implements. No caller reads it, so it binds nothing.
 */
public class SearchSongInfo {
}
