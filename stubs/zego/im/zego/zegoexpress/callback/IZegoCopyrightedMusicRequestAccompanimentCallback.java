// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: song JSON for an accompaniment request.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicRequestAccompanimentCallback {
    void onRequestAccompanimentCallback(int errorCode, String resource);
}
