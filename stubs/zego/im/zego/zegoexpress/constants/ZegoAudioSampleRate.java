// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: constants the tree uses.
package im.zego.zegoexpress.constants;

public enum ZegoAudioSampleRate {
    ZEGO_AUDIO_SAMPLE_RATE_44K(44100);

    private final int value;

    ZegoAudioSampleRate(int value) {
        this.value = value;
    }

    /** Samples per second. */
    public int value() {
        return value;
    }
}
