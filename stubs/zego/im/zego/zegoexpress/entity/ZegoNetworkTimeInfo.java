// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: network time (ms since the epoch) and
// its largest deviation in ms (0: the stand-in's network time is this machine's clock).
package im.zego.zegoexpress.entity;

public class ZegoNetworkTimeInfo {
    public long timestamp;
    public int maxDeviation;
}
