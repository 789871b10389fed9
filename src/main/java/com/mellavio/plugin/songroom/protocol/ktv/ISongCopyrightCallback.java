/*
 * Receives the error code, a filtered list of song strings, and a String-to-Integer channel map,
 * where both may be null.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface ISongCopyrightCallback<T> {
    void onSongCopyright(int errorCode, List<String> bean, ConcurrentHashMap<String, Integer> channel);
}
