// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: it
// receives the audio frames of the capture thread (16-bit little-endian PCM, 20 ms each).
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import java.nio.ByteBuffer;

public abstract class IZegoCustomAudioProcessHandler {
    /** Captured (microphone) audio; changes made to data are kept. */
    public void onProcessCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
    }

    public void onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
    }

    /** What is played out: the media players' output. */
    public void onProcessPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
    }

    /** The media players' output aligned with the captured frame, after enableAlignedAudioAuxData. */
    public void onAlignedAudioAuxData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
    }
}
