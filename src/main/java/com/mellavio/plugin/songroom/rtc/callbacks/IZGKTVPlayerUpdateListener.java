/*
 * Listener for media player state, playback position and per-stream pitch values. The state and
 * position calls pass the player instance, so one listener can tell several players apart.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

public interface IZGKTVPlayerUpdateListener {
    /**
     * @param playState 状态
     * @param errorCode 错误码
     */
    void onPlaybackStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState playState, int errorCode);

    void onPlaybackProgressUpdate(ZegoMediaPlayer mediaPlayer, long currentDuration);

    void onCurrentPitchValueUpdate(String streamID, int pitchIndex, int pitchValue);
}
