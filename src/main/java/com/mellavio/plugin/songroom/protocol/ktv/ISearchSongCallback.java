/*
 * Delivers a song search result as SearchSongInfo; T is not used in the signature.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.SearchSongInfo;

public interface ISearchSongCallback<T> {
    void onSearchSong(int errorCode, SearchSongInfo bean);
}
