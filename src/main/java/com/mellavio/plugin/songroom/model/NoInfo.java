/*
 * Empty class with no fields or methods of its own.
 */
package com.mellavio.plugin.songroom.model;

public class NoInfo {
}
