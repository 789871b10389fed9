// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of the copyrighted music init.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicInitCallback {
    void onInitCallback(int errorCode);
}
