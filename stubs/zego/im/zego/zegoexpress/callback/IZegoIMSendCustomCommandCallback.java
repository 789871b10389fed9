// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of sendCustomCommand.
package im.zego.zegoexpress.callback;

public interface IZegoIMSendCustomCommandCallback {
    void onIMSendCustomCommandResult(int errorCode);
}
