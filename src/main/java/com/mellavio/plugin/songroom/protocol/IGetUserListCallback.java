/*
 * Callback giving a business code and a user list as UserInfoData.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.UserInfoData;

public interface IGetUserListCallback {
    void onGetUserList(int bizCode, UserInfoData userInfoData);
}
