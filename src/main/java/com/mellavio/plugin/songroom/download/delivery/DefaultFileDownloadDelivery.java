/*
 * Keeps download state listeners in a concurrent map from song key to a list, so several listeners
 * can follow one download. Adding creates the list on first use and skips duplicates. Removal can
 * drop a whole key, or strip one listener from every key's list. Each list is locked on its own
 * monitor while it is changed.
 */
package com.mellavio.plugin.songroom.download.delivery;

import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultFileDownloadDelivery implements BaseFileDownloadDelivery {

    //一个下载地址对应一组监听器，详见 FileDownloadStateListener 接口
    private ConcurrentHashMap<String, ArrayList<FileDownloadStateListener>> listenerHashMap = new ConcurrentHashMap<String, ArrayList<FileDownloadStateListener>>();

    public void addFileDownloadListener(String songKey, FileDownloadStateListener listener) {

        ArrayList<FileDownloadStateListener> listeners = listenerHashMap.get(songKey);
        if (listeners == null) {
            listeners = new ArrayList<>();
            // If two threads both found no list, putIfAbsent lets only one stored list win; the
            // other thread adopts it, so no listener is added to a list the map never holds.
            ArrayList<FileDownloadStateListener> existing = listenerHashMap.putIfAbsent(songKey, listeners);
            if (existing != null) {
                listeners = existing;
            }
        }

        // ArrayList is not thread-safe, so changes to a list take that list's own monitor.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {//保证同一地址下的监听器不重复
                listeners.add(listener);
            }
        }

    }

    /**
     * Clears the key's list under its lock and then drops the key from the map, so later lookups
     * for that key return null.
     */
    public void removeFileDownloadListener(String songKey) {
        ArrayList<FileDownloadStateListener> listeners = listenerHashMap.get(songKey);
        if (listeners != null) {
            synchronized (listeners) {
                listeners.clear();
            }

            if (listeners.isEmpty()) {
                listenerHashMap.remove(songKey);
            }
        } else {
            listenerHashMap.remove(songKey);
        }
    }

    /**
     * Walks every key and removes the listener wherever it appears; keys whose lists end up empty
     * stay in the map.
     */
    public void removeFileDownloadListener(FileDownloadStateListener listener) {

        Iterator<Map.Entry<String, ArrayList<FileDownloadStateListener>>> iterator = listenerHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<FileDownloadStateListener>> entry = iterator.next();
            ArrayList<FileDownloadStateListener> listeners = entry.getValue();
            if (listeners != null && listeners.contains(listener)) {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        }

    }

    /**
     * Returns the stored list itself rather than a copy, or null when nothing was ever registered
     * for the key.
     */
    public ArrayList<FileDownloadStateListener> getFileDownloadListeners(String songKey) {
        return listenerHashMap.get(songKey);
    }
    @Override
    public FileDownloadStateListener getFileDownloadListener(String songKey) {
        return null;
    }
}
