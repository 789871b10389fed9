package com.mellavio.plugin.songroom.rtc.callbacks;

import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

public interface IZGKTVCopyrightedSongCallback {
    /**
     * @param state     zegoMediaPlayer's state
     * @param errorCode if suc ,the code =0 ; if failure the code != 0;
     */
    void onPlaybackStateUpdate(ZegoMediaPlayerState state, int errorCode);

    /**
     * @param loadRate 0-1
     */
    void onLoadProgressUpdate(float loadRate);

    /**
     * @param progress 当前进度
     */
    void onPlaybackProgressUpdate(long progress);
}
