// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: format of the audio frames handed to the custom audio process handler.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;

public class ZegoAudioFrameParam {
    public ZegoAudioSampleRate sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
    public ZegoAudioChannel channel = ZegoAudioChannel.STEREO;
}
