// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: standard pitch JSON of a resource.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetStandardPitchCallback {
    void onGetStandardPitchCallback(int errorCode, String pitch);
}
