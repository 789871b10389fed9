// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a broadcast message received in a room.
package im.zego.zegoexpress.entity;

public class ZegoBroadcastMessageInfo {
    public String message;
}
