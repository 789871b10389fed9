package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * Common base of the column beans (ColumnBean and its nested beans). They inherit nothing from
 * it; it is Serializable so that they stay serializable.
 */
public class ItemBean implements Serializable {
}
