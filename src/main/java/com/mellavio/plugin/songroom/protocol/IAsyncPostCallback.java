/*
 * Shape in which HttpRequest.asyncPost delivers each result: code, message and parsed data.
 */
package com.mellavio.plugin.songroom.protocol;

public interface IAsyncPostCallback<T> {
    void onResponse(int code, String msg, T data);
}
