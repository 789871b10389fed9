package com.mellavio.plugin.songroom.rtc;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.record.bean.ZGKTVRequestSong;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCCommonCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.ISDKRequestCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVRequestMusicCallback;

import im.zego.common.util.L;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.model.ZGKTVPitch;
import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetMusicByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetStandardPitchCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestSongCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicSendExtendedRequestCallback;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicBillingMode;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicVendorID;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZGKTVCopyrightedMusicManager {
    /**
     * Used only by the default branch of getErrorInfo; the other methods log through Logger
     * without a tag.
     */
    private static final String TAG = "ZGKTVPlayerManager";

    /**
     * Set to true only in the init callback on success, and cleared by uninit. It is volatile
     * because the SDK callback that sets it can run on a different thread from the callers that
     * read it.
     */
    private volatile boolean initialized = false;

    /**
     * Created in init, then destroyed and set to null when init fails or on uninit.
     * getMusicByToken, requestAccompaniment, requestSong, getLyricForSongID, getKrcLyricForSongID
     * and getStandardPitchWithSongID call it without a null check. The score, cache and
     * extended-request methods check it first.
     */
    private ZegoCopyrightedMusic mCopyrightedMusic = null;
    /**
     * Read only once, by init, into the module config, so a later setUserID has no effect on a
     * module that is already created.
     */
    private ZegoUser mUserInfo = null;

    private Gson gson ;

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile ZGKTVCopyrightedMusicManager singleton = null;

    /**
     * Holds KRC lyric callbacks that are waiting for a reply, keyed by song ID. Another request
     * for the same ID replaces the stored callback, and the first reply to arrive removes the
     * entry. clearData empties the map.
     */
    private Map<String, IZGKTVGetLyricCallback> onGetLyricCallbackMap;
    /**
     * True from the start of an init until its SDK callback. While it is true, further init calls
     * are queued rather than creating a second module.
     */
    private boolean initializing = false;
    /**
     * Callers that called init while another init was still running. They receive that init's
     * error code and the list is emptied afterwards.
     */
    private final List<IRTCCommonCallback> pendingInitCallbacks = new ArrayList<>();

    public ZGKTVCopyrightedMusicManager(){
        onGetLyricCallbackMap = new HashMap<>();
        gson = new Gson();
    }

    /**
     * Double-checked locking. The inner null check stops two threads that both passed the outer
     * check from each creating an instance.
     */
    public static ZGKTVCopyrightedMusicManager getInstance(){
        if(singleton == null){
            //多线程同时访问时，同步，防止创建多个实例
            synchronized (ZGKTVCopyrightedMusicManager.class) {
                if(singleton == null)
                    singleton = new ZGKTVCopyrightedMusicManager();
            }
        }
        return singleton;
    }

    /**
     * Has three outcomes: an immediate callback with 0, queueing behind an init that is still
     * running, or a new asynchronous init. Both an already initialized module and a null engine
     * report 0 straight away without doing anything.
     */
    public void init(ZegoExpressEngine engine, IRTCCommonCallback callback){

        if (initialized || engine == null) {

            if (callback != null) {

                callback.onRTCCallback(0);
            }

            return;
        }
        if (initializing) {
            // An init is pending: this caller gets that init's result.
            if (callback != null) {
                pendingInitCallbacks.add(callback);
            }
            return;
        }

        // Set before the asynchronous call, so any init that arrives while the SDK is still
        // working goes to pendingInitCallbacks.
        initializing = true;
        // The module exists from this point, before initialization succeeds. The failure branch of
        // the callback destroys it again through the same engine.
        mCopyrightedMusic = engine.createCopyrightedMusic();
        ZegoCopyrightedMusicConfig config = new ZegoCopyrightedMusicConfig();
        // Copies mUserInfo as it is now. If setUserID was never called, the user is null.
        config.user = mUserInfo;

        Logger.d("ZGKTVCopyrightedMusicManager init start: " + System.currentTimeMillis());
        mCopyrightedMusic.initCopyrightedMusic(config, new IZegoCopyrightedMusicInitCallback() {
            @Override
            public void onInitCallback(int errorCode) {
                Logger.i("ZGKTVCopyrightedMusicManager" + " init " + errorCode);
                // Cleared before any callback runs. After a failure, initialized is also false, so
                // a callback that retries init starts a fresh attempt instead of being queued.
                initializing = false;
                if (errorCode == 0) {
                    initialized = true;

                    ZGKTVPlayerManager.getInstance().init();

                    Logger.d("Init ZegoCopyrightedMusic success");
                } else {
                    Logger.w("Init ZegoCopyrightedMusic fail, errorCode:%d", errorCode);
                    // On failure the module reference is dropped. isInitialized then stays false,
                    // and the null-checked methods do nothing.
                    if (mCopyrightedMusic != null) {
                        engine.destroyCopyrightedMusic(mCopyrightedMusic);
                        mCopyrightedMusic = null;
                    }
                }

                // The caller that started the init is told first, then every queued caller, all
                // with the same errorCode.
                if (callback != null) {
                    callback.onRTCCallback(errorCode);
                }
                // Copies the queue and clears it before the loop. A pending callback that calls
                // init again is then queued for the next attempt and does not change the list
                // being iterated.
                List<IRTCCommonCallback> waiting = new ArrayList<>(pendingInitCallbacks);
                pendingInitCallbacks.clear();
                for (IRTCCommonCallback pending : waiting) {
                    pending.onRTCCallback(errorCode);
                }
            }
        });
    }


    /**
     * Uses the engine from ZegoExpressEngine.getEngine(), not the one passed to init. If the
     * module is not initialized or there is no engine, only the flag is reset and
     * mCopyrightedMusic is left as it is. The song and lyric caches are not touched; clearData
     * does that.
     */
    public void uninit(){

        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        if (!initialized || engine == null) {

            initialized = false;
            return;
        }

        engine.destroyCopyrightedMusic(mCopyrightedMusic);
        mCopyrightedMusic = null;
        initialized = false;



    }

    /**
     * Needs both the success flag and a live module. After a failed init, for example, initialized
     * is false and the result is false.
     */
    public boolean isInitialized() {
        if(initialized){
            if(mCopyrightedMusic != null){
                return true;
            }else return false;
        }else return false;
    }

    /**
     * The numeric ID becomes the string user ID: 42 becomes "42". Must be called before init to
     * take effect.
     */
    public void setUserID(long userID, String userName){

        mUserInfo = new ZegoUser(String.valueOf(userID), userName);

    }

    /**
     * Null before init, after a failed init and after uninit.
     */
    public ZegoCopyrightedMusic getCopyrightedMusic(){
        return mCopyrightedMusic;
    }

    /**
     * Maps SDK error codes to the user-facing message strings. Most codes are in the 1017xxx
     * block. The two empty-user codes, 1002005 and 1002008, fall outside the range that
     * isMusicSDKErrorCode accepts. Any unlisted code is logged and gives an empty string.
     */
    public static String getErrorInfo(int errorCode)
    {
        switch (errorCode) {
            /* ------------------- 请求歌曲(request_song)错误码 ------------------- */
            case 1017000: //RequestSongErrno_NULL_Command
                return "输入的 command 参数为空";
            case 1017001: //RequestSongErrno_NULL_Params
                return "输入的 params 参数为空";
            case 1017002: //RequestSongErrno_NULL_SongId
                return "输入的 song_id 参数为空";
            case 1017003: //RequestSongErrno_NULL_SongToken
                return "输入的 song_token 参数为空";
            case 1017004: //RequestSongErrno_NULL_ResourceId
                return "输入的 resource_id 参数为空";
            case 1017005: //RequestSongErrno_Invalid_Start_Position
                return "输入的 start_position 参数无效";
            case 1017006: //RequestSongErrno_Invalid_Position
                return "输入的 position 参数无效";
            case 1017007: //RequestSongErrno_Invalid_Volume
                return "输入的 Volume 参数无效";
            case 1002005: //RequestSongErrno_NULL_UsrId
                return "userId 为空";
            case 1002008: //RequestSongErrno_NULL_UsrName
                return "username 为空";
            case 1017010:	//RequestSongErrno_URLResponseParseFailed
                return "请求版权服务失败（服务响应body解析失败）";
            case 1017011:	//RequestSongErrno_InsufficientStorage
                return "本地磁盘空间不足";
            case 1017012:	//RequestSongErrno_ResourceOnDownloading
                return "正在下载中";
            case 1017013:	//RequestSongErrno_ResourceFileLossing
                return "资源文件丢失";
            case 1017014:	//RequestSongErrno_ResourceInvalid
                return "过期的资源文件";
            case 1017015:	//RequestSongErrno_ResourceFileLossingAndDownladFailed
                return "无效的资源文件";
            case 1017016:	//RequestSongErrno_ResourceNotSupported
                return "当前资源不支持切换音轨";
            case 1017017:	//RequestSongErrno_PlayerNotStartPlay
                return "媒体未开始播放";
            case 1017098:	//RequestSongErrno_NetworkFailed
                return "网络错误";
            case 1017097:	//RequestSongErrno_ServiceError
                return "系统繁忙";
            case 1017099:	//RequestSongErrno_UnknownError
                return "可能原因：内部未知错误";

            /* ------------------- 播放器错误码 ------------------- */
            case 1017020: //PlayerErrno_PlayerError
                return "媒体播放器错误";

            /* ------------------- 请求版权服务错误码 ------------------- */
            case 1017030:	//RequestCopyrightErrno_NoCopyright
                return "音乐无版权";
            case 1017031:	//RequestCopyrightErrno_NoPermission
                return "音乐无词曲权限";
            case 1017032:	//RequestCopyrightErrno_NotMonthlySubscribedMember
                return "非包月会员";
            case 1017033:	//RequestCopyrightErrno_NotExistAccompCopyright
                return "没有对应的伴奏";
            case 1017034:	//RequestCopyrightErrno_SourceNotFound
                return "找不到资源";

            case 1017040:	//RequestCopyrightErrno_ParameterInvalid
                return "参数非法";
            case 1017041:	//RequestCopyrightErrno_AppidUnavailable
                return "appid 不可用";
            case 1017042:	//RequestCopyrightErrno_PaymentTypeNotSupported
                return "不支持的付费类型";
            case 1017043:	//RequestCopyrightErrno_OptionMemberPurchased
                return "会员按次访问";
            case 1017044:	//RequestCopyrightErrno_ShareTokenExpired
                return "分享 Token 过期";
            case 1017045:	//RequestCopyrightErrno_ShareTokenInvalid
                return "分享 Token 非法";
            default:
                L.e(TAG, "errorCode" + errorCode);
                return "";
        }

    }

    public static boolean isMusicSDKErrorCode(int errorCode){
        if(errorCode >= 1017000 && errorCode <= 1017099){
            return true;
        }else return false;
    }

    //errorCode = 0 表示成功

    public void getMusicByToken(String token, final IZGKTVRequestMusicCallback callback) {
        // Resolves a share token to a song. A failure from the SDK passes its errorCode through
        // with a null song. A success is merged into the cached song and stored in
        // ZGKTVPlayerManager under the songId from the reply, not under the token.
        Logger.d("getMusicByToken");
        mCopyrightedMusic.getMusicByToken(token, new IZegoCopyrightedMusicGetMusicByTokenCallback() {
            @Override
            public void onGetMusicByTokenCallback(int errorCode, String info) {
                if(errorCode!=0){
                    Logger.e("getMusicByToken:errorCode:" + errorCode + ":info:" + info);
                }else Logger.i("getMusicByToken:info:" + info);

                if (errorCode != 0) {
                    if (callback != null) {
                        callback.onRequestMusicCallback(errorCode, "errorCode:" + errorCode, null);
                    }
                    return;
                }

                ZGKTVRequestSong requestSongResult = gson.fromJson(info, ZGKTVRequestSong.class);
                // There are two failure layers: a nonzero SDK code errorCode, then a nonzero code inside
                // the JSON body. In the second case the body's code is passed to the callback as
                // the error code.
                if (requestSongResult.getCode() != 0 || requestSongResult.getData() == null) {
                    // If the body code is 0 but data is missing, the callback receives 0 together
                    // with a null song.
                    if (callback != null) {
                        callback.onRequestMusicCallback(requestSongResult.getCode(), "requestSongErrorCode()", null);
                    }
                    return;
                }

                ZGKTVRequestSong.DataDTO data = requestSongResult.getData();
                String songId = data.getSongId();
                // Reuses the cached song if there is one, so fields not written below keep their
                // earlier values. The cast assumes that what is cached under this ID is a
                // ZGKTVCopyrightedSong.
                ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songId);
                if(song == null){
                    song = new ZGKTVCopyrightedSong();
                }
                song.setSongID(data.getSongId());
                song.setKrcToken(data.getKrcToken());
                song.setDuration(data.getDuration());
                // Only the first resource is used. An empty or missing list leaves any earlier
                // resource ID and token on a cached song.
                if (data.getResources() != null && data.getResources().size() > 0) {
                    song.setResourceID(data.getResources().get(0).getResourceId());
                    song.setToken(data.getResources().get(0).getShareToken());
                }

                // For example, isAccompany=0 gives original only. isAccompany=1 with hasOriginal=0
                // gives accompaniment only, and isAccompany=1 with hasOriginal=1 gives both.
                if (data.getIsAccompany() == 0) { // /* 0：原唱，1：伴奏 */；
                    //原唱
                    song.setHasOriginal(true);
                    song.setHasAccompany(false);
                } else {
                    song.setHasAccompany(true);
                    if (data.getHasOriginal() == 0) {//0无原唱
                        song.setHasOriginal(false);
                    } else {
                        song.setHasOriginal(true);
                    }
                }

                // This is the entry that getKrcLyricForSongID and the score methods later read for
                // the token and resource ID.
                ZGKTVPlayerManager.getInstance().putSong(songId, song);

                if (callback != null) {
                    // errorCode is always 0 at this point.
                    callback.onRequestMusicCallback(errorCode, "", song);
                }
            }
        });
    }

    /**
     * Requests accompaniment with count billing and a fixed vendor. Unlike getMusicByToken, it
     * looks up and stores the song under the songID passed in. The song's own ID comes from the
     * reply, and the KRC token is stored as well.
     */
    public void requestAccompaniment(String songID,final IZGKTVRequestMusicCallback callback) {

        ZegoCopyrightedMusicRequestConfig config = new ZegoCopyrightedMusicRequestConfig();
        config.songID = songID;
        config.mode = ZegoCopyrightedMusicBillingMode.COUNT;
        config.vendorID = ZegoCopyrightedMusicVendorID.ZEGO_COPYRIGHTED_MUSIC_VENDOR2;

        Logger.w("requestAccompaniment 请求伴奏");

        mCopyrightedMusic.requestAccompaniment(config, new IZegoCopyrightedMusicRequestAccompanimentCallback() {
            @Override
            public void onRequestAccompanimentCallback(int errorCode, String info) {
                // Only failures are logged here, and the full reply text is included in the log.
                if(errorCode!=0){
                    Logger.d("requestAccompaniment:errorCode:" + errorCode + ":info:" + info);
                }

                if (errorCode == 0) {
                    ZGKTVRequestSong requestSongResult = gson.fromJson(info, ZGKTVRequestSong.class);
                    if (requestSongResult.getCode() != 0 || requestSongResult.getData() == null) {
                        if (callback != null) {
                            callback.onRequestMusicCallback(requestSongResult.getCode(), "requestSongErrorCode()", null);
                        }
                        return;
                    }

                    ZGKTVRequestSong.DataDTO data = requestSongResult.getData();
                    // Keyed by the requested songID. If the reply's songId differs, the cache key
                    // and the song's own ID will not match.
                    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
                    if(song == null){
                        song = new ZGKTVCopyrightedSong();
                    }
                    song.setSongID(data.getSongId());
                    if (data.getResources() != null && data.getResources().size() > 0) {
                        song.setResourceID(data.getResources().get(0).getResourceId());
                        song.setToken(data.getResources().get(0).getShareToken());
                    }
                    song.setDuration(data.getDuration());
                    // Having the KRC token stored here is what later lets getKrcLyricForSongID
                    // work for this song.
                    song.setKrcToken(data.getKrcToken());
                    if (data.getIsAccompany() == 0) { // /* 0：原唱，1：伴奏 */；
                        //原唱
                        song.setHasOriginal(true);
                        song.setHasAccompany(false);
                    } else {
                        song.setHasAccompany(true);
                        if (data.getHasOriginal() == 0) {//0无原唱
                            song.setHasOriginal(false);
                        } else {
                            song.setHasOriginal(true);
                        }
                    }

                    Log.d("songId", "putSong: " + song.getLoadState() + " " + song.getSongName());
                    // Replaces whatever was cached under songID with the updated song.
                    ZGKTVPlayerManager.getInstance().putSong(songID, song);

                    if (callback != null) {
                        callback.onRequestMusicCallback(errorCode, "", song);
                    }
                }else{
                    if (callback != null) {
                        callback.onRequestMusicCallback(errorCode, "errorCode:" + errorCode, null);
                    }
                }
            }
        });

    }

    /**
     * Same flow as requestAccompaniment, but no vendor is set and no KRC token is written. A song
     * fetched only through this method has an empty token, and getKrcLyricForSongID then reports
     * -1, unless an earlier request already set the token.
     */
    public void requestSong(String songID, final IZGKTVRequestMusicCallback callback) {

        ZegoCopyrightedMusicRequestConfig config = new ZegoCopyrightedMusicRequestConfig();
        config.songID = songID;
        config.mode = ZegoCopyrightedMusicBillingMode.COUNT;

        Logger.d("requestSong");

        mCopyrightedMusic.requestSong(config, new IZegoCopyrightedMusicRequestSongCallback() {
            @Override
            public void onRequestSongCallback(int errorCode, String info) {
                Logger.d("requestSong:errorCode:" + errorCode + ":info:" + info);

                if (errorCode == 0) {
                    // Reached only when the SDK call succeeded. The body code is checked next,
                    // just as in the other request methods.
                    ZGKTVRequestSong requestSongResult = gson.fromJson(info, ZGKTVRequestSong.class);
                    if (requestSongResult.getCode() != 0 || requestSongResult.getData() == null) {
                        if (callback != null) {
                            callback.onRequestMusicCallback(requestSongResult.getCode(), "requestSongErrorCode()", null);
                        }
                        return;
                    }

                    ZGKTVRequestSong.DataDTO data = requestSongResult.getData();
                    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
                    if(song == null){
                        song = new ZGKTVCopyrightedSong();
                    }
                    song.setSongID(data.getSongId());
                    if (data.getResources() != null && data.getResources().size() > 0) {
                        song.setResourceID(data.getResources().get(0).getResourceId());
                        song.setToken(data.getResources().get(0).getShareToken());
                    }
                    // Duration is copied as-is from the reply data.
                    song.setDuration(data.getDuration());

                    if (data.getIsAccompany() == 0) { // /* 0：原唱，1：伴奏 */；
                        //原唱
                        song.setHasOriginal(true);
                        song.setHasAccompany(false);
                    } else {
                        song.setHasAccompany(true);
                        if (data.getHasOriginal() == 0) {//0无原唱
                            song.setHasOriginal(false);
                        } else {
                            song.setHasOriginal(true);
                        }
                    }

                    // Stored under the requested songID, as in requestAccompaniment.
                    ZGKTVPlayerManager.getInstance().putSong(songID, song);

                    if (callback != null) {
                        callback.onRequestMusicCallback(errorCode, "", song);
                    }
                }else{
                    if (callback != null) {
                        callback.onRequestMusicCallback(errorCode, "errorCode:" + errorCode, null);
                    }
                }
            }
        });

    }

    public void getLyricForSongID(String songID, final IZGKTVGetLyricCallback callback) {
        Logger.d("getLyricForSongID");
        mCopyrightedMusic.getLrcLyric(songID, new IZegoCopyrightedMusicGetLrcLyricCallback() {
            @Override
            public void onGetLrcLyricCallback(int errorCode, String lyrics) {
                if(errorCode!=0){
                    Logger.d("getLyricForSongID:errorCode:" + errorCode + ":info:" + lyrics);
                }
                if(errorCode==0){
                    // Makes sure the player cache has at least a placeholder song holding only its
                    // ID, so later song-ID lookups find an entry.
                    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
                    if(song == null){
                        song = new ZGKTVCopyrightedSong();
                        song.setSongID(songID);
                        Log.d("songId", "putSong777 :  : : " + song.getLoadState());
                        ZGKTVPlayerManager.getInstance().putSong(songID, song);
                    }

                    // A parse exception is swallowed and the lyric becomes null. The finally block
                    // means putLyric still runs, with the parsed lyric or null.
                    ZGKTVLyric lyric = null;
                    try {
                        lyric = gson.fromJson(lyrics, ZGKTVLyric.class);
                    }catch (Exception e){
                        lyric = null;
                    }finally {
                        ZGKTVLyricManager.getInstance().putLyric(songID, lyric);
                    }
                    if (callback != null) {
                        // errorCode is 0 here even when parsing failed and lyric is null.
                        callback.onGetLyricCallback(errorCode, "", lyric);
                    }
                }else if(isMusicSDKErrorCode(errorCode)){
                    //是版权错误
                    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
                    // For example, 1017030 arrives here and the caller receives 0 with a null
                    // lyric. An error such as 1002005 is outside the range and goes to the last
                    // branch with its own code.
                    if(song == null){
                        song = new ZGKTVCopyrightedSong();
                        song.setSongID(songID);
                        ZGKTVPlayerManager.getInstance().putSong(songID, song);
                    }
                    // Records that there is no lyric for this song, as the parse-failure path
                    // above also does.
                    ZGKTVLyricManager.getInstance().putLyric(songID, (ZGKTVLyric)null);
                    if (callback != null) {
                        callback.onGetLyricCallback(0, "", null);
                    }

                }
                else{
                    if (callback != null) {
                        callback.onGetLyricCallback(errorCode, "", null);
                    }
                }
            }
        });

    }

    /**
     * Fetches lyrics in KRC form using the token stored on the cached song. The reply is routed
     * back through onGetLyricCallbackMap, not through the callback argument directly.
     */
    public void getKrcLyricForSongID(String songID, final IZGKTVGetLyricCallback callback) {

        // An empty ID, or an ID equal to this literal, returns silently and the callback is never
        // called.
        if(TextUtils.isEmpty(songID) || TextUtils.equals(songID, "voice0song")){
            return;
        }

        // The song must already be cached, normally by getMusicByToken or requestAccompaniment,
        // which are the methods that set a KRC token.
        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
        if (song == null ) {
            Logger.e("getKrcLyricForSongID : songID is NULL :");
            if (callback != null) {
                // -1 is a local code here, not an SDK one; the second argument carries the reason.
                callback.onGetLyricCallback(-1, "song 为空", null);
            }
            return;
        }

        if (TextUtils.isEmpty(song.getKrcToken())) {
            Logger.e("getKrcLyricForSongID : KrcToken is NULL :");
            if (callback != null) {
                callback.onGetLyricCallback(-1, "KrcToken 为空", null);
            }
            return;
        }

        if (callback != null) {
            // With a null callback nothing is stored, and the reply is still parsed and cached.
            onGetLyricCallbackMap.put(songID, callback);
        }

        // This path never checks isMusicSDKErrorCode; the errorCode is only logged.
        mCopyrightedMusic.getKrcLyricByToken(song.getKrcToken(), new IZegoCopyrightedMusicGetKrcLyricByTokenCallback() {
            @Override
            public void onGetKrcLyricByTokenCallback(int errorCode, String lyrics) {
                if (errorCode != 0) {
                    Logger.d("getKrcLyricForSongID, errorCode=" + errorCode + ": songID :" + songID + ": lyrics=" + lyrics);
                }

                // 无论成功失败都存入歌词并回调
                ZGKTVLyric lyric = gson.fromJson(lyrics, ZGKTVLyric.class);
                // Marks the lyric as KRC only when it has at least one line. A null or empty lyric
                // stays unmarked.
                if(lyric != null && lyric.getLines() != null && lyric.getLines().size() > 0 ){
                    lyric.setHasKrcFormat(true);
                }
                // The lyric manager receives the parsed result even when errorCode is nonzero.
                ZGKTVLyricManager.getInstance().putLyric(songID, lyric);

                // remove both fetches and drops the callback, so each stored callback fires at
                // most once. After clearData it returns null and no one is notified.
                IZGKTVGetLyricCallback getLyricCallback = onGetLyricCallbackMap.remove(songID);
                if (getLyricCallback != null) {
                    Logger.i("获取歌词完毕： " + songID);
                    // Always reports 0. Callers tell a failure apart only by a null lyric or one
                    // without lines.
                    getLyricCallback.onGetLyricCallback(0, "", lyric);
                }
            }
        });
    }

    /**
     * Passes the raw pitch JSON straight through to the caller. With a null resource ID or no
     * module it only logs, and the callback is never called.
     */
    public void getStandardPitch(String resourceID, IZegoCopyrightedMusicGetStandardPitchCallback callback){

        if (resourceID != null && mCopyrightedMusic != null) {

            mCopyrightedMusic.getStandardPitch(resourceID,new IZegoCopyrightedMusicGetStandardPitchCallback() {

                @Override
                public void onGetStandardPitchCallback(int errorCode, String result) {

                    callback.onGetStandardPitchCallback(errorCode, result);

                }
            });
        }else {
            Logger.e("getStandardPitch resourceID is NULL");
        }
    }

    /**
     * Fetches pitch data for a cached song and stores it in ZGKTVPitchManager. No callback is
     * given, and errorCode is only logged.
     */
    public void getStandardPitchWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);
        if ( song == null ) {
            Logger.e("getStandardPitch songID is NULL 或者 songId 是朗读");
            return;
        }
        // Only songs whose type is ZOGO_SONG have pitch fetched; the log message is the same as
        // for a missing song.
        if ( song.getType() != WatingPlayKTVData.ZOGO_SONG) {
            Logger.e("getStandardPitch songID is NULL 或者 songId 是朗读");
            return;
        }

        // The resource ID comes from the cached song and can be null if no resource was ever
        // recorded.
        mCopyrightedMusic.getStandardPitch(song.getResourceID(),new IZegoCopyrightedMusicGetStandardPitchCallback() {

            @Override
            public void onGetStandardPitchCallback(int errorCode, String result) {

                // The result is parsed and stored whatever errorCode is, so putPitch can receive a
                // null pitch.
                ZGKTVPitch pitch = gson.fromJson(result, ZGKTVPitch.class);
                ZGKTVPitchManager.getInstance().putPitch(songID, pitch);

                Logger.d("onGetStandardPitchCallback : errorCode : " + errorCode);
                Logger.d("onGetStandardPitchCallback : pitch : " + result);
            }
        });


    }

    /**
     * Passes a fixed 60 as the second argument on every start. Like the other score controls, it
     * only logs when the ID or the module is missing.
     */
    public void startScore(String resourceID){

        if (resourceID != null && mCopyrightedMusic != null) {
            mCopyrightedMusic.startScore(resourceID,60);
        }else {
            Logger.e("startScore resourceID is NULL");
        }

    }

    /**
     * Pauses scoring for the resource ID; with a missing ID or module it only logs.
     */
    public void pauseScore(String resourceID){

        if (resourceID != null && mCopyrightedMusic != null) {
            mCopyrightedMusic.pauseScore(resourceID);
        }else {
            Logger.e("pauseScore resourceID is NULL");
        }


    }

    /**
     * Resumes scoring; when skipped it logs the same message as pauseScore.
     */
    public void resumeScore(String resourceID){

        if (resourceID != null && mCopyrightedMusic != null) {
            mCopyrightedMusic.resumeScore(resourceID);
        }else {
            Logger.e("pauseScore resourceID is NULL");
        }


    }

    /**
     * Stops scoring for the resource ID; with a missing ID or module it only logs.
     */
    public void stopScore(String resourceID){

        if (resourceID != null && mCopyrightedMusic != null) {
            mCopyrightedMusic.stopScore(resourceID);
        }else {
            Logger.e("stopScore resourceID is NULL");
        }


    }

    /**
     * Resets scoring for the resource ID; with a missing ID or module it only logs.
     */
    public void resetScore(String resourceID){

        if (resourceID != null && mCopyrightedMusic != null) {
            mCopyrightedMusic.resetScore(resourceID);
        }else {
            Logger.e("resetScore resourceID is NULL");
        }


    }

    /**
     * Returns -1 when the module or the ID is missing; otherwise it returns the SDK's value. A
     * missing module gives -1 without a log line.
     */
    public int getPreviousScore(String resourceID){

        if (mCopyrightedMusic != null) {
            if (resourceID != null) {
                return mCopyrightedMusic.getPreviousScore(resourceID);
            }
            Logger.e("getPreviousScore resourceID is NULL");
        }
        return -1;


    }

    /**
     * Same -1 rule as getPreviousScore, but for the current pitch value.
     */
    public int getCurrentPitch(String resourceID){

        if (mCopyrightedMusic != null) {
            if (resourceID != null) {
                return mCopyrightedMusic.getCurrentPitch(resourceID);
            }
            Logger.e("getCurrentPitch resourceID is NULL");
        }
        return -1;


    }

    /**
     * Same -1 rule, but for the average score.
     */
    public int getAverageScore(String resourceID){

        if (mCopyrightedMusic != null) {
            if (resourceID != null) {
                return mCopyrightedMusic.getAverageScore(resourceID);
            }
            Logger.e("getAverageScore resourceID is NULL");
        }
        return -1;


    }

    /**
     * Same -1 rule, but for the total score.
     */
    public int getTotalScore(String resourceID){

        if (mCopyrightedMusic != null) {
            if (resourceID != null) {
                return mCopyrightedMusic.getTotalScore(resourceID);
            }
            Logger.e("getTotalScore resourceID is NULL");
        }
        return -1;
    }

    /**
     * Song-ID wrappers resolve the resource ID from the cached song and call the resource-ID
     * method. A cached song without a resource ID then reaches that method's own null check and
     * log.
     */
    public void startScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            startScore(song.getResourceID());
        }else{
            Logger.e("startScore song is NULL");
        }

    }


    /**
     * Same lookup as startScoreWithSongID, then pauseScore.
     */
    public void pauseScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            pauseScore(song.getResourceID());
        }else{
            Logger.e("pauseScore song is NULL");
        }


    }

    /**
     * Same lookup, then resumeScore. A missing song logs the pause message.
     */
    public void resumeScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            resumeScore(song.getResourceID());
        }else{
            Logger.e("pauseScore song is NULL");
        }


    }

    /**
     * Same lookup, then stopScore.
     */
    public void stopScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            stopScore(song.getResourceID());
        }else{
            Logger.e("stopScore song is NULL");
        }


    }

    /**
     * Same lookup, then resetScore.
     */
    public void resetScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            resetScore(song.getResourceID());
        }else{
            Logger.e("resetScore song is NULL");
        }


    }

    /**
     * A missing song gives -1, the same value the inner method returns for a missing ID or module,
     * so all of these failures look the same to the caller.
     */
    public int getPreviousScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            return getPreviousScore(song.getResourceID());
        }else{
            return -1;
        }

    }

    /**
     * Same lookup and -1 rules, for the average score.
     */
    public int getAverageScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            return getAverageScore(song.getResourceID());
        }else{
            return -1;
        }


    }

    /**
     * Same lookup and -1 rules, for the total score.
     */
    public int getTotalScoreWithSongID(String songID){

        ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songID);

        if (song != null) {
            return getTotalScore(song.getResourceID());
        }else{
            return -1;
        }


    }

    /**
     * Returns 0 when there is no module, so 0 can mean either an empty cache or no module.
     */
    public long getCacheSize(){

        if (mCopyrightedMusic != null) {

            return mCopyrightedMusic.getCacheSize();
        }else{
            return 0;
        }



    }

    /**
     * Does nothing when there is no module.
     */
    public void clearCache(){

        if (mCopyrightedMusic != null) {

            mCopyrightedMusic.clearCache();
        }


    }



    /**
     * Forwards a command and its parameters and relays errorCode, command and result unchanged.
     * With no module, or with a null reqCallback, no response is delivered.
     */
    public <T> void sendExtendedRequest(String command,String params, ISDKRequestCallback reqCallback){

        if (mCopyrightedMusic != null) {

            mCopyrightedMusic.sendExtendedRequest(command, params, new IZegoCopyrightedMusicSendExtendedRequestCallback() {
                @Override
                public void onSendExtendedRequestCallback(int errorCode, String command, String result) {
                    if(reqCallback != null) {
                        reqCallback.onResponse(errorCode, command, result);
                    }
                }
            });
        }


    }

    /**
     * Drops the waiting KRC callbacks, which will then never fire, and empties the player and
     * lyric caches. The pitch cache and the SDK module are left untouched.
     */
    public void clearData(){
        onGetLyricCallbackMap.clear();
        ZGKTVPlayerManager.getInstance().clearData();
        ZGKTVLyricManager.getInstance().clearData();
    }
}
