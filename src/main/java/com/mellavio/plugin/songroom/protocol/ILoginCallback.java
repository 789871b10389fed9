/*
 * Callback giving a login error code and the login info.
 */
package com.mellavio.plugin.songroom.protocol;

import im.zego.common.model.LoginInfo;

public interface ILoginCallback<T> {
    void onLogin(int errorCode, LoginInfo info);
}
