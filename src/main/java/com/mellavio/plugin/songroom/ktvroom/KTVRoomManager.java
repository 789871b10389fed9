package com.mellavio.plugin.songroom.ktvroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.base.Constants;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.ktvroom.activity.ChatRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.activity.KTVRoomActivity;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.IRoomSongStateUpdateListener;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.KtvRoomData;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;

import im.zego.common.model.LoginInfo;
import im.zego.common.util.L;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoReverbPreset;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created singleton: every caller shares one instance and so one current room, one listener
 * and one set of audio settings.
 */
public class KTVRoomManager {
    private static final String TAG = "KTVRoomManager";
    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check also sees the
     * fully constructed object.
     */
    private static volatile KTVRoomManager singleton;
    /**
     * Current room, set by setRoomInfo after login and set back to null by logoutRoom. Response
     * handlers check it for null because replies can arrive after logout.
     */
    private RoomInfo mRoomInfo;
    /**
     * Single listener slot: a later set replaces the earlier listener, and logoutRoom clears it.
     */
    private IRoomSongStateUpdateListener mRoomSongStateUpdateListener;


    /**
     * Flag kept for callers; nothing in this class reads it apart from its getter.
     */
    private boolean isControlWheat = false;

    public void setHostUserAvatar(String hostUserAvatar) {
        this.hostUserAvatar = hostUserAvatar;
    }

    /**
     * Copied into the host UserInfo when login succeeds, so setHostUserAvatar has to run before
     * the login reply arrives. Otherwise the host entry gets whatever value was stored last, which
     * is null at first.
     */
    private String hostUserAvatar;

    /**
     * True only when the mode last stored equals 2.
     */
    public boolean isTeachingMode() {
        return creatKtvRoomMode == 2;
    }

    public void setCreatKtvRoomMode(int creatKtvRoomMode) {
        this.creatKtvRoomMode = creatKtvRoomMode;
    }

    /**
     * Defaults to 0 and is filled from getKtvRoomMode in both response handlers of setRoomInfo.
     * logoutRoom does not reset it.
     */
    private int creatKtvRoomMode;
    /**
     * Choice between original vocals and accompaniment as set by callers; logoutRoom leaves it
     * unchanged.
     */
    private boolean isOriginal = false;
    /**
     * Selected audio effect index; switchSong resets it to 0 after a successful next-song request.
     */
    private int selectAudioEffect = 0;

    public boolean isOriginal() {
        return isOriginal;
    }

    public int selectAudioEffect() {
        return selectAudioEffect;
    }

    //选择音频处理
    public void setSelectAudioEffect(int selectAudioEffect) {
        this.selectAudioEffect = selectAudioEffect;
    }

    //切换原唱或者伴唱
    public void setOriginal(boolean original) {
        isOriginal = original;
    }


    // 构造函数
    private KTVRoomManager() {

    }

    public boolean isControlWheat() {
        return isControlWheat;
    }

    public void setControlWheat(boolean controlWheat) {
        isControlWheat = controlWheat;
    }

    // 单例模式接口
    public static KTVRoomManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (KTVRoomManager.class) {
                if (singleton == null) {
                    singleton = new KTVRoomManager();
                }
            }
        }
        return singleton;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * The caller's reason is only logged here; setRoomInfo, and through it the listener, always
     * receive the fixed reason "updateRoomInfo".
     */
    public void updateRoomInfo(RoomInfo roomInfo, String reason) {
        Logger.d("updateRoomInfo:" + reason);
        setRoomInfo(roomInfo, "updateRoomInfo");
    }

    /**
     * Sends the login request and does all the work in the reply. The password is forwarded
     * unchanged; inRoom passes an empty string for any open status other than 4.
     */
    public void loginRoom(Context context, long userID, String roomID, String userName,
                          String userAvatar, String password) {
        RoomAPI.loginRoom(userID, roomID, userName, userAvatar, password,
                (errorCode, msg, notifyRoomStateUpdateInfo) -> {
                    // On success the reply fields are copied one by one into a new RoomInfo, so
                    // any field not listed here keeps the RoomInfo default.
                    if (errorCode == 0) {
                        Log.w("test", "loginRoom 成功  " + "notifyRoomStateUpdateInfo = " + notifyRoomStateUpdateInfo.toString());
                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.setRoomId(notifyRoomStateUpdateInfo.getRoomId());
                        roomInfo.setOriginPlay(notifyRoomStateUpdateInfo.getOriginPlay());
                        roomInfo.setCoverImg(notifyRoomStateUpdateInfo.getCoverImg());
                        roomInfo.setCreateTime(notifyRoomStateUpdateInfo.getCreateTime());
                        roomInfo.setCreatorName(notifyRoomStateUpdateInfo.getCreatorName());
                        roomInfo.setSubject(notifyRoomStateUpdateInfo.getSubject());
                        roomInfo.setCreatorId(notifyRoomStateUpdateInfo.getCreatorId());
                        roomInfo.setOnlineCount(notifyRoomStateUpdateInfo.getOnlineCount());
                        roomInfo.setNotice(notifyRoomStateUpdateInfo.getNotice());
                        roomInfo.setSong_status(notifyRoomStateUpdateInfo.getSong_status());
                        roomInfo.setOpen_status(notifyRoomStateUpdateInfo.getOpen_status());
                        roomInfo.setPwd(notifyRoomStateUpdateInfo.getPwd());
                        roomInfo.setPerformanceStatus(notifyRoomStateUpdateInfo.getPerformanceStatus());
                        roomInfo.setOnStageStatus(notifyRoomStateUpdateInfo.getOnStageStatus());
                        roomInfo.setAllowVideo(notifyRoomStateUpdateInfo.getAllowVideo());
                        // Song info is copied only when the reply carries it; otherwise the new
                        // RoomInfo keeps its default.
                        if (notifyRoomStateUpdateInfo.getSongInfoDTO()!=null) {
                            roomInfo.setSongInfo(notifyRoomStateUpdateInfo.getSongInfoDTO());
                        }

                        // The host entry is rebuilt from the reply's creator ID and name plus the
                        // separately stored avatar, and it always gets the home-owner role.
                        UserInfo hostUserInfo = new UserInfo();
                        hostUserInfo.setRole(UserInfo.ROLE_HOME_OWNER);
                        hostUserInfo.setAvatar(hostUserAvatar);
                        hostUserInfo.setRoomID(notifyRoomStateUpdateInfo.getRoomId());
                        hostUserInfo.setUid(notifyRoomStateUpdateInfo.getCreatorId());
                        hostUserInfo.setNickName(notifyRoomStateUpdateInfo.getCreatorName());
                        RoomUserHelper.getInstance().setHostUserInfo(hostUserInfo);
                        // Stored before the activity starts, so the activity can read getRoomInfo
                        // while it starts up. setRoomInfo also sends the room data request and
                        // notifies any listener.
                        setRoomInfo(roomInfo, "loginRoom");
                        // For example, "ktv_room_12" opens KTVRoomActivity, while "chat_room_12"
                        // or any other ID opens ChatRoomActivity.
                        if (notifyRoomStateUpdateInfo.getRoomId().startsWith("ktv_room_")) {
                            Intent intent = new Intent(context, KTVRoomActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ChatRoomActivity.class);
                            context.startActivity(intent);
                        }
                        // Reported only after a successful login.
                        ReportAction.reportAction("ktv_loginRoom");
                    } else if (errorCode == 80003) {
                        ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_fail));
                    } else if (errorCode == 80004) {
                        ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_fail_common));
                    } else if (errorCode == 80012) {
                        ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_join_offline));
                    } else if (errorCode == -2) {
                        ToastUtil.showCenterToast(context.getResources().getString(R.string.fail_network));
                    } else if (errorCode == 80002) {
                        ToastUtil.showCenterToast(context.getResources().getString(R.string.room_list_not_exist));
                    } else {
                        ToastUtil.showCenterToast(msg);
                    }
                });
    }

    /**
     * Replaces the current room, then refreshes its mode, open status and password through a
     * second request. When the creator ID equals the stored user ID it uses the owner's own
     * endpoint; otherwise it requests the creator's room by ID. roomInfo must be non-null. Any
     * listener is notified at the end of this method itself, not from either response handler.
     */
    public void setRoomInfo(RoomInfo roomInfo, String reason) {
        this.mRoomInfo = roomInfo;
        if (roomInfo.getCreatorId() == PreferenceUtils.getUserId()) {
            KtvModel ktvModel = new KtvModel();
            // The room type string is "ktv" for IDs starting with "ktv_room_" and "chat" for
            // everything else.
            String roomType = mRoomInfo.getRoomId().startsWith("ktv_room_") ? "ktv" : "chat";
            ktvModel.requestRoom(roomType, new Callback<KtvRoomData>() {
                @Override
                public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                    // A missing response, body or data leaves both the mode and the room
                    // untouched; onFailure does nothing either.
                    if (response == null || response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    KtvRoomData.DataBean data = response.body().getData();
                    // The mode is stored even if the room was left in the meantime. The null check
                    // that follows stops a late reply from touching a room that logoutRoom has
                    // cleared.
                    KTVRoomManager.getInstance().setCreatKtvRoomMode(data.getKtvRoomMode());
                    if (mRoomInfo==null){
                        return;
                    }
                    mRoomInfo.setOpen_status(data.getIsOpen());
                    // The password is replaced only when the open status is 4. For the owner, an
                    // empty password in the reply keeps the one already stored: a stored "1234"
                    // with a reply of "" stays "1234".
                    if (data.getIsOpen() == 4) {
                        if (TextUtils.isEmpty(data.getPwd())) {
                            mRoomInfo.setPwd(mRoomInfo.getPwd());
                        } else {
                            mRoomInfo.setPwd(data.getPwd());
                        }
                    }
                }

                @Override
                public void onFailure(Call<KtvRoomData> call, Throwable t) {
                }
            });
        } else {
            KtvModel ktvModel = new KtvModel();
            // getInstance().getRoomInfo() is the room just assigned above, so this applies the
            // same prefix test to the new room.
            String roomType = KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_") ? "ktv" : "chat";
            ktvModel.requestUserRoom(String.valueOf(mRoomInfo.getCreatorId()), roomType, new Callback<KtvRoomData>() {
                @Override
                public void onResponse(Call<KtvRoomData> call, Response<KtvRoomData> response) {
                    if (response == null || response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    KtvRoomData.DataBean data = response.body().getData();
                    KTVRoomManager.getInstance().setCreatKtvRoomMode(data.getKtvRoomMode());
                    if (mRoomInfo==null){
                        return;
                    }
                    mRoomInfo.setOpen_status(data.getIsOpen());
                    // For a non-owner, the reply's password is taken as given whenever the status
                    // is 4, even when it is empty.
                    if (data.getIsOpen() == 4) {
                        mRoomInfo.setPwd(data.getPwd());
                    }
                }

                @Override
                public void onFailure(Call<KtvRoomData> call, Throwable t) {
                }
            });
        }
        // The reason string tells the listener which path caused the update, for example
        // "loginRoom" or "updateRoomInfo".
        if (mRoomSongStateUpdateListener != null) {
            mRoomSongStateUpdateListener.onRoomSongStateUpdate(reason);
        }
    }


    /**
     * Requires a current room, since its ID is read first to choose which engine to stop. The
     * order matters: publishing stops and the engine leaves the room before the server quit
     * request. Local state is cleared next, then the login user is logged out. Last, the engine
     * wrappers are uninitialized, both the KTV and the chat one, whatever the room type.
     */
    public void logoutRoom() {
        if (mRoomInfo.getRoomId().startsWith("ktv_room_")) {
            RTCSDKManager.getInstance().stopPublishStream(null, RoomUserHelper.getInstance().getMyUserInfo());
            RTCSDKManager.getInstance().logoutRoom();
        } else {
            ChatSdkManager.getInstance().stopPublishAudio(null, RoomUserHelper.getInstance().getMyUserInfo());
            ChatSdkManager.getInstance().stopMixTask();
            ChatSdkManager.getInstance().logoutRoom();
        }
        // 调用房间退出请求
        RoomAPI.quitRoom(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), null);
        // Empties the shared user map so a later room starts with none of this room's users.
        RoomUserHelper.getInstance().getUserModelMap().clear();

        // 销毁数据
        mRoomSongStateUpdateListener = null;
        // From here on, pending response handlers that check mRoomInfo return early.
        mRoomInfo = null;
        ZGKTVCopyrightedMusicManager.getInstance().clearData();
        FileDownloadManager.getInstance().clearData();
        KTVRoomOrderSongManager.getInstance().clearData();
        // 登录用户登出
        LoginInfoManager.getInstance().logoutUser(null);
        // The player and music managers are uninitialized before the RTC and chat engine wrappers.
        ZGKTVPlayerManager.getInstance().uninit();
        ZGKTVCopyrightedMusicManager.getInstance().uninit();
        // 退出房间需要反初始化RTC
        RTCSDKManager.getInstance().uninit();
        ChatSdkManager.getInstance().uninit();
    }

    //关闭房间
    public void closeRoom(long userID, String roomID, IExecuteCallback callBack) {
        // Maps the close result onto the callback: 0 gives onSuccess(CLOSE_ROOM) and any other
        // code gives onFailed with that code. With a null callback the result is dropped.
        RoomAPI.closeRoom(userID, roomID, errorCode -> {
            if (errorCode == 0) {
                if (callBack != null) {
                    callBack.onSuccess(Constants.OperationType.CLOSE_ROOM);
                }
            } else {
                if (callBack != null) {
                    callBack.onFailed(errorCode, Constants.OperationType.CLOSE_ROOM);
                }
            }
        });
    }

    /**
     * 上麦操作
     *
     * @param targetID 被上麦的userID
     */
    public void onStageOperation(long userID, long targetID, int micIndex, IExecuteCallback callBack) {
        // Puts targetID on mic slot micIndex with stage status 2, acting as userID. The two can be
        // equal, so a user can place themselves on stage.
        RoomAPI.setStageStatus(userID, targetID, 2, micIndex, Constants.OperationType.ON_STAGE.value(),
                errorCode -> {
                    if (errorCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(Constants.OperationType.ON_STAGE);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(errorCode, Constants.OperationType.ON_STAGE);
                        }
                    }
                });
    }

    /**
     * 上麦操作
     *
     * @param targetID 被上麦的userID
     */
    public void onChatStageOperation(long userID, long targetID, int micIndex, IExecuteCallback callBack) {
        // Works like onStageOperation but goes through the chat-room stage endpoint.
        RoomAPI.setChatStageStatus(userID, targetID, 2, micIndex, Constants.OperationType.ON_STAGE.value(),
                errorCode -> {
                    if (errorCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(Constants.OperationType.ON_STAGE);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(errorCode, Constants.OperationType.ON_STAGE);
                        }
                    }
                });
    }


    /**
     * Sets the waiting state of targetID. Only state 3 with result 0 gives feedback, a
     * top-placement toast; any other state or a failure is silent, and there is no callback.
     */
    public void doRowStatus(long userID, long targetID, int state) {
        RoomAPI.setWaitUserStatus(userID, targetID, state, errorCode -> {
            if (errorCode == 0){
                if (state ==3){
                    ToastUtil.showCenterToast("置顶成功");
                }
            }
        });

    }


    /**
     * 切换麦位
     *
     * @param targetID 被切换的userID
     */
    public void switchMicLocation(long userID, long targetID, int micIndex, IExecuteCallback callBack) {
        // Sends the same request as onStageOperation, status 2 with the ON_STAGE operation and the
        // new micIndex, and reports results as ON_STAGE.
        RoomAPI.setStageStatus(userID, targetID, 2, micIndex, Constants.OperationType.ON_STAGE.value(),
                new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int errorCode) {
                        if (errorCode == 0) {
                            if (callBack != null) {
                                callBack.onSuccess(Constants.OperationType.ON_STAGE);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(errorCode, Constants.OperationType.ON_STAGE);
                            }
                        }
                    }
                });
    }

    /**
     * 下麦操作
     *
     * @param targetID 被下麦的userID
     */
    public void offStageOperation(long userID, long targetID, int micIndex, IExecuteCallback callBack) {
        L.i("KTVRoomManager", "offStageOperation");
        // Status 1 takes the target off stage. On success, when a room is still set, the current
        // user is not the home owner and the user left on their own (userID equals targetID),
        // stageOperationSetRtc switches local streaming back to listening.
        RoomAPI.setStageStatus(userID, targetID, 1, micIndex, Constants.OperationType.OFF_STAGE.value(),
                new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int errorCode) {
                        Log.d(TAG, "offStageOperation onResponse: " + errorCode);
                        if (errorCode == 0) {
                            if (callBack != null) {
                                callBack.onSuccess(Constants.OperationType.OFF_STAGE);
                            }
                            if (mRoomInfo != null && !RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                                if (userID == targetID) {
                                    stageOperationSetRtc();
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(errorCode, Constants.OperationType.OFF_STAGE);
                            }
                            L.i("KTVRoomManager", "onStageOperation errorcode = " + errorCode);
                        }
                    }
                });
    }

    /**
     * 下麦操作
     *
     * @param targetID 被下麦的userID
     */
    public void offChatStageOperation(long userID, long targetID, int micIndex, IExecuteCallback callBack) {
        // Chat-room variant of offStageOperation, with the same follow-up on success when a
        // non-owner leaves on their own.
        RoomAPI.setChatStageStatus(userID, targetID, 1, micIndex, Constants.OperationType.OFF_STAGE.value(),
                new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int errorCode) {
                        if (errorCode == 0) {
                            if (callBack != null) {
                                callBack.onSuccess(Constants.OperationType.OFF_STAGE);
                            }
                            if (mRoomInfo != null && !RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                                if (userID == targetID) {
                                    stageOperationSetRtc();
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(errorCode, Constants.OperationType.OFF_STAGE);
                            }
                        }
                    }
                });
    }

    // 上下麦, 需要更新rtc设置
    public void stageOperationSetRtc() {
        // Requires a current room. Both engines follow the same order: start playing the aux
        // stream for the current user, stop the other streams already playing, then stop
        // publishing, with the stop result only logged. The local KTV player is stopped last for
        // both room types.
        if (mRoomInfo.getRoomId().startsWith("ktv_room_")) {
            // 下麦要重拉流
            RTCSDKManager.getInstance().startPlayingAux(RoomUserHelper.getInstance().getMyUserInfo());
            RTCSDKManager.getInstance().stopPlayingExistedStreams();
            RTCSDKManager.getInstance().stopPublishStream(errorCode -> {
                Log.d(TAG, "stageOperationSetRtc:" + errorCode);
            }, RoomUserHelper.getInstance().getMyUserInfo());
        }else {
            ChatSdkManager.getInstance().startPlayingAux(RoomUserHelper.getInstance().getMyUserInfo());
            ChatSdkManager.getInstance().stopPlayingExistedStreams();
            ChatSdkManager.getInstance().stopPublishAudio(errorCode -> {
                Log.d(TAG, "stageOperationSetRtc:" + errorCode);
            }, RoomUserHelper.getInstance().getMyUserInfo());
        }
        ZGKTVPlayerManager.getInstance().stop();
    }

    /**
     * 静音操作, 每一个人都有自己的麦克风静音按钮
     *
     * @param userID  被静音的userID
     * @param isMusic true 表示静音,  false表示开始播放
     */
    public void switchMic(long userID, boolean isMusic, IExecuteCallback callBack) {
        // When the stored is-myself flag is true the method returns at once: no request is sent
        // and the callback is never called.
        if (PreferenceUtils.getIsMySelf()) {
            return;
        } else {
            // Mic status 1 mutes and 2 unmutes; the same user is both operator and target.
            RoomAPI.setMicStatus(userID, userID, isMusic ? 1 : 2, new ICommonResponseCallback() {
                @Override
                public void onResponse(int errorCode) {
                    // A reply that arrives after logout is dropped without calling the callback.
                    if (mRoomInfo == null) {
                        return;
                    }
                    if (errorCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(Constants.OperationType.MIC);
                        }
                        // The local microphone is muted or unmuted here only for room IDs starting
                        // with "chat_room_". For KTV rooms the server state changes but no engine
                        // call is made.
                        if (mRoomInfo.getRoomId().startsWith("chat_room_")) {
                            ChatSdkManager.getInstance().muteMicPhone(isMusic);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(errorCode, Constants.OperationType.MIC);
                        }
                    }
                }
            });
        }

    }

    /**
     * 自己静音
     *
     * @param isMusic true 表示静音,  false表示开始播放
     */
    public void switchMicBySelf(long userID, boolean isMusic, IExecuteCallback callBack) {
        // Same as switchMic without the is-myself guard, so the request is always sent.
        RoomAPI.setMicStatus(userID, userID, isMusic ? 1 : 2, errorCode -> {
            if (mRoomInfo == null) {
                return;
            }
            if (errorCode == 0) {
                if (callBack != null) {
                    callBack.onSuccess(Constants.OperationType.MIC);
                }
                if (mRoomInfo.getRoomId().startsWith("chat_room_")) {
                    ChatSdkManager.getInstance().muteMicPhone(isMusic);
                }
            } else {
                if (callBack != null) {
                    callBack.onFailed(errorCode, Constants.OperationType.MIC);
                }
            }
        });
    }

    /**
     * Broadcasts playStatus from the current user to userID. On 0 the given text is logged at
     * error level and -2 shows a network toast; any other code is silent.
     */
    public void syncTime(long userID, int playStatus, String logPauseSuccess) {
        RoomAPI.setBroadcastMsg(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), userID, playStatus, errorCode -> {
            if (errorCode == 0) {
                Logger.e(logPauseSuccess);
            } else if (errorCode == -2) {
                ToastUtil.showCenterToast("网络异常，播放歌曲失败，请检查网络后重试");
            }
        });
    }

    public void switchSong(IExecuteCallback callBack) {
        // Requests the next song with the current song ID and unique ID from RoomSongHelper, using
        // the current user as both operator and target and 0 as the final long argument.
        String songId = RoomSongHelper.getSongId();
        Log.d(TAG, "switchSong: " + songId);
        RoomAPI.setSongStatus(RoomUserHelper.getInstance().getMyUserInfo().getUserID(),
                RoomUserHelper.getInstance().getMyUserInfo().getUserID(), RoomUserHelper.getInstance().getMyUserInfo().getNickName(),
                songId, RoomSongHelper.getUniqueId(),
                Constants.OperationType.NEXT_SONG.value(), 0L, new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int errorCode) {
                        if (errorCode == 0) {
                            if (callBack != null) {
                                //播放下一首时重置音效选择
                                KTVRoomManager.getInstance().setSelectAudioEffect(0);
                                // The effect reset above and this reverb reset (SOFT_ROOM, 0) run
                                // only inside the callback null check, so a null callback skips
                                // both. The reverb call also needs a current room to choose the
                                // engine.
                                if (mRoomInfo != null) {
                                    if (mRoomInfo.getRoomId().startsWith("ktv_room_")) {
                                        RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, 0);
                                    } else {
                                        ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, 0);
                                    }
                                }
                                callBack.onSuccess(Constants.OperationType.NEXT_SONG);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(errorCode, Constants.OperationType.NEXT_SONG);
                            }
                        }
                    }
                });

    }

    /**
     * Holds a single listener, which setRoomInfo notifies and logoutRoom sets back to null.
     */
    public void setRoomSongStateUpdateListener(IRoomSongStateUpdateListener mRoomSongStateUpdateListener) {
        this.mRoomSongStateUpdateListener = mRoomSongStateUpdateListener;
    }

    /**
     * 进入房间前的初始化
     */
    public void inRoom(Context context, String roomId, int open_status, String pwd) {
        if (!LoginInfoManager.getInstance().isLogin()) {
            Toast.makeText(context, "未登陆 请退出重新登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginInfo loginInfo = LoginInfoManager.getInstance().getLoginInfo();
        initUserData(roomId, loginInfo, errorCode -> {
            if (errorCode == 0) {
                // The password is forwarded only for open status 4; any other status logs in with
                // an empty string.
                if (open_status == 4) {
                    loginRoom(context, loginInfo.getUid(), roomId, loginInfo.getNickName(),
                            loginInfo.getAvatar(), pwd);
                } else {
                    loginRoom(context, loginInfo.getUid(), roomId, loginInfo.getNickName(),
                            loginInfo.getAvatar(), "");
                }

            } else {
                ToastUtil.showShortToast("初始化音乐失败,请稍后尝试");
                Log.e("test", "inRoom()方法内，初始化版权音乐失败");
                return;
            }
        });
    }

    /**
     * Binds the login user to the engine wrapper that matches the room prefix, then to the music
     * manager. It then initializes music on the engine returned by ZegoExpressEngine.getEngine().
     * callback must be non-null, since it is always called with the init result.
     */
    public void initUserData(String roomID, LoginInfo loginInfo, IRTCCommonCallback callback) {
        if (roomID.startsWith("ktv_room_")) {
            RTCSDKManager.getInstance().setUserID(loginInfo.getUid(), loginInfo.getNickName());
        } else {
            ChatSdkManager.getInstance().setUserID(loginInfo.getUid(), loginInfo.getNickName());
        }
        // 初始化版权音乐
        ZGKTVCopyrightedMusicManager.getInstance().setUserID(loginInfo.getUid(), loginInfo.getNickName());
        ZGKTVCopyrightedMusicManager.getInstance().init(ZegoExpressEngine.getEngine(), new IRTCCommonCallback() {
            @Override
            public void onRTCCallback(int errorCode) {
                Log.d(TAG, "onRTCCallback: " + errorCode);
                callback.onRTCCallback(errorCode);
            }
        });

    }


    /**
     * 控麦请求
     */
    public void setControlWheatSong(IRTCCommonCallback callback) {
        // Sends the mic-control request as the current user and passes the result code through
        // unchanged; callback must be non-null.
        RoomAPI.setControlWheat(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), RoomUserHelper.getInstance().getMyUserInfo().getNickName(), errorCode -> {
            callback.onRTCCallback(errorCode);
        });
    }



}
