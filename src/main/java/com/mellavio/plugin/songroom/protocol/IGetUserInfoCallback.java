/*
 * Callback giving a business code and one user's info.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.UserInfo;

public interface IGetUserInfoCallback {
    void onGetUserInfo(int bizCode,UserInfo userInfo);
}
