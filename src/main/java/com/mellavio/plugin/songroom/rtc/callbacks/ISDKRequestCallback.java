package com.mellavio.plugin.songroom.rtc.callbacks;

/**
 * Response to an SDK request: an error code and the request's command, plus the body as JSON text.
 */
public interface ISDKRequestCallback {
    void onResponse(int errorCode, String command, String jsonBody);
}
