// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: one network speed test measurement (times in ms, loss 0..1).
package im.zego.zegoexpress.entity;

public class ZegoNetworkSpeedTestQuality {
    public int connectCost;
    public int rtt;
    public double packetLostRate;
}
