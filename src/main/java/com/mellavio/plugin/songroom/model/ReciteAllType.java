package com.mellavio.plugin.songroom.model;

/**
 * Recitation categories from /api/v2/music/findAllCategorys (fastjson): the same shape as AccompanyAll.
 */
public class ReciteAllType extends AccompanyAll {
}
