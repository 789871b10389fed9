// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: network time (ms since the epoch).
package im.zego.zegoexpress.entity;

public class ZegoNetworkTimeInfo {
    public long timestamp;
}
