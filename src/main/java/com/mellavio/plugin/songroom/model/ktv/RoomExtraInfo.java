/*
 * Keeps a room state as a string of flag characters. RoomStateField edits them as a char array
 * whose first character is the video mix-stream flag, and setRoomStateField turns them back into
 * the public roomStateField string.
 */
package com.mellavio.plugin.songroom.model.ktv;

import android.text.TextUtils;

public class RoomExtraInfo {
    public static final String SEND_KEY = "roomExtraInfo";

    public static class RoomStateField {
        public char[] stateField = new char[]{'0'};

        /**
         * Null or empty input keeps the default {'0'}, so index 0 always exists; "10" reads as a
         * video mix stream.
         */
        public RoomStateField(String stateField) {
            if (!TextUtils.isEmpty(stateField)) {
                this.stateField = stateField.toCharArray();
            }
        }

        public boolean isVideoMixStream() {
            return stateField[0] == '1';
        }

        public void setMixStreamType(boolean isVideoMixStream) {
            // Changes only index 0, so later characters survive: "10" set to false prints "00".
            this.stateField[0] = isVideoMixStream ? '1' : '0';
        }

        @Override
        public String toString() {
            String state = "";
            for (int i = 0; i < stateField.length; i++) {
                state += String.valueOf(stateField[i]);
            }
            return state;
        }
    }

    public String roomStateField; //0 不使用混流 1 使用混流

    public void setRoomStateField(RoomStateField roomStateField) {
        // Stores the text as it is now; later edits to the same RoomStateField do not reach
        // roomStateField.
        this.roomStateField = roomStateField.toString();
    }
}
