/*
 * Receives an integer result code for a send.
 */
package com.mellavio.plugin.songroom.ktvroom.callback;

public interface ISendResultCallback {
    void resultCallback(int code);
}
