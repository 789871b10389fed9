package com.mellavio.plugin.songroom.model;

/**
 * Answer of api/v2/task/checkInfos. No caller reads it, so it binds nothing.
 */
public class SingleBean {
}
