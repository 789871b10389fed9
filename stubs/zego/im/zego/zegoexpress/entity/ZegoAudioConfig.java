// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: audio encoding of a publish channel.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;

public class ZegoAudioConfig {
    public ZegoAudioCodecID codecID = ZegoAudioCodecID.LOW3;
    public ZegoAudioChannel channel = ZegoAudioChannel.STEREO;

    /** HIGH_QUALITY, the one preset the tree uses, is the defaults above. */
    public ZegoAudioConfig(ZegoAudioConfigPreset preset) {
    }
}
