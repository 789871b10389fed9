// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: result of loginRoom.
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
