/*
 * Builds the stream report body. The room id is fixed when the object is built and the input list
 * is set afterwards. The JSONField names on the getters give the snake_case keys that fastjson
 * writes.
 */
package com.mellavio.plugin.songroom.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Body of /ktv_room/notify/stream_video, written by fastjson through the getters:
 * {"room_id":..,"input":[{"stream_id":..,"type":0 audio|1 video}]}.
 */
public class VideoStreamReportRequestBean {

    private final String roomId;
    /**
     * Stays null until setInput is called; by default fastjson leaves null fields out of the text.
     */
    private List<InputBean> input;

    public VideoStreamReportRequestBean(String roomId) {
        this.roomId = roomId;
    }

    @JSONField(name = "room_id")
    public String getRoomId() {
        return roomId;
    }

    public List<InputBean> getInput() {
        return input;
    }

    public void setInput(List<InputBean> input) {
        this.input = input;
    }

    public static class InputBean {
        private final String streamId;
        private final int type;

        public InputBean(String streamId, int type) {
            this.streamId = streamId;
            this.type = type;
        }

        @JSONField(name = "stream_id")
        public String getStreamId() {
            return streamId;
        }

        /**
         * Written under the plain key type, since this getter has no JSONField name.
         */
        public int getType() {
            return type;
        }
    }
}
