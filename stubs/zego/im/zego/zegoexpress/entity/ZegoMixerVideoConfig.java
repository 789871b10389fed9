// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: video format of a mixer task's output.
package im.zego.zegoexpress.entity;

public class ZegoMixerVideoConfig {
    public int width;
    public int height;
    public int fps;
    public int bitrate;

    public ZegoMixerVideoConfig(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
