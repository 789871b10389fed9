/*
 * Declares no fields or methods, only the default constructor.
 */
package com.mellavio.plugin.songroom.model;

public class RecordDetailLikeBean {
}
