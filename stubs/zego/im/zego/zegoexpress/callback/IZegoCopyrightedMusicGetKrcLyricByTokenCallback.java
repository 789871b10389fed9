// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: word-timed lyric JSON of a song.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetKrcLyricByTokenCallback {
    void onGetKrcLyricByTokenCallback(int errorCode, String lyrics);
}
