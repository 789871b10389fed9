package com.mellavio.plugin.songroom.model;

/**
 * 录音评论bean
 */

public class RecordCommentBean {
    
}
