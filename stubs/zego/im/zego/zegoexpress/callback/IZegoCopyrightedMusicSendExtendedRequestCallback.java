// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: answer to a catalogue command.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicSendExtendedRequestCallback {
    void onSendExtendedRequestCallback(int errorCode, String command, String result);
}
