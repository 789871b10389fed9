// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: a song request.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoCopyrightedMusicBillingMode;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicVendorID;

public class ZegoCopyrightedMusicRequestConfig {
    public String songID;
    public ZegoCopyrightedMusicBillingMode mode;
    public ZegoCopyrightedMusicVendorID vendorID;
}
