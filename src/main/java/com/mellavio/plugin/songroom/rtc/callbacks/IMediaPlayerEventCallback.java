/*
 * Receives media player events: playback position in milliseconds with network time info, player
 * state changes, and an integer load status.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;

public interface IMediaPlayerEventCallback {
    void onMediaPlayerPlayingProgress(long millisecond, ZegoNetworkTimeInfo networkTimeInfo);

    void onMediaPlayerStateUpdate(ZegoMediaPlayerState state);

    void onMediaPlayerLoadStatus(int iMediaPlayerLoadStatus);
}
