// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: source of a channel's custom audio.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioSourceType;

public class ZegoCustomAudioConfig {
    public ZegoAudioSourceType sourceType;
}
