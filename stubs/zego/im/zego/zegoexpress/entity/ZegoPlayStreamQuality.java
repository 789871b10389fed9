// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: quality of a played stream (times in ms, loss 0..1, bytes).
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPlayStreamQuality {
    public ZegoStreamQualityLevel level;
    public int rtt;
    public double packetLostRate;
    public int peerToPeerDelay;
    public double peerToPeerPacketLostRate;
    public int delay;
    public double totalRecvBytes;
    public double audioBreakRate;
}
