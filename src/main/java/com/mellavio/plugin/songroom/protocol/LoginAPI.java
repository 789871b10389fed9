/*
 * Sends the login, logout and heartbeat requests for a song room through HttpRequest.asyncPost.
 * Each reply is forwarded to a typed callback without its error message, and a null callback is
 * skipped.
 */
package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.HeartbeatRespInfo;
import com.mellavio.plugin.songroom.model.NoInfo;

import im.zego.common.model.LoginInfo;

public class LoginAPI {

    public static void login(String nickname, String avatar, final ILoginCallback<LoginInfo> callback) {
        HttpRequest.asyncPost("/ktv_room/login", HttpRequest.builder()
                .addParams("nick_name", nickname)
                .addParams("avatar", avatar)
                .build(), LoginInfo.class, new IAsyncPostCallback<LoginInfo>() {
            @Override
            public void onResponse(int errorCode, String errorMessage, LoginInfo loginInfo) {
                if (callback != null) {
                    callback.onLogin(errorCode, loginInfo);
                }
            }
        });
    }

    /**
     * Logout sends the boxed uid and an empty room_id string, and reports only the error code,
     * because the NoInfo body is discarded.
     */
    public static void logout(Long uid, final ICommonResponseCallback callback) {
        HttpRequest.asyncPost("/ktv_room/logout", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", "")
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, NoInfo info) {
                if (callback != null) {
                    callback.onResponse(errcode);
                }
            }
        });
    }

    public static void heartBeat(long uid, final IHeartBeatCallback callback) {
        // The room id is read from the KTVRoomManager singleton when a room is set; with no room
        // info, an empty string is sent instead. getRoomInfo is called twice, once for the check
        // and once to read.
        String roomId = KTVRoomManager.getInstance().getRoomInfo() != null
                ? KTVRoomManager.getInstance().getRoomInfo().getRoomId() : "";
        HttpRequest.asyncPost("/ktv_room/heartbeat", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", roomId)
                .build(), HeartbeatRespInfo.class, new IAsyncPostCallback<HeartbeatRespInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, HeartbeatRespInfo heartbeatRespInfo) {
                if (callback != null) {
                    callback.onHeartBeat(errcode, heartbeatRespInfo);
                }
            }
        });
    }
}
