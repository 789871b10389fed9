/*
 * Listener base class whose audio route callback defaults to doing nothing.
 */
package com.mellavio.plugin.record;

import im.zego.zegoexpress.constants.ZegoAudioRoute;

public abstract class ZeGoSdkManagerEvent {

    // 音频路由发生变更
    public void onAudioRouteChange(ZegoAudioRoute audioRoute) {

    }

}
