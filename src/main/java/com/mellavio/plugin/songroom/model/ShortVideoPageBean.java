package com.mellavio.plugin.songroom.model;

/**
 * A page of short videos of an activity target (ActivityBean). No caller reads it, so it binds
 * nothing.
 */
public class ShortVideoPageBean {
}
