// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves: resource types of a request:
// the original song, or the accompaniment (which also carries the original as audio track 1).
package im.zego.zegoexpress.constants;

public enum ZegoCopyrightedMusicResourceType {
    SONG(0), ACCOMPANIMENT(1);

    private final int value;

    ZegoCopyrightedMusicResourceType(int value) {
        this.value = value;
    }

    public static ZegoCopyrightedMusicResourceType getZegoCopyrightedMusicResourceType(int value) {
        for (ZegoCopyrightedMusicResourceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
