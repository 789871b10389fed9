// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a stream published in a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
    public String extraInfo;
    public ZegoUser user;
}
