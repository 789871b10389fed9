/*
 * Receives the sent content once a message send succeeds.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

public interface ISendMessageCallback {
    void sendMessageSuccess(String content);
}
