/*
 * Contract for a registry of download state listeners keyed by song key, letting callers add, look
 * up and remove listeners per key, or drop one listener from every key.
 */
package com.mellavio.plugin.songroom.download.delivery;

import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;

import java.util.ArrayList;

public interface BaseFileDownloadDelivery {

    void addFileDownloadListener(String songKey, FileDownloadStateListener listener);

    void removeFileDownloadListener(String songKey);

    void removeFileDownloadListener(FileDownloadStateListener listener);

    ArrayList<FileDownloadStateListener> getFileDownloadListeners(String songKey);

    FileDownloadStateListener getFileDownloadListener(String songKey);

}
