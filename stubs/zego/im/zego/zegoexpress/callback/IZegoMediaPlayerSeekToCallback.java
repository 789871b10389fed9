// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of a media player seek.
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerSeekToCallback {
    void onSeekToTimeCallback(int errorCode);
}
