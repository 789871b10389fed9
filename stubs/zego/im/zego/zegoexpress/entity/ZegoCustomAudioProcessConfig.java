// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: format of custom audio processing.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;

public class ZegoCustomAudioProcessConfig {
    public ZegoAudioSampleRate sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
    public ZegoAudioChannel channel = ZegoAudioChannel.STEREO;
}
