// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of stopMixerTask.
package im.zego.zegoexpress.callback;

public interface IZegoMixerStopCallback {
    void onMixerStopResult(int errorCode);
}
