/*
 * Delivers a status code together with a song category list bean.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

import com.mellavio.plugin.songroom.model.SongCategoryListBean;

public interface IZegoCopyrightedMusicCallback {
    void onData(int status,  SongCategoryListBean songCategoryListBean);
}
