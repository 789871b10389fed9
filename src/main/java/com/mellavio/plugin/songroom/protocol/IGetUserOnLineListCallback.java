/*
 * Callback for an online user list, giving a business code and UserInfoData.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.UserInfoData;

public interface IGetUserOnLineListCallback {
    void onGetUserList(int bizCode, UserInfoData userInfoData);
}
