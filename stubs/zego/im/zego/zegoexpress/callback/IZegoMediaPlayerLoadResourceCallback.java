// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of a media player load.
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
