// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: billing modes of a song request.
package im.zego.zegoexpress.constants;

public enum ZegoCopyrightedMusicBillingMode {
    COUNT
}
