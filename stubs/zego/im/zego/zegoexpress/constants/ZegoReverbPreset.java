// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: constants the tree uses.
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE, SOFT_ROOM, LARGE_ROOM, CONCERT_HALL, KTV, POPULAR, ROCK, RECORDING_STUDIO, VOCAL_CONCERT
}
