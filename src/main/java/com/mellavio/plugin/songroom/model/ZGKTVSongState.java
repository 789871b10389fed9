/*
 * Playback stage of a song, from nothing loaded through playing and paused to ended, each with an
 * int code 0 to 5 that getZGKTVSongState maps back to its constant.
 */
package com.mellavio.plugin.songroom.model;

public enum ZGKTVSongState {
    NO_LOAD (0), //无资源加载状态
    LOADING (1), //正在加载状态
    NO_PLAY (2), //加载完成未开始播放
    PLAYING (3), //正常播放
    PAUSING (4), //暂停
    PLAY_ENDED(5), //播放器结束
    ;

    private int value;

    private ZGKTVSongState(int value){
        this.value = value;
    }

    public int value(){
        return this.value;
    }

    /**
     * Checks each code in turn: 4 yields PAUSING, and any code outside 0 to 5 yields null, not an
     * exception. The codes differ from ZGKTVSongLoadState, where LOADING is 2 rather than 1.
     */
    static public ZGKTVSongState getZGKTVSongState(int value) {
        try{
            if (NO_LOAD.value == value) {
                return NO_LOAD;
            } else if (LOADING.value == value) {
                return LOADING;
            } else if (NO_PLAY.value == value) {
                return NO_PLAY;
            } else if (PLAYING.value == value) {
                return PLAYING;
            } else if (PAUSING.value == value) {
                return PAUSING;
            } else if (PLAY_ENDED.value == value) {
                return PLAY_ENDED;
            } else
                return null;

        } catch (Exception E){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
