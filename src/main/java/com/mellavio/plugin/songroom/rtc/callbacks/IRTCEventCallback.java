/*
 * Listener for room-wide events, each delivered through its own method. It covers sound levels,
 * barrage and custom messages, audio route, network and stream quality, remote camera state, and
 * room connection state with its reasons. It also covers stream list changes, and notifications
 * for room state, user list, user state, song play state, order list, pre-order and custom
 * broadcasts. Finally, it covers SEI data from a played stream and a debug error hook.
 * Implementers must handle every method, since the interface declares no defaults.
 */
package com.mellavio.plugin.songroom.rtc.callbacks;

import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyCustomBroadcastInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifySongPlayStateChangeInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyUserStateUpdateInfo;

import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public interface IRTCEventCallback {
    /**
     * Sound levels arrive as one map, keyed by string ID, rather than as one call per entry.
     */
    void onUserVolumeUpdate(HashMap<String, Float> soundLevels);
    void onReceiveBarrageMessage(MessageInfo messageInfo);
    void onRowWheatListUpdateNotify(NotifyUserStateUpdateInfo updateInfo);

    void onAudioRouteChange(ZegoAudioRoute audioRoute);

    void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality networkSpeedTestQuality);

    void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality, ZegoNetworkTimeInfo networkTimeInfo);

    void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality);

    void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state);

    void onRoomReconnected();

    void onRoomStateUpdate(ZegoRoomState state);

    void onRoomStateChanged(ZegoRoomStateChangedReason reason);

    /**
     * Carries the room ID, whether streams were added or removed, the affected streams and
     * extended JSON data.
     */
    void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData);

    void onRoomCloseNotify();

    void onRoomStateNotify(NotifyRoomStateUpdateInfo updateInfo);

    void onUserListUpdateNotify(NotifyUserListUpdateInfo updateInfo);

    void onUserStateUpdateNotify(NotifyUserStateUpdateInfo updateInfo);

    void onSongPlayStateChangeInfo(NotifySongPlayStateChangeInfo updateInfo);

    void onOrderListUpdate(NotifyOrderListUpdateInfo updateInfo);

    void onPreOrderUpdateInfo(NotifyPreOrderUpdateInfo updateInfo);

    void onCustomBroadCastUpdate(NotifyCustomBroadcastInfo updateInfo);

    /**
     * 业务层处理错误信息
     */
    void onDebugErrorMessage();

    /**
     * Delivers SEI data already converted to HostSEIInfo, together with the stream it came from.
     */
    void onPlayerRecvSEI(final String streamID, final HostSEIInfo seiInfo);

    /**
     * The integer message type lets one method serve several kinds of custom message.
     */
    void onCustomMessageUpdate(int messageType, MessageInfo messageInfo);

}
