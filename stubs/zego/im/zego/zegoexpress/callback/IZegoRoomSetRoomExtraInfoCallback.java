// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of setRoomExtraInfo.
package im.zego.zegoexpress.callback;

public interface IZegoRoomSetRoomExtraInfoCallback {
    void onRoomSetRoomExtraInfoResult(int errorCode);
}
