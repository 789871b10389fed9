// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: constants the tree uses.
package im.zego.zegoexpress.constants;

public enum ZegoAudioSourceType {
    MEDIA_PLAYER
}
