package com.mellavio.plugin.songroom.rtc.callbacks;

/**
 * Response to an SDK request: an error code and message, plus the body as JSON text.
 */
public interface ISDKRequestCallback {
    void onResponse(int errorCode, String errorMessage, String jsonBody);
}
