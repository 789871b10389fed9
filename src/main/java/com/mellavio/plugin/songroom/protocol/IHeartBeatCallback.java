/*
 * Callback giving a heartbeat return code and the heartbeat response info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.HeartbeatRespInfo;

public interface IHeartBeatCallback {
    void onHeartBeat(int retCode, HeartbeatRespInfo data);
}
