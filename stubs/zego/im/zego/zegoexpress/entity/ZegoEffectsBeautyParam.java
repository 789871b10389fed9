// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: beauty effect parameters (the stand-in camera has no picture to change).
package im.zego.zegoexpress.entity;

public class ZegoEffectsBeautyParam {
}
