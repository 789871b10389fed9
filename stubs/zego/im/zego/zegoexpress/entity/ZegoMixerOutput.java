// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the stream a mixer task publishes.
package im.zego.zegoexpress.entity;

public class ZegoMixerOutput {
    public String target;

    public ZegoMixerOutput(String target) {
        this.target = target;
    }
}
