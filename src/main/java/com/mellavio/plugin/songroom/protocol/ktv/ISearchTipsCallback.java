/*
 * Receives keyword search suggestions, with the error code, as SearchTipsInfo.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.SearchTipsInfo;

public interface ISearchTipsCallback<T> {
    void onSearchTips(int errorCode, SearchTipsInfo bean);
}
