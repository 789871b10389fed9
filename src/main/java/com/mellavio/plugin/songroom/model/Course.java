package com.mellavio.plugin.songroom.model;

import java.io.Serializable;

/**
 * The course a short video belongs to (ShortVideoBean). No caller reads it, so it binds nothing.
 */
public class Course implements Serializable {
}
