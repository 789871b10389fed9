/*
 * Tracks song downloads by key and passes load events on to registered listeners. Every public
 * download method except downloadFile(String) first claims its key in songKeyMap, so a repeat call
 * for a key still in progress returns at once. The key is released when completion or error is
 * dispatched, or by clearData. Licensed songs go through an accompaniment request, by id or by
 * token, and then a player load. Original-work accompaniments are fetched with MusicDownLoadUtil
 * and their progress is fed to ZGKTVSongLoadManager by hand. The load callback installed in the
 * constructor turns load updates into listener calls on the UI thread, and only keys still claimed
 * reach listeners.
 */
package com.mellavio.plugin.songroom.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.download.delivery.BaseFileDownloadDelivery;
import com.mellavio.plugin.songroom.download.delivery.DefaultFileDownloadDelivery;
import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVSongLoadManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongLoadCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVRequestMusicCallback;

import im.zego.common.util.ThreadHelper;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {
    private static final String TAG = "ZGKTVPlayerManager";

    /**
     * Listeners grouped by the Context they were registered with, so
     * unRegisterDownloadListener(Context) can drop every listener of a page at once; the same
     * listeners are also held by downloadDelivery under their song keys.
     */
    private ConcurrentHashMap<Context, ArrayList<FileDownloadStateListener>> contextMap;
    /**
     * Holds the registrations from song key to listeners; the three dispatch methods read them and
     * then remove them.
     */
    private BaseFileDownloadDelivery downloadDelivery;

    /**
     * Used as a set of keys for downloads in progress, with each key mapped to itself; the
     * duplicate checks, isDownloading and the dispatch methods all read it.
     */
    private ConcurrentHashMap<String, String> songKeyMap;

    private FileDownloadManager() {
        downloadDelivery = new DefaultFileDownloadDelivery();
        contextMap = new ConcurrentHashMap<>();
        songKeyMap = new ConcurrentHashMap<>();
        // 初始化监听
        onLoadUpdate();
    }

    /**
     * Being volatile, the field cannot publish a half-built instance to threads that read it
     * outside the lock in getInstance.
     */
    private volatile static FileDownloadManager mInstance;

    /**
     * 单例模式，双层锁
     */
    public static FileDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileDownloadManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new FileDownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册下载监听
     */
    public void registerDownloadListener(Context context, String songKey, FileDownloadStateListener downloadListener) {
        // A null listener is ignored entirely; a null context still registers the listener by song
        // key but does not track it per context.
        if (downloadListener == null)
            return;
        if (context != null) {
            ArrayList<FileDownloadStateListener> fileDownloadListeners = contextMap.get(context);
            if (fileDownloadListeners == null) {
                fileDownloadListeners = new ArrayList<>();
                contextMap.put(context, fileDownloadListeners);
            }
            // Registering the same listener twice adds it twice to the context list.
            fileDownloadListeners.add(downloadListener);
        }
        registerDownloadListener(songKey, downloadListener);
    }

    /**
     * 注册下载监听
     */
    public void registerDownloadListener(String songKey, FileDownloadStateListener downloadListener) {
        if (downloadListener == null)
            return;

        downloadDelivery.addFileDownloadListener(songKey, downloadListener);
    }

    /**
     * 停止对该songKey监听
     */
    public void unRegisterDownloadListener(String songKey) {
        downloadDelivery.removeFileDownloadListener(songKey);
    }

    /**
     * 停止对该下载监听
     */
    public void unRegisterDownloadListener(FileDownloadStateListener downloadListener) {
        downloadDelivery.removeFileDownloadListener(downloadListener);
    }

    /**
     * 销毁页面后对context监听再次处理
     */
    public void unRegisterDownloadListener(Context context) {
        // The context must be non-null, because ConcurrentHashMap throws NullPointerException on a
        // null key.
        ArrayList<FileDownloadStateListener> fileDownloadListeners = contextMap.get(context);
        if (fileDownloadListeners != null) {
            for (FileDownloadStateListener item
                    : fileDownloadListeners) {
                // Each listener tracked for this context is removed from downloadDelivery, and
                // then the context entry itself is dropped.
                unRegisterDownloadListener(item);
            }
        }
        contextMap.remove(context);
    }

    /**
     * 清除歌曲key
     */
    public void clearData() {
        // Only the claimed keys are cleared and listeners stay registered; any later progress,
        // completion or error event for those keys then reaches no listener, and a new download of
        // the same key can start.
        songKeyMap.clear();
    }

    /**
     * 判断是否已经加入下载。
     *
     * @return false 没有加入下载 true 已经加入下载
     */
    public boolean isDownloading(String songKey) {
        // A null or empty key reports false.
        if (TextUtils.isEmpty(songKey)) {
            return false;
        }
        return songKeyMap.containsKey(songKey);
    }

    public void downloadFile(final String songId, String songName) {
        // The key is claimed before the asynchronous request, so a second call while the request
        // or load is in flight returns here; listenerError or listenerCompleted releases it.
        if (songKeyMap.containsKey(songId)) {
            return;
        }
        songKeyMap.put(songId, songId);
        // The accompaniment request comes first, then the player load, and the song is ordered
        // with the tokens returned by the request.
        ZGKTVCopyrightedMusicManager.getInstance().requestAccompaniment(songId, new IZGKTVRequestMusicCallback() {
            @Override
            public void onRequestMusicCallback(int errorCode, String errorMsg, ZGKTVCopyrightedSong copyrightedSong) {

                if (errorCode != 0) {
                    Logger.d(songId + "----requestAccompaniment---" + errorCode);
                }
                if (errorCode == 0) {
                    ZGKTVPlayerManager.getInstance().load(songId, new IZegoCopyrightedMusicDownloadCallback() {
                        @Override
                        public void onDownloadCallback(int errorCode) {

                            // The song is ordered only once it has loaded; a failed load reaches
                            // the listeners through the load manager's LOAD_ERROR.
                            if (errorCode == 0) {
                                KTVRoomOrderSongManager.getInstance().orderSong(
                                        LoginInfoManager.getInstance().getLoginInfo().getUid(),
                                        songId,
                                        copyrightedSong.getToken(),
                                        copyrightedSong.getKrcToken(),
                                        songName);
                            }

                            if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                                Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                            }
                        }
                    });

                } else if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                    listenerError(songId);
                } else {
                    listenerError(songId);
                }
            }
        });
    }

    public void downloadFileByToken(final String songId, String token) {
        // This song id is never downloaded here and never claims a key.
        if (TextUtils.equals(songId, "voice0song")) {
            return;
        }
        if (songKeyMap.containsKey(songId)) {
            return;
        }
        songKeyMap.put(songId, songId);
        // The song is resolved from the token rather than requested by id, and a successful result
        // is loaded the same way as in downloadFile.
        ZGKTVCopyrightedMusicManager.getInstance().getMusicByToken(token, new IZGKTVRequestMusicCallback() {
            @Override
            public void onRequestMusicCallback(int errorCode, String errorMsg, ZGKTVCopyrightedSong copyrightedSong) {

                if (errorCode != 0) {
                    Logger.d("onRequestMusicCallback: " + songId + " ----getMusicByToken--- " + errorCode);
                }
                if (errorCode == 0) {
                    ZGKTVPlayerManager.getInstance().load(songId, new IZegoCopyrightedMusicDownloadCallback() {
                        @Override
                        public void onDownloadCallback(int errorCode) {

                            if (errorCode != 0) {
                                // 这些错误码改为按 songId 重新请求伴奏
                                if (errorCode == 1017013
                                        || errorCode == 1017014
                                        || errorCode == 1017015
                                        || errorCode == 1017044
                                        || errorCode == 1017045
                                        || errorCode == 1017034
                                ) {

                                    // For the listed load error codes the song is requested again
                                    // by id through downloadFile(String), which skips the
                                    // duplicate check and can run while this method's key is still
                                    // held; the key stays claimed until a later completion or
                                    // error dispatch.
                                    downloadFile(songId);
                                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));

                                } else if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                                    listenerError(songId);
                                } else {
                                    listenerError(songId);
                                }
                            }
                        }
                    });
                } else if (errorCode == 1017031) {
                    // This code goes straight to the listeners as an error, with no fallback and
                    // no log.
                    listenerError(songId);
                } else if (errorCode == 1017013
                        || errorCode == 1017014
                        || errorCode == 1017015
                        || errorCode == 1017044
                        || errorCode == 1017045
                        || errorCode == 1017034
                ) {

                    // The same fallback to a request by songId is used when the token lookup
                    // itself fails with one of the listed codes.
                    downloadFile(songId);
                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));

                } else if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                    listenerError(songId);
                } else {
                    listenerError(songId);
                }
            }
        });
    }

    /**
     * This method neither checks nor claims songKeyMap, which lets downloadFileByToken retry under
     * the key it already holds; its load callback only logs SDK error codes.
     */
    public void downloadFile(final String songId) {
        ZGKTVCopyrightedMusicManager.getInstance().requestAccompaniment(songId, new IZGKTVRequestMusicCallback() {
            @Override
            public void onRequestMusicCallback(int errorCode, String errorMsg, ZGKTVCopyrightedSong copyrightedSong) {

                if (errorCode != 0) {
                    Logger.d(" onRequestMusicCallback " +songId + "----requestAccompaniment---" + errorCode);
                }

                if (errorCode == 0) {
                    ZGKTVPlayerManager.getInstance().load(songId, new IZegoCopyrightedMusicDownloadCallback() {
                        @Override
                        public void onDownloadCallback(int errorCode) {
                            if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                                Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                            }
                        }
                    });
                } else if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                    listenerError(songId);
                } else {
                    listenerError(songId);
                }
            }
        });
    }

    /**
     * 下载原创歌曲伴奏
     */
    public void downLoadElocnteAccompany(ElocntKTVSongInfo elocntKTVSongInfo) {
        // The song's key stays set for the whole download and is cleared once completion or error
        // has been dispatched to listeners.
        if (songKeyMap.containsKey(elocntKTVSongInfo.getSongID())) {
            return;
        }
        // Once claimed, a second call with this song id returns at the check above.
        songKeyMap.put(elocntKTVSongInfo.getSongID(), elocntKTVSongInfo.getSongID());
        String accompany = elocntKTVSongInfo.getElocnteData().getAccompany();
        // The load is registered with ZGKTVSongLoadManager before any progress is fed to it
        // through loading().
        ZGKTVSongLoadManager.getInstance().startLoad(elocntKTVSongInfo.getSongID());
        // On a cache hit, completed runs with no progress calls at all.
        MusicDownLoadUtil.download(accompany, new MusicDownLoadUtil.MusicDownloadCallBack() {
            @Override
            public void progress(long current, long total) {
                WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(elocntKTVSongInfo.getSongID());
                if (song != null && song.getCallback() != null) {
                    // The state changes only for a song that has a callback: the first nonzero
                    // chunk moves NO_LOAD to LOADING, and a first chunk that is already complete,
                    // such as current 4096 of total 4096, goes straight on to NO_PLAY.
                    if (song.getState() == ZGKTVSongState.NO_LOAD && current != 0) {
                        song.setState(ZGKTVSongState.LOADING);
                        if (current == total) {
                            song.setState(ZGKTVSongState.NO_PLAY);
                        }
                    }
                    // The ratio is float division, so current 512 of total 2048 gives 0.25, and a
                    // total of 0 gives NaN or Infinity instead of throwing.
                    song.getCallback().onLoadProgressUpdate((float) current / total);
                }
                if (song != null) {
                    // The load manager receives progress whenever the player manager knows the
                    // song, even if the song has no callback.
                    ZGKTVSongLoadManager.getInstance().loading(song.getSongID(), (float) current / total);
                }

            }

            @Override
            public void completed(String path) {
                // When the file is already cached, MusicDownLoadUtil calls this synchronously, so
                // the load completes before download returns.
                ZGKTVSongLoadManager.getInstance().loading(elocntKTVSongInfo.getSongID(), 1);
            }

            @Override
            public void error(Throwable e) {
                // An error is reported with code -1, since the Throwable carries no SDK error
                // code.
                ZGKTVSongLoadManager.getInstance().loadError(elocntKTVSongInfo.getSongID(), -1);
            }
        });
    }

    public void downLoadElocnteAccompanyAndOrderSong(String workId, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content, MusicDownLoadUtil.MusicDownloadCallBack musicDownloadCallBack) {

        if (songKeyMap.containsKey(workId)) {
            return;
        }
        // The work id serves as the song key from here on.
        songKeyMap.put(workId, workId);

        // If the song is not yet known, it is built from content and stored, so the progress
        // updates and the LOAD_COMPLETE handler's getSong lookup find it.
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(workId);
        if (song == null) {
            ElocntKTVSongInfo ktvSongInfo = new ElocntKTVSongInfo();
            ktvSongInfo.setType(WatingPlayKTVData.ELOCNTE);
            ktvSongInfo.setSongID(workId);
            ktvSongInfo.setSongName(content.getTitle());
            ktvSongInfo.setSingerName(content.getAuthor());
            ktvSongInfo.setElocnteData(content);
            ZGKTVPlayerManager.getInstance().putSong(workId, ktvSongInfo);
        }

        String accompany = content.getAccompany();
        ZGKTVSongLoadManager.getInstance().startLoad(workId);
        // Each event is handled internally first and then passed on to the caller's optional
        // callback.
        MusicDownLoadUtil.download(accompany, new MusicDownLoadUtil.MusicDownloadCallBack() {
            @Override
            public void progress(long current, long total) {
                WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(workId);
                if (song == null) {
                    // A missing song is only logged, and progress still goes to the caller's
                    // callback below.
                    Log.e("伴奏下载", "song");
                }
                if (song != null && song.getCallback() != null) {
                    if (song.getState() == ZGKTVSongState.NO_LOAD && current != 0) {
                        song.setState(ZGKTVSongState.LOADING);
                        if (current == total) {
                            song.setState(ZGKTVSongState.NO_PLAY);
                        }
                    }
                    song.getCallback().onLoadProgressUpdate((float) current / total);
                }
                if (song != null) {
                    ZGKTVSongLoadManager.getInstance().loading(song.getSongID(), (float) current / total);
                }

                // The logged percentage truncates: current 300 of total 1200 gives 25.
                Log.e("伴奏下载", "progress:== " + (int) (current * 1.0f / total * 100));
                if (musicDownloadCallBack != null) {
                    musicDownloadCallBack.progress(current, total);
                }
            }

            @Override
            public void completed(String path) {
                Log.e("伴奏下载", "完成");
                // Completion is reported as a full load of 1 before the caller's callback gets the
                // final path.
                ZGKTVSongLoadManager.getInstance().loading(workId, 1);
                if (musicDownloadCallBack != null) {
                    musicDownloadCallBack.completed(path);
                }
            }

            @Override
            public void error(Throwable e) {
                Log.e("伴奏下载", "失败");
                // A download failure is reported to the load manager with code -1 before the
                // caller's callback gets the Throwable.
                ZGKTVSongLoadManager.getInstance().loadError(workId, -1);
                if (musicDownloadCallBack != null) {
                    musicDownloadCallBack.error(e);
                }
            }
        });
    }

    private void onLoadUpdate() {
        // This is the only place that installs a load callback here; LOADING, LOAD_COMPLETE and
        // LOAD_ERROR each map to a dispatch method, and any other state is ignored.
        ZGKTVSongLoadManager.getInstance().setLoadCallback(new IZGKTVCopyrightedSongLoadCallback() {
            @Override
            public void onLoadUpdate(String songID, ZGKTVSongLoadState songLoadState, float progressRate) {

                Logger.d("onLoadUpdate: " + songID + "---songID--" + progressRate + "---progressRate---" + songLoadState.value() + "---songLoadState-");

                switch (songLoadState) {
                    case LOADING:
                        listenerProgress(progressRate, songID);
                        break;
                    case LOAD_COMPLETE: {

                        // Original-work songs and songs whose lyric is already cached report the
                        // download at once; any other song fetches its KRC lyric first and reports
                        // only if that fetch succeeds. getSong must return the song here, or the
                        // call throws.
                        if (ZGKTVPlayerManager.getInstance().getSong(songID).getType() == WatingPlayKTVData.ELOCNTE || ZGKTVLyricManager.getInstance().getLyric(songID) != null) {
                            KTVRoomOrderSongManager.getInstance().songDownloadReport(
                                    LoginInfoManager.getInstance().getLoginInfo().getUid(), songID);
                        } else {
                            ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(songID, new IZGKTVGetLyricCallback() {
                                @Override
                                public void onGetLyricCallback(int errorCode, String errorMsg, ZGKTVLyric zgktvLyric) {
                                    if (errorCode == 0) {
                                        KTVRoomOrderSongManager.getInstance().songDownloadReport(
                                                LoginInfoManager.getInstance().getLoginInfo().getUid(), songID);
                                    } else {
                                        if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                                            Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                                        }
                                    }
                                }
                            });
                        }

                        // Listeners hear completion right away, without waiting for the lyric
                        // fetch above.
                        listenerCompleted(songID);
                    }
                    break;
                    case LOAD_ERROR:
                        listenerError(songID);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 主线程，进度监听回调
     */
    private void listenerProgress(float progress, String songKey) {
        // Dispatch runs on the UI thread and iterates over a copy of the listeners, so the
        // delivery's own list can change while listeners are being called.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FileDownloadStateListener> listeners = new ArrayList<>();
                //获取歌曲所对应的监听list
                if (songKeyMap.containsKey(songKey)) {

                    List<FileDownloadStateListener> fileDownloadListeners = downloadDelivery.getFileDownloadListeners(songKey);

                    if (fileDownloadListeners != null && !fileDownloadListeners.isEmpty()) {
                        for (FileDownloadStateListener item
                                : fileDownloadListeners) {
                            listeners.add(item);
                        }
                    }
                }

                // 分发 状态
                for (FileDownloadStateListener item
                        : listeners) {
                    // Null entries are skipped; every other listener gets the LOADING state and
                    // then the progress value.
                    if (item != null) {
                        item.onDownloadState(ZGKTVSongLoadState.LOADING);
                        item.onDownloadProgress(progress);
                    }
                }
            }
        });

    }

    /**
     * 主线程，歌曲加载完成
     */
    private void listenerCompleted(String songKey) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FileDownloadStateListener> listeners = new ArrayList<>();
                //获取歌曲所对应的监听list
                if (songKeyMap.containsKey(songKey)) {
                    List<FileDownloadStateListener> fileDownloadListeners = downloadDelivery.getFileDownloadListeners(songKey);
                    if (fileDownloadListeners != null && !fileDownloadListeners.isEmpty()) {
                        for (FileDownloadStateListener item : fileDownloadListeners) {
                            listeners.add(item);
                        }
                    }
                }

                // 分发 状态
                for (FileDownloadStateListener item : listeners) {
                    if (item != null) {
                        item.onDownloadState(ZGKTVSongLoadState.LOAD_COMPLETE);
                    }
                }
                Logger.d("歌曲下载完成：" + songKey);
                // The listeners are removed only after dispatch, so they still receive the final
                // state; releasing the key afterwards lets a new download of the same song start.
                downloadDelivery.removeFileDownloadListener(songKey);
                // 清除缓存的 监听

                songKeyMap.remove(songKey);
            }
        });
    }

    /**
     * error 处理
     */
    private void listenerError(String songKey) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FileDownloadStateListener> listeners = new ArrayList<>();
                //获取歌曲所对应的监听list
                if (songKeyMap.containsKey(songKey)) {
                    List<FileDownloadStateListener> fileDownloadListeners = downloadDelivery.getFileDownloadListeners(songKey);
                    if (fileDownloadListeners != null && !fileDownloadListeners.isEmpty()) {
                        for (FileDownloadStateListener item : fileDownloadListeners) {
                            listeners.add(item);
                        }
                    }
                }

                // 分发 状态
                for (FileDownloadStateListener item : listeners) {
                    if (item != null) {
                        // Error dispatch mirrors completion: the listeners are notified first,
                        // then both the listeners and the claimed key are cleared.
                        item.onDownloadState(ZGKTVSongLoadState.LOAD_ERROR);
                    }
                }

                Logger.d(songKey + "----listenerError---" + songKey);
                // 清除已下载tag
                downloadDelivery.removeFileDownloadListener(songKey);
                songKeyMap.remove(songKey);
            }
        });
    }

}
