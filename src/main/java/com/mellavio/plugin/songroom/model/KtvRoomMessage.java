/*
 * Carries one room command as an int cmd plus a data payload; the eleven constants 7000 to 7010
 * are cmd codes, but nothing here ties cmd to them.
 */
package com.mellavio.plugin.songroom.model;

public class KtvRoomMessage {
    public static final int MESSAGE_INVITE_HOST = 7000;
    public static final int MESSAGE_INFO = 7001;
    public static final int MESSAGE_IN_ROOM = 7002;
    public static final int MESSAGE_INVITE_ON_STATE = 7003;
    public static final int MESSAGE_INVITE_HOST_DELETE = 7004;
    public static final int MESSAGE_INVITE_CONTROL_WHEAT_ALL = 7005;
    public static final int MESSAGE_INVITE_HOST_CHANGE = 7006;
    public static final int MESSAGE_DELETE_OTHER_SONG = 7007;
    public static final int MESSAGE_SHOW_SONG_FRACTION = 7008;
    public static final int MESSAGE_CHANGE_ACCOMPANIMENT_VOLUME = 7009;
    public static final int MESSAGE_CHANGE_MIC = 7010;

    public MessageInfo data;
    public int cmd;

    /**
     * The constructor sets only cmd and accepts any int, even one outside 7000–7010; data stays
     * null until a caller assigns it.
     */
    public KtvRoomMessage(int cmd) {
        this.cmd = cmd;
    }
}
