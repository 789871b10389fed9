// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: quality of a published stream (times in ms, loss 0..1, bytes).
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level;
    public int rtt;
    public double packetLostRate;
    public double totalSendBytes;
    public double audioSendBytes;
}
