package com.mellavio.plugin.songroom.utils;

public class StringUtils {

    /**
     * The text itself, or "" for null.
     */
    public static String getStr(String str) {
        return str == null ? "" : str;
    }
}
