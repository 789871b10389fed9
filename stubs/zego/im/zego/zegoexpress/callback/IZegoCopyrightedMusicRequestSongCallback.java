// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: song JSON for an original-song request.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicRequestSongCallback {
    void onRequestSongCallback(int errorCode, String resource);
}
