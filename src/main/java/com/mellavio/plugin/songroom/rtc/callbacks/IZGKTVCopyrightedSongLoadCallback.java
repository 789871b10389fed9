/*
 * Listener that ZGKTVSongLoadManager calls with a song's ID, load state and progress rate.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;

public interface IZGKTVCopyrightedSongLoadCallback {
    void onLoadUpdate(String songID, ZGKTVSongLoadState loadState, float progressRate);
}
