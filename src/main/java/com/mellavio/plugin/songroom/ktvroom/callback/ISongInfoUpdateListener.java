/*
 * A no-argument notification that song info has been updated.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

public interface ISongInfoUpdateListener {
    void onSongInfoUpdate();
}
