/*
 * Wraps the room server's HTTP endpoints as static calls that each build a JSON body with
 * HttpRequest.builder(), send it with HttpRequest.asyncPost along with the model class the reply
 * is parsed into, and hand the error code and parsed model to a caller-supplied callback. Most
 * room-scoped calls read room_id from the current RoomInfo held by the KTVRoomManager singleton,
 * so that manager must already hold a room before they are used. Many of those calls first check
 * that the room exists and report -4 locally, without any request, when it does not. Much of the
 * mic, stage and song state goes through the shared set_status endpoint, told apart by a numeric
 * type field. Parallel calls target /ktv_room and /chat_room paths.
 */
package com.mellavio.plugin.songroom.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.NoInfo;
import com.mellavio.plugin.songroom.model.OrderSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.RoomListInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.UserInfoData;
import com.mellavio.plugin.songroom.model.VideoStreamReportRequestBean;
import com.mellavio.plugin.songroom.model.notify.NotifyRoomStateUpdateInfo;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.utils.StringUtils;

import java.util.LinkedList;

/**
 * 房间后台交互类，房间后台相关api
 */
public class RoomAPI {
    private static final String TAG = "RoomAPI";

    /**
     * 获取房间列表(服务器提供)
     * @param count      分页数量
     * @param beginTimestamp  开始的时间点
     * @param callback   获取房间列表结果回调
     */
    public static void getRoomList(long uid, int count, long beginTimestamp, IGetRoomListCallback callback) {
        // Sends uid, count and begin_timestamp and asks for the reply to be parsed as
        // RoomListInfo. Only errorCode and that model reach the caller; the desc text from the
        // server is dropped.
        HttpRequest.asyncPost("/ktv_room/get_room_list", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("count", count)
                        .addParams("begin_timestamp", beginTimestamp).build()
                , RoomListInfo.class, new IAsyncPostCallback<RoomListInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, RoomListInfo roomList) {
                        // A null callback is allowed and simply discards the reply, so callers can
                        // fire the request and ignore the outcome.
                        if (callback != null) {
                            callback.onGetRoomList(errorCode, roomList);
                        }
                    }
                });
    }

    /**
     * 创建房间
     * @param roomName 房间名称
     * @param roomId   房间id
     * @param callback 创建房间结果回调
     */
    public static void createRoom(long uid, String createName, String avatar, String roomName, String url, String roomId, ICreateRoomCallback callback) {
        // Maps createName to nick_name, roomName to subject and url to cover_img. The caller
        // supplies the room id itself rather than receiving one from the server. The reply is
        // parsed as NotifyRoomStateUpdateInfo.
        HttpRequest.asyncPost("/ktv_room/create_room", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("nick_name", createName)
                        .addParams("avatar", avatar)
                        .addParams("subject", roomName)
                        .addParams("cover_img", url)
                        .addParams("room_id", roomId)
                        .build()
                , NotifyRoomStateUpdateInfo.class, (errorCode, desc, roomInfo) -> {
                    if (errorCode == 0) {
                        roomId.contains("ktv_room_");
                    }
                    // The callback gets the parsed info whatever the error code is, and it is
                    // called without a null check, so createRoom must be given a non-null
                    // callback.
                    callback.onCreateRoom(errorCode, roomInfo);
                });
    }

    /**
     * uid and room_id come from the manager's current room, so the request always carries the
     * creator id and not a caller-chosen uid. getRoomInfo() is not null-checked here, so this must
     * only be called while a room is held.
     */
    public static void updateRoom(String roomName, String url, IRTCCommonCallback callback) {
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        jsonBuilder.addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        // Empty or null values are left out of the body. For example, updateRoom("Night", null,
        // cb) sends only uid, room_id and subject, with no cover_img key.
        if (!TextUtils.isEmpty(roomName)) {
            jsonBuilder.addParams("subject", roomName);
        }
        if (!TextUtils.isEmpty(url)) {
            jsonBuilder.addParams("cover_img", url);
        }
        // The reply is parsed but thrown away; only the error code is passed on, through
        // IRTCCommonCallback.onRTCCallback.
        HttpRequest.asyncPost("/ktv_room/update_room", jsonBuilder.build(), NotifyRoomStateUpdateInfo.class, (errorCode, desc, info) -> {
            callback.onRTCCallback(errorCode);
        });
    }

    /**
     * 登录房间
     * @param userName   用户名称
     * @param password   房间密码，不设置房间密码为""
     * @param callback   登录结果回调
     */
    public static void loginRoom(long uid,  String roomId, String userName, String avatar, String password, ILoginRoomCallback callback) {
        // All fields come from the arguments and none from KTVRoomManager, so this works before
        // the manager holds any room.
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", uid);
        jsonBuilder.addParams("room_id", roomId);
        jsonBuilder.addParams("nick_name", userName);
        jsonBuilder.addParams("avatar", avatar);
        // pwd is added only for a non-empty password, so both "" and null produce a body with no
        // pwd key.
        if (!TextUtils.isEmpty(password)) {
            jsonBuilder.addParams("pwd", password);
        }
        Log.e("test", "登录接口");
        HttpRequest.asyncPost("/ktv_room/login_room", jsonBuilder.build(), NotifyRoomStateUpdateInfo.class, new IAsyncPostCallback<NotifyRoomStateUpdateInfo>() {
            @Override
            public void onResponse(final int errorCode, String desc, NotifyRoomStateUpdateInfo roomInfo) {
                Log.e("test", "登录接口  errorCode = " + errorCode + "    " + desc);
                // Unlike most methods here, the server's desc text is passed to the caller along
                // with the code and room info. There is no null check, so the callback is
                // required.
                callback.onLoginRoom(errorCode, desc, roomInfo);
            }
        });
    }

    /**
     * 用户离开房间
     * @param callback 离开房间回调
     */
    public static void quitRoom(long uid, ICommonResponseCallback callback) {
        // This is the guard used across the room-scoped calls. With no current room, the callback
        // gets -4 at once on the calling thread, no request is made, and a null callback means
        // nothing happens at all.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        // room_id is read from the manager again while the body is built, so the request targets
        // whichever room the manager holds at that moment.
        HttpRequest.asyncPost("/ktv_room/quit_room", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .build()
                , NoInfo.class, new IAsyncPostCallback<NoInfo>() {
                    // The reply carries no payload (NoInfo), so the outcome is expressed only by
                    // the error code.
                    @Override
                    public void onResponse(int errorCode, String desc, NoInfo noInfo) {
                        if (callback != null) {
                            callback.onResponse(errorCode);
                        }
                    }
                });
    }

    /**
     * 关闭房间
     * @param callback 关闭房间回调
     */
    public static void closeRoom(long uid, ICommonResponseCallback callback) {
        // Closes the room the manager currently holds; callers that know the room id can use the
        // three-argument overload instead.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/close_room", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .build()
                , NoInfo.class, new IAsyncPostCallback<NoInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, NoInfo noInfo) {
                        if (callback != null) {
                            callback.onResponse(errorCode);
                        }
                    }
                });
    }

    /**
     * This overload takes the room id explicitly and has no room guard, so it sends the request
     * whatever the manager's state is.
     */
    public static void closeRoom(long uid, String roomId, ICommonResponseCallback callback) {
        HttpRequest.asyncPost("/ktv_room/close_room", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", roomId)
                        .build()
                , NoInfo.class, new IAsyncPostCallback<NoInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, NoInfo noInfo) {
                        if (callback != null) {
                            callback.onResponse(errorCode);
                        }
                    }
                });
    }

    /**
     * 获取点歌列表
     * @param callback 获取点歌列表结果回调
     */
    public static void getOrderedSongList(long uid, IGetOrderedSongListCallback callback) {
        // When no room is held the data argument is null, so callers must handle a null
        // OrderedSongInfo as well as a non-zero code.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onGetOrderedSongList(-4, null);
            }
            return;
        }
        // The body puts room_id before uid; the order of keys in the JSON body has no effect on
        // which values are sent.
        HttpRequest.asyncPost("/ktv_room/get_ordered_songs_list", HttpRequest.builder()
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("uid", uid)
                        .build()
                , OrderedSongInfo.class, new IAsyncPostCallback<OrderedSongInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, OrderedSongInfo orderedSongListInfo) {
                        if (callback != null) {
                            callback.onGetOrderedSongList(errorCode, orderedSongListInfo);
                        }
                    }
                });


    }

    /**
     * Fetches the on-stage attendee list for the current room, parsed as UserInfoData. It takes no
     * paging parameters, unlike the two list calls below.
     */
    public static void getUserList(long uid, IGetUserListCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onGetUserList(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/get_onstage_attendee_list", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .build(), UserInfoData.class, new IAsyncPostCallback<UserInfoData>() {
            @Override
            public void onResponse(int errorCode, String desc, UserInfoData userInfo) {
                if (callback != null) {
                    callback.onGetUserList(errorCode, userInfo);
                }
            }
        });
    }

    /**
     * page comes from the caller but page_size is fixed at 200, so each call asks for at most 200
     * attendees for that page number. Fetching more means calling again with another page.
     */
    public static void getUserOnLineList(long uid, int page, IGetUserListCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onGetUserList(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/get_attendee_list", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("page", page)
                .addParams("page_size", 200)
                .build(), UserInfoData.class, new IAsyncPostCallback<UserInfoData>() {
            @Override
            public void onResponse(int errorCode, String desc, UserInfoData userInfo) {
                if (callback != null) {
                    callback.onGetUserList(errorCode, userInfo);
                }
            }
        });
    }

    /**
     * Same paging as getUserOnLineList, with page_size fixed at 200, but it targets the /chat_room
     * wait-stage list while the room id still comes from the KTV manager's current room.
     */
    public static void getUserRowList(long uid, int page, IGetUserListCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onGetUserList(-4, null);
            }
            return;
        }
        // Reuses UserInfoData and IGetUserListCallback, so callers cannot tell on-stage, online
        // and wait-stage results apart from the callback alone.
        HttpRequest.asyncPost("/chat_room/get_waitstage_attendee_list", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("page", page)
                .addParams("page_size", 200)
                .build(), UserInfoData.class, new IAsyncPostCallback<UserInfoData>() {
            @Override
            public void onResponse(int errorCode, String desc, UserInfoData userInfo) {
                if (callback != null) {
                    callback.onGetUserList(errorCode, userInfo);
                }
            }
        });
    }

    /**
     * 设置麦克风状态
     * @param uid      操作人的uid
     * @param targetUserId 被修改状态人的uid
     * @param mic      麦克风状态
     * @param callback 状态结果回调
     */
    public static void setMicStatus(long uid, long targetUserId, int mic, ICommonResponseCallback callback) {
        // The caller's uid is the operator and targetUserId is the user whose mic state changes;
        // both go into the same request.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        // set_status is shared by many calls and told apart by type. Here mic goes with type 1;
        // setOffStage sends 2, setOnStage 3, setSwitchAudioTrack 4, setSkipSong 5, setCancelSong
        // 7, setTopSong 8 and setControlWheat 9. setStageStatus and setSongStatus take type from
        // the caller.
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("mic", mic)
                .addParams("type", 1)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * A general stage call in which the caller picks onstage_state, mic_index and type. For
     * example, setStageStatus(u, t, 2, m, 3, cb) sends the same body as setOnStage(u, t, m, cb).
     */
    public static void setStageStatus(long uid, long targetUserId, int stageStatus, int micIndex, int type, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("onstage_state", stageStatus)
                .addParams("mic_index", micIndex)
                .addParams("type", type)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }


    /**
     * Sends the same fields as setStageStatus, but to the /chat_room set_status endpoint; room_id
     * still comes from KTVRoomManager.
     */
    public static void setChatStageStatus(long uid, long targetUserId, int stageStatus, int micIndex, int type, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/chat_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("onstage_state", stageStatus)
                .addParams("mic_index", micIndex)
                .addParams("type", type)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * A preset with onstage_state 1 and type 2. No mic_index key is sent, unlike the on-stage
     * calls.
     */
    public static void setOffStage(long uid, long targetUserId, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("onstage_state", 1)
                .addParams("type", 2)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * A preset with onstage_state 2 and type 3, plus the caller's mic_index.
     */
    public static void setOnStage(long uid, long targetUserId, int micIndex, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("onstage_state", 2)
                .addParams("mic_index", micIndex)
                .addParams("type", 3)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * Identifies the ordered song by song_id, song_uni_id and the order's song_create_time, with
     * the target user's uid and nick name. The caller chooses the type sent to set_status.
     */
    public static void setSongStatus(long uid, long targetUserId, String targetUserName, String songId, String songUniId, int type, long orderSongCreateTime, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("target_nick_name", targetUserName)
                .addParams("song_create_time", orderSongCreateTime)
                .addParams("song_id", songId)
                .addParams("song_uni_id", songUniId)
                .addParams("type", type)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * The request targets the caller itself, since target_uid is set to uid. originPlay true is
     * sent as origin_play 1 and false as 0.
     */
    public static void setSwitchAudioTrack(long uid, boolean originPlay, RoomInfo roomInfo, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        // The guard checks only the manager's room. The roomInfo argument and its getSongInfo()
        // are dereferenced without checks, so both must be non-null. The creator name passes
        // through StringUtils.getStr before it is sent as target_nick_name.
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", uid)
                .addParams("origin_play", originPlay ? 1 : 0)
                .addParams("target_nick_name", StringUtils.getStr(roomInfo.getCreatorName()))
                .addParams("song_create_time", roomInfo.getSongInfo().getCreateTime())
                .addParams("song_id", roomInfo.getSongInfo().getSongId())
                .addParams("type", 4)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * The request type is fixed at 5, and the target user and the order's song_create_time
     * identify what to skip.
     */
    public static void setSkipSong(long uid, long targetUserId, String targetUserName, int type, long orderSongCreateTime, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetUserId)
                .addParams("target_nick_name", targetUserName)
                .addParams("song_create_time", orderSongCreateTime)
                .addParams("song_id", type)
                .addParams("type", 5)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * The request type is fixed at 7, and the song is identified by song_uni_id together with its
     * order creation time.
     */
    public static void setCancelSong(long uid, long targetUserId, String targetUserName, long orderSongCreateTime, String songUniId, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", uid)
                .addParams("target_nick_name", targetUserName)
                .addParams("song_create_time", orderSongCreateTime)
                .addParams("song_uni_id", songUniId)
                .addParams("type", 7)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * Uses its own operate_song_pause endpoint instead of set_status. isPause true is sent as type
     * 1 and false as 0, for the song given by songUniId.
     */
    public static void setSongPasueState(long uid, String songUniId, boolean isPause, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/operate_song_pause", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("song_uni_id", songUniId)
                .addParams("type", isPause ? 1 : 0)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * The request type is fixed at 8, and the song is given by song_uni_id and song_create_time,
     * with the same field set as setCancelSong.
     */
    public static void setTopSong(long uid, long targetUserId, String targetUserName, long orderSongCreateTime, String songUniId, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", uid)
                .addParams("target_nick_name", targetUserName)
                .addParams("song_create_time", orderSongCreateTime)
                .addParams("song_uni_id", songUniId)
                .addParams("type", 8)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }


    /**
     * The request type is fixed at 9, and target_uid is the caller's own uid. song_uni_id is
     * always the fixed literal shown, not the id of a real ordered song.
     */
    public static void setControlWheat(long uid, String targetUserName, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/set_status", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", uid)
                .addParams("target_nick_name", targetUserName)
                .addParams("song_uni_id", "voice0song")
                .addParams("type", 9)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * The RoomInfo fetched from the server is only handed to the callback; nothing here writes it
     * back into KTVRoomManager, so the manager keeps its old copy unless the caller updates it.
     */
    public static void getRoomInfo(long uid, IGetRoomInfoCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onGetRoomInfo(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/get_room_info", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .build(), RoomInfo.class, new IAsyncPostCallback<RoomInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, RoomInfo roomInfo) {
                if (callback != null) {
                    callback.onGetRoomInfo(errorCode, roomInfo);
                }
            }
        });
    }

    /**
     * Two builders are used. The first turns time and type into a string, and the outer body
     * carries that string as the value of message. The payload therefore arrives as encoded text
     * nested inside the request, not as nested fields.
     */
    public static void setBroadcastMsg(long uid, long time, int type, ICommonResponseCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        String msg = HttpRequest.builder()
                .addParams("time", time)
                .addParams("type", type)
                .build();
        // uid and room_id sit beside message in the outer body; time and type appear only inside
        // the message string.
        HttpRequest.asyncPost("/ktv_room/broadcast_message", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("message", msg)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * 点歌
     * @param shareToken       歌曲分享token
     * @param krcToken        歌词token
     * @param callback    点歌结果回调
     */
    public static void orderSong(long uid, String songId, String shareToken, String krcToken, IOrderSongCallback callback) {
        // Orders a song by song_id and sends the caller's share_token and krc_token with it. The
        // server's OrderSongInfo reply goes to the callback, and data is null in the -4 case.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onOrderSong(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/order_song", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_id", songId)
                        .addParams("share_token", shareToken)
                        .addParams("krc_token", krcToken)
                        .build()
                , OrderSongInfo.class, new IAsyncPostCallback<OrderSongInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, OrderSongInfo data) {
                        if (callback != null) {
                            callback.onOrderSong(errorCode, data);
                        }
                    }
                });
    }

    /**
     * Sends the same body as orderSong to the /chat_room order endpoint; room_id still comes from
     * the KTV manager.
     */
    public static void orderChatSong(long uid, String songId, String shareToken, String krcToken, IOrderSongCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onOrderSong(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/chat_room/order_song", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_id", songId)
                        .addParams("share_token", shareToken)
                        .addParams("krc_token", krcToken)
                        .build()
                , OrderSongInfo.class, new IAsyncPostCallback<OrderSongInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, OrderSongInfo data) {
                        if (callback != null) {
                            callback.onOrderSong(errorCode, data);
                        }
                    }
                });
    }

    /**
     * 点歌，附带内容以JSON形式作为annex提交
     * @param anex        附带内容
     * @param callback    点歌结果回调
     */
    public static void orderElocnte(long uid, String songId, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent anex, IOrderSongCallback callback) {
        // Sends no tokens. The ElocnteContent is turned into a JSON string with fastjson and sent
        // in the annex field, and type 2 is added to mark this kind of order.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onOrderSong(-4, null);
            }
            return;
        }
        // annex is a string that holds JSON, not a nested object, so the receiver has to parse it
        // a second time.
        HttpRequest.asyncPost("/ktv_room/order_song", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_id", songId)
                        .addParams("annex", JSON.toJSONString(anex))
                        .addParams("type", 2)
                        .build()
                , OrderSongInfo.class, new IAsyncPostCallback<OrderSongInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, OrderSongInfo data) {
                        if (callback != null) {
                            callback.onOrderSong(errorCode, data);
                        }
                    }
                });
    }

    /**
     * Sends the same annex body as orderElocnte, type 2 included, to the /chat_room order
     * endpoint.
     */
    public static void orderChatElocnte(long uid, String songId, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent anex, IOrderSongCallback callback) {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onOrderSong(-4, null);
            }
            return;
        }
        HttpRequest.asyncPost("/chat_room/order_song", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_id", songId)
                        .addParams("annex", JSON.toJSONString(anex))
                        .addParams("type", 2)
                        .build()
                , OrderSongInfo.class, new IAsyncPostCallback<OrderSongInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, OrderSongInfo data) {
                        if (callback != null) {
                            callback.onOrderSong(errorCode, data);
                        }
                    }
                });
    }

    /**
     * 点歌确认
     * @param callback 点歌确认结果回调
     */
    public static void orderSongNotifyAck(long uid, String songUniId, ICommonResponseCallback callback) {
        // Acknowledges an order by its song_uni_id, the same id returned in order data and used by
        // the song-state calls.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/order_song_notify_ack", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_uni_id", songUniId)
                        .build()
                , NoInfo.class, new IAsyncPostCallback<NoInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, NoInfo data) {
                        if (callback != null) {
                            callback.onResponse(errorCode);
                        }
                    }
                });
    }

    /**
     * 下载歌曲文件之后的回调
     * @param callback 下载歌曲文件之后的回调
     */
    public static void songDownloadReport(long uid, String songUniId, ICommonResponseCallback callback) {
        // Reports a finished download of the song given by songUniId; only the error code is
        // returned to the caller.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/ktv_room/song_download_report", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_uni_id", songUniId)
                        .build()
                , NoInfo.class, new IAsyncPostCallback<NoInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, NoInfo data) {
                        if (callback != null) {
                            callback.onResponse(errorCode);
                        }
                    }
                });
    }

    /**
     * There is no room guard because roomId is passed in, so this can look up a user for any room,
     * whatever the manager holds.
     */
    public static void getUserInfo(long uid, String roomId, IGetUserInfoCallback callback) {
        HttpRequest.asyncPost("/ktv_room/get_user_info", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", roomId)
                        .build()
                , UserInfo.class, new IAsyncPostCallback<UserInfo>() {
                    @Override
                    public void onResponse(int errorCode, String desc, UserInfo userInfo) {
                        if (callback != null) {
                            callback.onGetUserInfo(errorCode, userInfo);
                        }
                    }
                });
    }

    /**
     * 设置房间公告，仅在成功时回调
     */
    public static void setRoomAnnouncement(long uid, String roomId, String notice, ICommonResponseCallback callback1) {
        // The room id is passed in, so there is no guard. Any non-zero errCode produces no
        // callback at all, so callers cannot learn of a failure through it.
        HttpRequest.asyncPost("/ktv_room/notice", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", roomId)
                        .addParams("notice", notice)
                        .build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    if (errCode == 0) {
                        callback1.onResponse(errCode);
                    }
                });
    }

    /**
     * 房主设置选歌状态
     * @param songStatus  选歌状态
     */
    public static void setSelectSongStatus(long uid, int songStatus, ICommonResponseCallback callback1) {
        // Sets song_status through update_room, using the current room's id but the caller's uid.
        // getRoomInfo() and callback1 are not null-checked, so both must be present.
        HttpRequest.asyncPost("/ktv_room/update_room", HttpRequest.builder()
                        .addParams("uid", uid)
                        .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                        .addParams("song_status", songStatus)
                        .build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    callback1.onResponse(errCode);
                });
    }

    /**
     * @param openStatus 房间开放状态
     * @param pwd        房间密码，open_status为4的时候指定，否则可以省略
     */
    public static void setRoomOpenStatus(int openStatus, String pwd, ICommonResponseCallback callback1) {
        // Like the other update_room setters, this sends the creator id from the manager as uid,
        // and it needs a current room because there is no guard.
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        jsonBuilder.addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        jsonBuilder.addParams("open_status", openStatus);
        // pwd is sent only when openStatus is 4. For example, (4, "1234") includes pwd, while (1,
        // "1234") leaves it out even though a password was given.
        if (openStatus == 4) {
            jsonBuilder.addParams("pwd", pwd);
        }
        HttpRequest.asyncPost("/ktv_room/update_room", jsonBuilder.build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    callback1.onResponse(errCode);
                });
    }

    /**
     * @param allowVideo 是否允许视频上麦
     */
    public static void setAllowVideoWheat(boolean allowVideo, ICommonResponseCallback callback1) {
        // Sends only allow_video, as 1 for true and 0 for false, beside the creator id and room
        // id, so other room settings are not part of this request.
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        jsonBuilder.addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        jsonBuilder.addParams("allow_video", allowVideo ? 1 : 0);
        HttpRequest.asyncPost("/ktv_room/update_room", jsonBuilder.build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    callback1.onResponse(errCode);
                });
    }

    /**
     * @param performanceArea 展区设置
     */
    public static void setRoomPerformStatus(int performanceArea, ICommonResponseCallback callback1) {
        // Sends performance_area unchanged through update_room; like the setters above, it needs a
        // current room and a non-null callback.
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        jsonBuilder.addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        jsonBuilder.addParams("performance_area", performanceArea);
        HttpRequest.asyncPost("/ktv_room/update_room", jsonBuilder.build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    callback1.onResponse(errCode);
                });
    }

    /**
     * @param onStageStatus 上台状态
     */
    public static void setRoomStageStatus(int onStageStatus, ICommonResponseCallback callback1) {
        // Sends on_stage_status through update_room with the creator id and room id; the reply
        // body is ignored and only errCode is passed on.
        JsonBuilder jsonBuilder = HttpRequest.builder();
        jsonBuilder.addParams("uid", KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
        jsonBuilder.addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        jsonBuilder.addParams("on_stage_status", onStageStatus);
        HttpRequest.asyncPost("/ktv_room/update_room", jsonBuilder.build()
                , NotifyRoomStateUpdateInfo.class, (errCode, message, extraInfo) -> {
                    callback1.onResponse(errCode);
                });
    }

    /**
     * 操作等待上台的用户
     * @param type 操作类型
     */
    public static void setWaitUserStatus(long uid, long targetId, int type, ICommonResponseCallback callback) {
        // Acts on one user in the chat-room wait-stage queue. The caller's type chooses the
        // operation and targetId chooses the user.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        HttpRequest.asyncPost("/chat_room/operate_wait_stage", HttpRequest.builder()
                .addParams("uid", uid)
                .addParams("room_id", KTVRoomManager.getInstance().getRoomInfo().getRoomId())
                .addParams("target_uid", targetId)
                .addParams("type", type)
                .build(), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }

    /**
     * 上报视频流信息
     * @param inputBean     流信息
     */
    public static void notifyStreamVideoUpdate(VideoStreamReportRequestBean.InputBean inputBean, ICommonResponseCallback callback) {
        // Unlike the other calls, the body is not built with JsonBuilder. It is a
        // VideoStreamReportRequestBean serialized with fastjson and posted as the raw request
        // string.
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            if (callback != null) {
                callback.onResponse(-4);
            }
            return;
        }
        // The bean is built with the current room's id, so each report is tied to the room the
        // manager holds at call time.
        VideoStreamReportRequestBean videoStreamReportRequestBean = new VideoStreamReportRequestBean(KTVRoomManager.getInstance().getRoomInfo().getRoomId());
        // The bean takes a list of inputs, so the single InputBean is wrapped in a one-element
        // list; each call reports exactly one stream.
        LinkedList<VideoStreamReportRequestBean.InputBean> inputList = new LinkedList<>();
        inputList.add(inputBean);
        videoStreamReportRequestBean.setInput(inputList);
        HttpRequest.asyncPost("/ktv_room/notify/stream_video", JSON.toJSONString(videoStreamReportRequestBean), NoInfo.class, new IAsyncPostCallback<NoInfo>() {
            // The reply carries no payload, so only the error code reaches the caller, or nothing
            // at all if callback is null.
            @Override
            public void onResponse(int errorCode, String desc, NoInfo data) {
                if (callback != null) {
                    callback.onResponse(errorCode);
                }
            }
        });
    }
}
