// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: the channels a voice changer applies to.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerAudioChannel {
    ALL
}
