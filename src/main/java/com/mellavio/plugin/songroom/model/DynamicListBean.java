package com.mellavio.plugin.songroom.model;

/**
 * A dynamic of a content item (ContentBean). No caller reads it, so it binds nothing.
 */
public class DynamicListBean {
}
