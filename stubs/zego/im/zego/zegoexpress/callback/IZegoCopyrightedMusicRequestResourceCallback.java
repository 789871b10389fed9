// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: song JSON for a resource request.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicRequestResourceCallback {
    void onRequestResourceCallback(int errorCode, String resource);
}
