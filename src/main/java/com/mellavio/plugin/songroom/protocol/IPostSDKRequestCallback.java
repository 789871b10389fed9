/*
 * Shape in which HttpRequest.postCopyRightRequest delivers each result: business code, message and
 * parsed data.
 */
package com.mellavio.plugin.songroom.protocol;

public interface IPostSDKRequestCallback<T> {
    void onResponse(int bizCode, String bizMsg, T data);
}
