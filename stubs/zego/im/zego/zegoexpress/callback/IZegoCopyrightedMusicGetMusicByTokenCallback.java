// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: song JSON for a share token.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetMusicByTokenCallback {
    void onGetMusicByTokenCallback(int errorCode, String resource);
}
