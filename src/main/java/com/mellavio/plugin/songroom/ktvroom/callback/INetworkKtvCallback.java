/*
 * Receives network-loss, room-close, stage-list and toast-cancel notifications.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

public interface INetworkKtvCallback {
    void networkOnLost();
    void networkOnLostCloseRoom();
    void onStageList();
    void cancelToastOnLost();
}
