package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * The creator of an activity or column (ActivitiesBean, ColumnsBean). No caller reads it, so it
 * binds nothing.
 */
public class CreatorBean implements Serializable {
}
