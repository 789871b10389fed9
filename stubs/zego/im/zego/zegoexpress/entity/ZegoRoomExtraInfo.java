// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: one key of a room's extra info.
package im.zego.zegoexpress.entity;

public class ZegoRoomExtraInfo {
    public String key;
    public String value;
}
