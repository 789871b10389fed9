package com.mellavio.plugin.songroom.base;

/**
 * Network quality levels. value() is the level the rooms average: the lower, the worse, so the smaller of two
 * values is the worse quality.
 */
public enum NetworkQuality {
    UNKNOWN(0),
    BAD(1),
    FINE(2),
    GRATE(3);

    private final int value;

    NetworkQuality(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static NetworkQuality getNetworkQuality(int value) {
        for (NetworkQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        return UNKNOWN;
    }
}
