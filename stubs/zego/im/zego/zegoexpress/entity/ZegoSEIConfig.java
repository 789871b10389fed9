// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: how SEI is packed.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoSEIType;

public class ZegoSEIConfig {
    public ZegoSEIType type = ZegoSEIType.ZEGO_DEFINED;
}
