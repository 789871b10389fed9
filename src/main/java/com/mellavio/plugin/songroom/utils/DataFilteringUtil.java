package com.mellavio.plugin.songroom.utils;

import android.text.TextUtils;

import com.mellavio.plugin.songroom.model.ktv.SongCopyrightInfo;
import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shapes catalogue answers for the song lists.
 */
public class DataFilteringUtil {

    /**
     * Drops songs without an id (they can be neither ordered nor downloaded) and repeats of an id
     * already listed, keeping the order.
     */
    public static TopSongInfo topSongInfoFilter(TopSongInfo info) {
        if (info.getSongs() == null) {
            return info;
        }
        List<TopSongInfo.SongsDTO> songs = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (TopSongInfo.SongsDTO song : info.getSongs()) {
            if (song != null && !TextUtils.isEmpty(song.getSongId()) && ids.add(song.getSongId())) {
                songs.add(song);
            }
        }
        info.setSongs(songs);
        return info;
    }

    /**
     * Ids of the songs the app holds the right to (right == 1).
     */
    public static List<String> songCopyrightInfoFilter(SongCopyrightInfo info) {
        List<String> ids = new ArrayList<>();
        if (info.getCopyright() != null) {
            for (SongCopyrightInfo.CopyrightDTO item : info.getCopyright()) {
                if (item != null && item.getRight() == 1 && !TextUtils.isEmpty(item.getSongId())) {
                    ids.add(item.getSongId());
                }
            }
        }
        return ids;
    }

    /**
     * Song id to copyright channel, for every song whose answer names one.
     */
    public static ConcurrentHashMap<String, Integer> songCopyrightChannelFilter(SongCopyrightInfo info) {
        ConcurrentHashMap<String, Integer> channels = new ConcurrentHashMap<>();
        if (info.getCopyright() != null) {
            for (SongCopyrightInfo.CopyrightDTO item : info.getCopyright()) {
                if (item != null && item.getSubright() != null && !TextUtils.isEmpty(item.getSongId())) {
                    channels.put(item.getSongId(), item.getSubright().getChannel());
                }
            }
        }
        return channels;
    }

    /**
     * Gives each song the channel the map holds for its id; null stays null.
     */
    public static TopSongInfo topSongAddChannel(TopSongInfo info, ConcurrentHashMap<String, Integer> channels) {
        if (info == null || info.getSongs() == null || channels == null) {
            return info;
        }
        for (TopSongInfo.SongsDTO song : info.getSongs()) {
            Integer channel = song == null || song.getSongId() == null ? null : channels.get(song.getSongId());
            if (channel != null) {
                if (song.getCopyright() == null) {
                    song.setCopyright(new TopSongInfo.CopyrightDTO());
                }
                song.getCopyright().setChannel(channel);
            }
        }
        return info;
    }
}
