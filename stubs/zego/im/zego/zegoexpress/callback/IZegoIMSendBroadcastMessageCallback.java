// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of sendBroadcastMessage.
package im.zego.zegoexpress.callback;

public interface IZegoIMSendBroadcastMessageCallback {
    void onIMSendBroadcastMessageResult(int errorCode, long messageID);
}
