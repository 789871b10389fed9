/*
 * Receives the updated list of ordered song items in one call.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

import com.mellavio.plugin.songroom.model.OrderedSongInfo;

import java.util.List;

public interface IOrderSongListUpdate {
    void OrderSongListUpdate(List<OrderedSongInfo.OrderedSongItemInfo> orderedSongInfo);
}
