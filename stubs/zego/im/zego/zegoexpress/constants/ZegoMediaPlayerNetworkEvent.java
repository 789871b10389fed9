// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: media player network events.
// The stand-in plays files only, so none is ever raised.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerNetworkEvent {
}
