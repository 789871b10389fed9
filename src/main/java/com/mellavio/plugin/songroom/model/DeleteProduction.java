/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.mellavio.plugin.songroom.model;

public class DeleteProduction {
}
