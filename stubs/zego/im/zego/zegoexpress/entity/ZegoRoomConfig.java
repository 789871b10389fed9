// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: options of loginRoom (maxMemberCount 0 means no limit).
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public int maxMemberCount;
    public boolean isUserStatusNotify;
}
