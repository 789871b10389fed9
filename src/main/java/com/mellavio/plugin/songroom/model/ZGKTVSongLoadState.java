/*
 * Load stage of a song, each constant tied to an int code 0 to 4, with getZGKTVSongLoadState
 * turning a code back into its constant.
 */
package com.mellavio.plugin.songroom.model;

public enum ZGKTVSongLoadState {
    NO_LOAD (0), //未加载
    WAITING (1),//等待加载
    LOADING (2),//正在加载
    LOAD_COMPLETE(3), //加载完成
    LOAD_ERROR(4), //加载失败
    ;

    private int value;

    private ZGKTVSongLoadState(int value){
        this.value = value;
    }

    public int value(){
        return this.value;
    }

    /**
     * Compares the code with each constant in turn: 3 gives LOAD_COMPLETE, while an unmatched code
     * such as 7 returns null rather than throwing, so callers must check for null.
     */
    static public ZGKTVSongLoadState getZGKTVSongLoadState(int value) {
        try{
            if (NO_LOAD.value == value) {
                return NO_LOAD;
            } else if (WAITING.value == value) {
                return WAITING;
            } else if (LOADING.value == value) {
                return LOADING;
            } else if (LOAD_COMPLETE.value == value) {
                return LOAD_COMPLETE;
            } else if (LOAD_ERROR.value == value) {
                return LOAD_ERROR;
            } else
                return null;

        } catch (Exception E){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
