/*
 * Reads and writes the signed-in user's profile, the HTTP token, a client id and one-shot guide
 * flags in the default MMKV store. RetrofitManager reads the token and user id back on each
 * request, so what is saved here applies to the next call.
 */
package com.mellavio.plugin.common;

import android.content.Context;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import im.zego.common.application.ZegoApplication;
import im.zego.common.model.LoginInfo;

import java.util.UUID;

/**
 * 持久化存储
 */
public class PreferenceUtils {

    /**
     * Key shared by cacheLoginInfo, getLoginInfo, saveUserId and getUserId, so each of them reads
     * or replaces the same stored uid.
     */
    public static final String USER_ID = "uid";

    public static final String AVATAR = "avatar";
    public static final String NICK_NAME = "nickName";
    private static final String IS_MYSELF = "isMySelf";
    private static final String HTTP_TOKEN = "http_token";

    private static MMKV getStorage() {
        return MMKV.defaultMMKV();
    }

    public static void cacheLoginInfo(LoginInfo loginInfo) {
        // A null argument leaves the store unchanged; otherwise uid, nickname and avatar are each
        // overwritten.
        if(loginInfo == null) return;
        getStorage().encode(USER_ID, loginInfo.getUid());
        getStorage().encode(NICK_NAME, loginInfo.getNickName());
        getStorage().encode(AVATAR, loginInfo.getAvatar());
    }

    public static LoginInfo getLoginInfo() {
        // Always builds a new object; keys never written come back as MMKV's default values.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUid(getStorage().decodeLong(USER_ID));
        loginInfo.setNickName(getStorage().decodeString(NICK_NAME));
        loginInfo.setAvatar(getStorage().decodeString(AVATAR));
        return loginInfo;
    }

    public static void saveUserId(int id) {
        Log.e("test", "saveUserId " + id);
        // The id goes to MMKV and also, as a decimal string under "user_id", to the "widget_data"
        // preferences, whose apply() writes asynchronously.
        getStorage().encode(USER_ID, id);
        // The home-screen widget (SimpleWidgetProvider) reads the user from its own preferences.
        ZegoApplication.getAppContext().getSharedPreferences("widget_data", Context.MODE_PRIVATE).edit().putString("user_id", String.valueOf(id)).apply();
    }

    public static int getUserId() {
        Log.e("test", "getUserId " + getStorage().decodeInt(USER_ID));
        // Returns 0 when no id is stored, which addParam in RetrofitManager treats as no user and
        // adds no parameters.
        return getStorage().decodeInt(USER_ID);
    }

    public static void saveUserNickName(String name) {
        getStorage().encode(NICK_NAME, name);
    }

    public static String getUserNickName() {
        return getStorage().decodeString(NICK_NAME);
    }

    public static void saveAvatarUrl(String url) {
        getStorage().encode(AVATAR, url);
    }

    public static String getUserAvatarUrl() {
        return getStorage().decodeString(AVATAR);
    }

    public static void setHttpToken(String token) {
        getStorage().encode(HTTP_TOKEN, token);
    }

    public static String getHttpToken() {
        return getStorage().decodeString(HTTP_TOKEN);
    }

    public static void setIsMyself(boolean isMyself) {
        getStorage().encode(IS_MYSELF, isMyself);
    }

    public static boolean getIsMySelf() {
        return getStorage().decodeBool(IS_MYSELF, false);
    }

    //是否展示过滑动手势引导弹窗
    public static boolean getReciteScrollGuide(){
        // Each guide flag reads false until its matching save method stores true.
        return getStorage().decodeBool("recite_scroll_guide",false);
    }
    //是否展示过滑动手势引导弹窗
    public static void saveReciteScrollGuide(boolean guide){
        getStorage().encode("recite_scroll_guide",guide);
    }

    //是否展示过画笔框手势引导弹窗
    public static boolean getReciteGuide(){
        return getStorage().decodeBool("recite_guide",false);
    }
    //是否展示过画笔框手势引导弹窗
    public static void saveReciteGuide(boolean guide){
        getStorage().encode("recite_guide",guide);
    }

    public static String getClientUuid(){
        String uuid = getStorage().decodeString("client_uuid");
        // Generates a 32-character hex id (a random UUID without dashes) on first use or when the
        // stored value is empty, and persists it so later calls return the same id.
        if(uuid == null || uuid.isEmpty()){
            uuid = UUID.randomUUID().toString().replace("-","");
            getStorage().encode("client_uuid",uuid);
        }
        return uuid;
    }
}
