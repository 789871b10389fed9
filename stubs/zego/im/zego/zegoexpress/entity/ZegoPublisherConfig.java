// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: options of startPublishingStream.
package im.zego.zegoexpress.entity;

public class ZegoPublisherConfig {
    public String roomID;
    public int forceSynchronousNetworkTime;
}
