package com.mellavio.plugin.songroom.model;

/**
 * Answer type of SongRecordService.requestCommentDetail. No caller reads it, so it binds nothing.
 */
public class CommentDetail {
}
