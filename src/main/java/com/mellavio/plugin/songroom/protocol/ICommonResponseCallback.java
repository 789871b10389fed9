package com.mellavio.plugin.songroom.protocol;

/**
 * Callback that carries only a business code, with no message or data.
 */
public interface ICommonResponseCallback {
    void onResponse(int bizCode);
}
