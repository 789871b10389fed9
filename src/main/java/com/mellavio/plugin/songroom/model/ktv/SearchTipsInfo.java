package com.mellavio.plugin.songroom.model.ktv;

/**
 * data of the catalogue request /search/tips. No caller reads it, so it binds nothing.
 */
public class SearchTipsInfo {
}
