/*
 * Builds KTV room signalling messages and sends them through the Zego Express engine, either as
 * room-wide broadcast messages or as custom commands addressed to a list of users. Each sender
 * wraps a MessageInfo payload in a KtvRoomMessage of a fixed message kind, serialises it with
 * HttpRequest's Gson, and hands the JSON string to the engine. The shared singleton holds the
 * engine, room id and local user, which init, setRoomId and setUserInfo set. Every sender returns
 * without sending while the room id is null or empty. Send results are either logged or passed to
 * an optional callback, and no send is retried.
 */
package com.mellavio.plugin.songroom.rtc;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.callback.ISendMessageCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.ISendResultCallback;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.HttpRequest;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMessageManager {

    /**
     * Declared volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile RoomMessageManager singleton;
    /**
     * Set only by init. Every sender except sendCommentMessage and sendEmotionsMessage uses it
     * without a null check, so init must run before them.
     */
    private ZegoExpressEngine mEngine;
    private String mRoomId;
    /**
     * The local user whose nickname sendMessage, sendMessageInRoom, sendCommentMessage and
     * sendEmotionsMessage read directly, so setUserInfo must be called before any of them.
     */
    private UserInfo mUserInfo;

    public static RoomMessageManager getInstance() {
        if (singleton == null) {
            synchronized (RoomMessageManager.class) {
                if (singleton == null) {
                    singleton = new RoomMessageManager();
                }
            }
        }
        return singleton;
    }

    public void init() {
        mEngine = ZegoExpressEngine.getEngine();
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Passing null or an empty string turns every sender in this class into a no-op until a real
     * room id is set.
     */
    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    /**
     * 发送文本消息
     *
     * @param message  消息
     * @param callback 消息发送结果回调
     */
    public void sendMessage(String message, int mode, ISendMessageCallback callback) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }

        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INFO);
        ktvRoomMessage.data = new MessageInfo(message, mode, mUserInfo.getNickName(), null);
        final String sendJson = HttpRequest.getGson().toJson(ktvRoomMessage);
        // sendMessageSuccess receives the sent JSON only when errorCode is 0. The
        // callback must be non-null.
        mEngine.sendBroadcastMessage(mRoomId, sendJson, (errorCode, messageID) -> {
            if (errorCode == 0) {
                callback.sendMessageSuccess(sendJson);
            }
        });
    }

    public void sendMessage(String message, int mode, String url, int type) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INFO);
        ktvRoomMessage.data = new MessageInfo(message, mode, mUserInfo.getNickName(), url, type);
        String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        // This overload only writes the error code and JSON to the debug log, so the caller never
        // learns whether the send succeeded.
        mEngine.sendBroadcastMessage(mRoomId, sendMessage, (errorCode, messageID) -> Logger.d("sendMessage --> errorCode:" + errorCode + "  sendMessage:" + sendMessage));
    }

    /**
     * 广播用户进入房间消息
     */
    public void sendMessageInRoom() {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_IN_ROOM);
        // The room-entry text is built from the local nickname, and the same nickname is also sent
        // as the sender name.
        String content = String.format("%s进入房间", mUserInfo.getNickName());
        ktvRoomMessage.data = new MessageInfo(content, mUserInfo.getNickName());
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        mEngine.sendBroadcastMessage(mRoomId, sendMessage, (errorCode, messageID) -> {
            Logger.d("sendMessage --> errorCode:" + errorCode + "  sendMessage:" + sendMessage);
        });

    }


    /**
     * 删除已点歌曲
     *
     * @param selectedSong 已点中选择的那首歌
     */
    public void sendDeleteSongMessage(OrderedSongInfo.OrderedSongItemInfo selectedSong) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_DELETE_OTHER_SONG);
        String songName = "";
        // For the song whose id equals the literal "voice0song", a fixed label is sent in place of
        // that song's own name.
        if (TextUtils.equals(selectedSong.getSongId(), "voice0song")) {
            songName = "控麦";
        } else {
            songName = selectedSong.getSongName();
        }
        ktvRoomMessage.data = new MessageInfo(songName, 1);
        ktvRoomMessage.data.setType(selectedSong.getType());
        ktvRoomMessage.data.setSongID(selectedSong.getSongId());
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);

        // The delete notice is a custom command to the song's creator only, not a broadcast. The
        // Zego user id is the string form of getCreator(), so a creator of 1024 becomes "1024".
        ArrayList<ZegoUser> userList = new ArrayList<>();

        ZegoUser zegoUser = new ZegoUser(selectedSong.getCreator() + "", selectedSong.getCreatorNickName());
        userList.add(zegoUser);
        mEngine.sendCustomCommand(mRoomId, sendMessage, userList, result -> Logger.d("onIMSendCustomCommandResult: " + result));
    }

    /**
     * 通知指定用户主持人变为麦上人员
     */
    public void changeHostState(long specifiedUser) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INVITE_HOST_CHANGE);
        ktvRoomMessage.data = new MessageInfo("主持人变为麦上人员", 1);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        Logger.d("sendMessage: " + sendMessage);
        ArrayList<ZegoUser> userList = new ArrayList<>();
        // The target is identified by id alone, with no nickname. For example, specifiedUser 88
        // becomes the user id "88".
        ZegoUser zegoUser = new ZegoUser(specifiedUser + "");
        userList.add(zegoUser);
        mEngine.sendCustomCommand(mRoomId, sendMessage, userList, result -> Logger.d("onIMSendCustomCommandResult: " + result));
    }


    /**
     * 开麦关麦
     *
     * @param state
     * @param specifiedUser 为空时发给房间内所有用户
     */
    public void changeUserMic(int state, int isScore, UserInfo specifiedUser, ISendResultCallback sendResultCallback) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_CHANGE_MIC);
        ktvRoomMessage.data = new MessageInfo("开启关闭麦克风", 1, state, isScore);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        ArrayList<ZegoUser> userList = new ArrayList<>();
        // With no specified user, the recipients are every entry in RoomUserHelper's user map. If
        // that map is null or empty, the command is still sent, with an empty user list.
        if (specifiedUser == null) {
            HashMap<Long, UserInfo> hashMap = RoomUserHelper.getInstance().getUserModelMap();
            if (hashMap != null && hashMap.size() > 0) {
                for (Map.Entry<Long, UserInfo> obj : hashMap.entrySet()) {
                    UserInfo user = obj.getValue();
                    ZegoUser zegoUser = new ZegoUser(user.getUserID() + "", user.getNickName());
                    userList.add(zegoUser);
                }
            }
        } else {
            ZegoUser zegoUser = new ZegoUser(specifiedUser.getUserID() + "", specifiedUser.getNickName());
            userList.add(zegoUser);
        }

        // The engine's result is passed unchanged to the callback when one is given and is
        // otherwise dropped.
        mEngine.sendCustomCommand(mRoomId, sendMessage, userList, result -> {
            if (sendResultCallback != null) {
                sendResultCallback.resultCallback(result);
            }
        });
    }

    /**
     * 发送打分
     */
    public void sendSongFraction(int songLyrical, int singSkills, String songName, String logoUrl, String singNickName) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_SHOW_SONG_FRACTION);
        // Both scores and the song name, logo and singer nickname go into one payload that is
        // broadcast to the whole room.
        ktvRoomMessage.data = new MessageInfo("发送评分", 1, songLyrical, singSkills, songName, logoUrl, singNickName);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        mEngine.sendBroadcastMessage(mRoomId, sendMessage, (errorCode, messageID) -> Logger.d("sendMessage --> errorCode:" + errorCode + "  sendMessage:" + sendMessage));
    }

    /**
     * 发送伴奏音量
     */
    public void sendChangeVolume(long volume) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_CHANGE_ACCOMPANIMENT_VOLUME);
        // The volume goes into the payload as a long and is broadcast to the whole room rather
        // than to chosen users.
        ktvRoomMessage.data = new MessageInfo("发送伴奏音量大小", 1, volume);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        mEngine.sendBroadcastMessage(mRoomId, sendMessage, (errorCode, messageID) -> Logger.d("sendMessage --> errorCode:" + errorCode + "  sendMessage:" + sendMessage));
    }

    /**
     * 邀请用户上麦
     */
    public void sendInviteMessage(UserInfo userInfo, int type, ISendResultCallback sendResultCallback) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INVITE_HOST);
        ktvRoomMessage.data = new MessageInfo("邀请您上麦", 1, type);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);

        ArrayList<ZegoUser> userList = new ArrayList<>();
        // The invitation goes only to the given user, so userInfo must be non-null because its id
        // and nickname are read directly. The type value is carried in the payload.
        ZegoUser zegoUser = new ZegoUser(userInfo.getUserID() + "", userInfo.getNickName());
        userList.add(zegoUser);
        mEngine.sendCustomCommand(mRoomId, sendMessage, userList, result -> {
            if (sendResultCallback != null) {
                sendResultCallback.resultCallback(result);
            }
        });
    }


    /**
     * 踢出房间
     */
    public void sendInviteOffStateMessage(UserInfo userInfo) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        KtvRoomMessage ktvRoomMessage = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INVITE_HOST_DELETE);
        ktvRoomMessage.data = new MessageInfo("踢出房间", 1);
        final String sendMessage = HttpRequest.getGson().toJson(ktvRoomMessage);
        Logger.d("sendMessage: " + sendMessage);
        ArrayList<ZegoUser> userList = new ArrayList<>();
        // The removal notice is addressed only to the given user, and its result is only logged.
        ZegoUser zegoUser = new ZegoUser(userInfo.getUserID() + "", userInfo.getNickName());
        userList.add(zegoUser);
        mEngine.sendCustomCommand(mRoomId, sendMessage, userList, result -> Logger.d("onIMSendCustomCommandResult: " + result));
    }

    public void sendCommentMessage(final String messageStr) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        final KtvRoomMessage content = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INFO);
        // The payload has the same shape as the first sendMessage, with mode 0 and no url, but
        // there is no callback and failures are not reported.
        final MessageInfo data = new MessageInfo(messageStr, 0, mUserInfo.getNickName(), null);
        content.data = data;
        final String jsonStr = HttpRequest.getGson().toJson(content);
        // mEngine is copied into a local so the null check and the send use the same reference. If
        // init has not run, the message is dropped silently.
        final ZegoExpressEngine engine = mEngine;
        if (engine != null) {
            engine.sendBroadcastMessage(mRoomId, jsonStr, (errorCode, messageID) -> {
                // Success is logged with the raw text rather than the JSON, and non-zero error
                // codes produce no log.
                if (errorCode == 0) {
                    Logger.d("onIMSendBroadcastMessageResult:" + messageStr);
                }
            });
        }
    }

    public void sendEmotionsMessage(final List<String> messages) {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        final KtvRoomMessage content = new KtvRoomMessage(KtvRoomMessage.MESSAGE_INFO);
        // The list of strings is carried together with mode 5 and the local nickname instead of a
        // single text field.
        final MessageInfo data = new MessageInfo(5, messages, mUserInfo.getNickName());
        content.data = data;
        final String jsonStr = HttpRequest.getGson().toJson(content);
        final ZegoExpressEngine engine = mEngine;
        if (engine != null) {
            engine.sendBroadcastMessage(mRoomId, jsonStr, (errorCode, messageID) -> {
                if (errorCode == 0) {
                    Logger.d("onIMSendBroadcastMessageResult:" + messages);
                }
            });
        }
    }

}
