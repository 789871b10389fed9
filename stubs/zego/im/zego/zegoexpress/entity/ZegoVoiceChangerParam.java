// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: voice changer settings of a
// media player (pitch in semitones).
package im.zego.zegoexpress.entity;

public class ZegoVoiceChangerParam {
    public float pitch;
}
