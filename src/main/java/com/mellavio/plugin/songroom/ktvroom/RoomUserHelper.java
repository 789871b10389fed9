/*
 * Caches the users of the current room in a process-wide singleton: the local user, the host, and
 * a map from user id to user. getOnstageUserList refreshes all three from one RoomAPI.getUserList
 * response, then reports the outcome to an optional IExecuteCallback. The setters and getters
 * expose the same cached objects.
 */
package com.mellavio.plugin.songroom.ktvroom;

import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;

import java.util.HashMap;
import java.util.List;

public class RoomUserHelper {

    private static volatile RoomUserHelper singleton = null;

    private UserInfo mUserInfo;
    private UserInfo mHostUserInfo;
    private final HashMap<Long, UserInfo> mUserModelMap = new HashMap<>();

    private RoomUserHelper() {
    }

    public static RoomUserHelper getInstance() {
        if (singleton == null) {
            synchronized (RoomUserHelper.class) {
                if (singleton == null) {
                    singleton = new RoomUserHelper();
                }
            }
        }
        return singleton;
    }

    public void setMyUserInfo(UserInfo userInfo) { 
        mUserInfo = userInfo; 
    }

    public UserInfo getMyUserInfo() { 
        return mUserInfo; 
    }

    public void setHostUserInfo(UserInfo userInfo) {
        mHostUserInfo = userInfo;
    }

    public UserInfo getHostUserInfo() { 
        return mHostUserInfo; 
    }

    /**
     * Returns the live map, not a copy, so callers see it cleared and refilled by each refresh.
     */
    public HashMap<Long, UserInfo> getUserModelMap() {
        return mUserModelMap;
    }

    public void getOnstageUserList(long userId, IExecuteCallback callback) {
        RoomAPI.getUserList(userId, (errno, data) -> {
            // The map is emptied before the result is checked, so after a failed request it stays
            // empty while the cached local and host users keep their previous values.
            mUserModelMap.clear();
            if (errno == 0 && data != null) {
                List<UserInfo> userInfoList = data.getAttendeeList();
                if (userInfoList == null) {
                    // A null attendee list is treated as an empty list.
                    if (null != callback) {
                        callback.onSuccess(Constants.OperationType.GET_ONSTAGE_USERS);
                    }
                    return;
                }
                // A user whose id was already seen replaces the earlier map entry; if the host or
                // local user is missing from the list, the one cached before is kept.
                for (UserInfo item : userInfoList) {
                    if (item.isHomeOwner()) {
                        mHostUserInfo = item;
                    }
                    if (item.getUserID() == userId) {
                        mUserInfo = item;
                    }
                    mUserModelMap.put(item.getUserID(), item);
                }
                if (null != callback) {
                    callback.onSuccess(Constants.OperationType.GET_ONSTAGE_USERS);
                }
            } else {
                if (null != callback) {
                    callback.onFailed(errno, Constants.OperationType.GET_ONSTAGE_USERS);
                }
            }
        });
    }
}
