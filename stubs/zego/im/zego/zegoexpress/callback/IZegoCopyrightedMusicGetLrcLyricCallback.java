// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: line lyric JSON of a song.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetLrcLyricCallback {
    void onGetLrcLyricCallback(int errorCode, String lyrics);
}
