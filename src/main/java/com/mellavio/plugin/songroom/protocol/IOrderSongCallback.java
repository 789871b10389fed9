/*
 * Callback giving a business code and the info for an ordered song.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.OrderSongInfo;

public interface IOrderSongCallback {
    void onOrderSong(int bizCode, OrderSongInfo orderSongInfo);
}
