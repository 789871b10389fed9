// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: video encoding of a publish channel.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;

/**
 * Holds capture and encode size, frame rate and bitrate, each first copied from the given preset.
 */
public class ZegoVideoConfig {
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;
    public int bitrate;

    public ZegoVideoConfig(ZegoVideoConfigPreset preset) {
        setCaptureResolution(preset.width, preset.height);
        setEncodeResolution(preset.width, preset.height);
        fps = preset.fps;
        bitrate = preset.bitrate;
    }

    public void setCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
