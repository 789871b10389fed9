/*
 * Callback giving a business code and the ordered song list info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.OrderedSongInfo;

public interface IGetOrderedSongListCallback {
    void onGetOrderedSongList(int bizCode, OrderedSongInfo orderedSongInfo);
}
