// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of a resource download.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicDownloadCallback {
    void onDownloadCallback(int errorCode);
}
