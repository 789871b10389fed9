/*
 * Receives the tag-category listing, with its error code, as PlaylistCategoryInfo.
 */
package com.mellavio.plugin.songroom.protocol.ktv;

import com.mellavio.plugin.songroom.model.ktv.PlaylistCategoryInfo;

public interface IPlayListCategoryCallback<T> {
    void onPlayListCategory(int errorCode, PlaylistCategoryInfo bean);
}
