/*
 * Keeps the logged-in user in preferences and runs a heartbeat to the server while logged in.
 * loginUser calls LoginAPI.login and, on success, drops any running timer and calls heartBeat with
 * the new uid. logoutUser calls LoginAPI.logout and then cancels the timer. heartBeat sends one
 * beat at once and, if that beat succeeds, schedules HeartBeatTimerTask at the interval the server
 * returned. While isInRoom is true, each timed run reports its outcome to NetWorkKtvConManager.
 */
package com.mellavio.plugin.songroom.login;

import android.os.Handler;
import android.os.Looper;

import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.ILoginCallback;
import com.mellavio.plugin.songroom.protocol.LoginAPI;

import im.zego.common.model.LoginInfo;

import java.util.Timer;
import java.util.TimerTask;

public class LoginInfoManager {

    /**
     * Volatile so the double-checked lock in getInstance never gives another thread a reference to
     * a half-built instance.
     */
    private static volatile LoginInfoManager singleton = null;
    /**
     * Created once, in the same locked block as the singleton, so it exists before any
     * HeartBeatTimerTask can run; it targets the main looper.
     */
    private static Handler sMainHandler;
    private TimerTask mHeartBeatTimerTask;
    /**
     * Seconds between timed beats. The first successful beat overwrites the initial 30, and the
     * value is turned into milliseconds only when scheduling.
     */
    private long heartInterval = 30;
    /**
     * Only decides whether timed heartbeat results are forwarded; changing it neither starts nor
     * stops the timer.
     */
    private boolean isInRoom = false;

    public static LoginInfoManager getInstance() {
        if (singleton == null) {
            synchronized (LoginInfoManager.class) {
                if (singleton == null) {
                    singleton = new LoginInfoManager();
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return singleton;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        PreferenceUtils.cacheLoginInfo(loginInfo);
    }

    public LoginInfo getLoginInfo() {
        return PreferenceUtils.getLoginInfo();
    }

    public boolean isLogin() {
        // A stored uid of 0 counts as logged out.
        return PreferenceUtils.getLoginInfo().getUid() != 0;
    }

    /**
     * 登录
     *
     * @param nickname 昵称
     * @param avatar   头像
     * @param callback 回调
     */
    public void loginUser(String nickname, String avatar, ILoginCallback<LoginInfo> callback) {
        LoginAPI.login(nickname, avatar, new ILoginCallback<LoginInfo>() {
            @Override
            public void onLogin(int errorCode, LoginInfo loginInfo) {
                if (errorCode == 0) {
                    // The old timer must be cleared first because heartBeat does nothing while
                    // mHeartTimer is non-null; without this step a second login would keep the
                    // earlier timer.
                    if (mHeartTimer != null && mHeartBeatTimerTask != null) {
                        mHeartBeatTimerTask.cancel();
                        mHeartTimer.cancel();
                        mHeartTimer = null;
                        mHeartBeatTimerTask = null;
                    }
                    heartBeat(loginInfo.getUid());
                }
                callback.onLogin(errorCode, loginInfo);

            }
        });
    }

    /**
     * 登出
     */
    public void logoutUser(ICommonResponseCallback callback) {
        if (getLoginInfo() != null) {
            LoginAPI.logout(getLoginInfo().getUid(), new ICommonResponseCallback() {
                @Override
                public void onResponse(int errCode) {

                    // The caller is notified and the timer is stopped whatever errCode is, so a
                    // failed logout also ends the heartbeat.
                    if (callback != null) {
                        callback.onResponse(errCode);
                    }

                    if (mHeartTimer != null) {
                        mHeartBeatTimerTask.cancel();
                        mHeartTimer.cancel();
                        mHeartTimer = null;
                        mHeartBeatTimerTask = null;
                    }
                }
            });
        }
    }

    /**
     * Null means no heartbeat is running; heartBeat sets it, and login, logout and a failed first
     * beat clear it.
     */
    private Timer mHeartTimer;

    /**
     * 心跳
     *
     * @param uid 用户id
     */
    public void heartBeat(long uid) {

        // Only one timer runs at a time, and a repeat call does nothing until login, logout or a
        // failed first beat clears mHeartTimer. The first beat is sent at once; the periodic beats
        // start only after it succeeds.
        if (mHeartTimer == null) {
            mHeartTimer = new Timer();
            mHeartBeatTimerTask = new HeartBeatTimerTask();
            final Timer timer = mHeartTimer;
            final TimerTask task = mHeartBeatTimerTask;

            LoginAPI.heartBeat(uid, (code, heartInfo) -> {
                // If a login or logout replaced or cleared mHeartTimer while the first beat was in
                // flight, this response is dropped; scheduling on a cancelled Timer would throw
                // IllegalStateException.
                if (timer != mHeartTimer) {
                    return;
                }
                if (code != 0) {
                    timer.cancel();
                    mHeartTimer = null;
                    mHeartBeatTimerTask = null;
                } else {

                    heartInterval = heartInfo.getInterval();
                    // The server interval is in seconds: for 15, the first timed beat fires after
                    // 15000 ms and then repeats every 15000 ms.
                    timer.schedule(task, heartInterval * 1000, heartInterval * 1000);

                }
            });
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts the request to the main handler.
     */
    private class HeartBeatTimerTask extends TimerTask {

        @Override
        public void run() {
            // The uid is read again from preferences on every run, not taken from the uid passed
            // to heartBeat.
            sMainHandler.post(() -> LoginAPI.heartBeat(LoginInfoManager.getInstance().getLoginInfo().getUid(), (errorCode, heartBeatInfo) -> {
                if (isInRoom()) {
                    if (errorCode == 0) {
                        NetWorkKtvConManager.getInstance().onHeartBeatConnect();
                    } else {
                        // Only code 80012 takes the close-room path; any other nonzero code falls
                        // through to onHeartBeatDisconnect.
                        if (errorCode == 80012) {
                            //房间已关闭
                            NetWorkKtvConManager.getInstance().onCloseRoom();
                        } else {
                            //断线了
                            NetWorkKtvConManager.getInstance().onHeartBeatDisconnect();
                        }
                    }
                }
            }));
        }
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }

}
