// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: constants the tree uses.
package im.zego.zegoexpress.constants;

public enum ZegoVideoConfigPreset {
    PRESET_360P(360, 640, 15, 600);

    public final int width;
    public final int height;
    public final int fps;
    public final int bitrate;

    ZegoVideoConfigPreset(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
