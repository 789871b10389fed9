// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: one network speed test measurement.
package im.zego.zegoexpress.entity;

public class ZegoNetworkSpeedTestQuality {
}
