/*
 * Downloads a file from a URL into a cache folder of the app, naming it from a hash of the URL,
 * and reports progress, completion or failure through MusicDownloadCallBack. If the cache file
 * already exists, download calls completed at once. Otherwise it runs a FileDownloader task into a
 * temporary file and renames that file to the cache name when the task completes. isExists and
 * getCacheFileAbsolutePath build the same cache path, so callers can check for or locate a cached
 * file without downloading.
 */
package com.mellavio.plugin.songroom.download;

import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.utils.MD5Utils;

import im.zego.common.application.ZegoApplication;

import java.io.File;

public class MusicDownLoadUtil {

    /**
     * Computed once, when the class loads, from the first external files directory of the app
     * context.
     */
    public static final String MUSIC_PATH = ContextCompat.getExternalFilesDirs(ZegoApplication.getAppContext(), null)[0].getAbsolutePath() + "/reciteMusic";

    private static String generateName(String url) {
        // The extension is taken from the last '.', so a URL ending in a/b/track.mp3 gives the
        // name hashKeyForDisk(url) + ".mp3"; a URL with no '.' makes substring(-1) throw
        // StringIndexOutOfBoundsException.
        String ext = url.substring(url.lastIndexOf("."));
        return MD5Utils.hashKeyForDisk(url) + ext;
    }

    public static boolean isExists(String url) {
        String path = MUSIC_PATH;
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last folder level, and its result is ignored.
            dir.mkdir();
        }
        path = path + "/" + generateName(url);
        File file = new File(path);
        return file.exists();
    }

    public static String getCacheFileAbsolutePath(String url) {
        String path = MUSIC_PATH;
        return (path + "/" + generateName(url));
    }

    private static boolean isCompleted(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void download(String url , final MusicDownloadCallBack callBack){
        final String filePath = getCacheFileAbsolutePath(url);
        // Existence alone counts as complete, because an unfinished download is written under the
        // temporary name instead.
        if(isCompleted(filePath)){
            if (callBack!=null){
                callBack.completed(filePath);
            }
            return;
        }

        // While it is downloading, the data is written under this name, so the cache path only
        // appears after the rename.
        final String tempFilePath = filePath+".download";

        FileDownloader.getImpl().create(url)
                .setPath(tempFilePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        if (callBack!=null){
                            // The int byte counts widen to long for the callback.
                            callBack.progress(soFarBytes,totalBytes);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask baseDownloadTask, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        final File temp = new File(tempFilePath);
                        final File file = new File(filePath);

                        // The result of renameTo is ignored, and the callback gets the final path
                        // either way.
                        temp.renameTo(file);

                        if (callBack!=null){
                            callBack.completed(file.getAbsolutePath());
                        }

                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        Logger.e("下载失败: " + baseDownloadTask.getUrl() +  "\n" + throwable.toString());
                        if (callBack != null) {
                            callBack.error(throwable);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {
                        if (callBack != null) {
                            // A warn from FileDownloader, which the message ties to a download
                            // already in progress for this URL, reaches the caller as an error.
                            callBack.error(new IllegalStateException("Download already in progress: " + baseDownloadTask.getUrl()));
                        }
                    }
                }).start();

    }

    /**
     * On a cache hit, completed is called synchronously from inside download with no progress
     * beforehand; otherwise the calls come from the FileDownloader listener.
     */
    public interface MusicDownloadCallBack{

        void progress(long current, long total);

        void completed(String path);

        void error(Throwable e);

    }

}
