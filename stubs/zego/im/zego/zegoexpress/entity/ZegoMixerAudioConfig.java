// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: audio format of a mixer task's output.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;

public class ZegoMixerAudioConfig {
    public int bitrate;
    public ZegoAudioCodecID codecID = ZegoAudioCodecID.LOW3;
    public ZegoAudioChannel channel = ZegoAudioChannel.STEREO;
}
