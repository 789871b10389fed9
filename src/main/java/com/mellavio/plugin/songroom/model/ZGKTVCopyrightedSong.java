/*
 * Subtype of WatingPlayKTVData that adds no fields or behavior.
 */
package com.mellavio.plugin.songroom.model;

public class ZGKTVCopyrightedSong extends WatingPlayKTVData {
}
