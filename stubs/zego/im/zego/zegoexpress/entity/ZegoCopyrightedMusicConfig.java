// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the user of the copyrighted
// music service.
package im.zego.zegoexpress.entity;

public class ZegoCopyrightedMusicConfig {
    public ZegoUser user;
}
