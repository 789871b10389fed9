/*
 * Pairs an ordered-song item with a song name copied once from a SongInfo at construction; neither
 * value can be changed afterward.
 */
package com.mellavio.plugin.songroom.model;

/**
 * 封装SongDialog的数据项
 */

public class SongDialogItemInfo {


    private String mSongName;
    private OrderedSongInfo.OrderedSongItemInfo mOrderedSongItemInfo;

    /**
     * songInfo must be non-null because its name is read here; only the name is kept, not the
     * SongInfo itself.
     */
    public SongDialogItemInfo(OrderedSongInfo.OrderedSongItemInfo orderedSongItemInfo,SongInfo songInfo) {

        this.mSongName = songInfo.getSongName();
        this.mOrderedSongItemInfo=orderedSongItemInfo;
    }

    public OrderedSongInfo.OrderedSongItemInfo getOrderedSongItemInfo() {
        return mOrderedSongItemInfo;
    }

    public String getSongName() {
        return mSongName;
    }
}
