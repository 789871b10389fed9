/*
 * Callback that a download notifies on each load state change and, optionally, on progress.
 */
package com.mellavio.plugin.songroom.download.impl;

import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;

public interface FileDownloadStateListener {

    void onDownloadState(ZGKTVSongLoadState songLoadState);

    //默认空实现，需要下载进度的实现类自行重写
    default void onDownloadProgress(float progress){

    }

}
