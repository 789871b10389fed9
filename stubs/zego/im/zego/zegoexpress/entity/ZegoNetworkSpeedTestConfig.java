// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: what startNetworkSpeedTest measures.
package im.zego.zegoexpress.entity;

public class ZegoNetworkSpeedTestConfig {
    public boolean testUplink;
    public int expectedUplinkBitrate;
}
