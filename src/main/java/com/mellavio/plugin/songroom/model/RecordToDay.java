/*
 * Carries no data; the class body declares no members.
 */
package com.mellavio.plugin.songroom.model;

public class RecordToDay {
}
