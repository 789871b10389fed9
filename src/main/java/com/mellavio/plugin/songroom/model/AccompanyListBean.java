package com.mellavio.plugin.songroom.model;

/**
 * One page of the accompaniment library from api/accompany/findElocnteList (fastjson): the same shape as
 * AccompanyAllList.
 */
public class AccompanyListBean extends AccompanyAllList {
}
