package com.mellavio.plugin.songroom.model;

/**
 * Answer of api/v2/drawing/{drawingId}/favorite. No caller reads it, so it binds nothing.
 */
public class RecordCommentCollect {
}
