// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: told when destroyEngine has finished.
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
