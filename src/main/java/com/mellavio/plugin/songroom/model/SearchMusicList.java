package com.mellavio.plugin.songroom.model;

/**
 * One page of recitations matching a keyword from api/v2/music/search (fastjson): the same shape as ReciteTypeList.
 */
public class SearchMusicList extends ReciteTypeList {
}
