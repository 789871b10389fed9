// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: constants the tree uses.
package im.zego.zegoexpress.constants;

public enum ZegoAudioDataCallbackBitMask {
    CAPTURED, PLAYBACK;

    public int value() {
        return 1 << ordinal();
    }
}
