// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a type the tree names only; the stand-in never reports it.
package im.zego.zegoexpress.constants;

public enum ZegoDeviceType {
}
