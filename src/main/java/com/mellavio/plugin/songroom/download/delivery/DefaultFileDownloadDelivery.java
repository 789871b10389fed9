package com.mellavio.plugin.songroom.download.delivery;

import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultFileDownloadDelivery implements BaseFileDownloadDelivery {

    //一个下载地址对应一组监听器，详见 FileDownloadStateListener 接口
    private ConcurrentHashMap<String, ArrayList<FileDownloadStateListener>> listenerHashMap = new ConcurrentHashMap<String, ArrayList<FileDownloadStateListener>>();

    public void addFileDownloadListener(String downloadUrl, FileDownloadStateListener listener) {

        ArrayList<FileDownloadStateListener> arrayList = listenerHashMap.get(downloadUrl);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            ArrayList<FileDownloadStateListener> existing = listenerHashMap.putIfAbsent(downloadUrl, arrayList);
            if (existing != null) {
                arrayList = existing;
            }
        }

        // Each address's list is its own lock, so adds for different addresses don't block each
        // other.
        synchronized (arrayList) {
            if (!arrayList.contains(listener)) {//保证同一地址下的监听器不重复
                arrayList.add(listener);
            }
        }

    }

    public void removeFileDownloadListener(String downloadUrl) {
        ArrayList<FileDownloadStateListener> arrayList = listenerHashMap.get(downloadUrl);
        if (arrayList != null) {
            synchronized (arrayList) {
                arrayList.clear();
            }

            // After clearing, the address entry is dropped, so later lookups for it return null.
            if (arrayList.isEmpty()) {
                listenerHashMap.remove(downloadUrl);
            }
        } else {
            listenerHashMap.remove(downloadUrl);
        }
    }

    /**
     * Removes the listener under every address it was registered for. Entries whose list becomes
     * empty stay in the map.
     */
    public void removeFileDownloadListener(FileDownloadStateListener listener) {

        Iterator<Map.Entry<String, ArrayList<FileDownloadStateListener>>> iterator = listenerHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<FileDownloadStateListener>> entry = iterator.next();
            ArrayList<FileDownloadStateListener> value = entry.getValue();
            if (value != null && value.contains(listener)) {
                synchronized (value) {
                    value.remove(listener);
                }
            }
        }

    }

    /**
     * Returns the live list, or null when the address has no entry. The list is changed under its
     * own lock.
     */
    public ArrayList<FileDownloadStateListener> getFileDownloadListeners(String downloadUrl) {
        return listenerHashMap.get(downloadUrl);
    }
    @Override
    public FileDownloadStateListener getFileDownloadListener(String downloadUrl) {
        return null;
    }
}
