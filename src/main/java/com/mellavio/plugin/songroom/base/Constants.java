package com.mellavio.plugin.songroom.base;

public class Constants {

    /**
     * Room operations. value() is the "type" that /ktv_room/set_status takes for the operation; CLOSE_ROOM and
     * GET_ONSTAGE_USERS are never sent with set_status.
     */
    public enum OperationType {
        MIC(1),
        OFF_STAGE(2),
        ON_STAGE(3),
        NEXT_SONG(6),
        CLOSE_ROOM(10),
        GET_ONSTAGE_USERS(11);

        private final int value;

        OperationType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
