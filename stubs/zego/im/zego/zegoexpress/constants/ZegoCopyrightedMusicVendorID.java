// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: music vendors of a song request.
package im.zego.zegoexpress.constants;

public enum ZegoCopyrightedMusicVendorID {
    ZEGO_COPYRIGHTED_MUSIC_VENDOR2
}
