/*
 * Pairs a stream from the Zego Express SDK with the extra info its JSON extraInfo string carries.
 * generateStreamExtraInfo builds a StreamExtraInfo from caller flags, and the StreamInfo
 * constructor rebuilds one by parsing that string with fastjson. Type, identity and role are small
 * integer codes named by the constants.
 */
package com.mellavio.plugin.songroom.model.ktv;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.zego.zegoexpress.entity.ZegoStream;

public class StreamInfo {
    public ZegoStream zegoStream;
    public StreamExtraInfo streamExtraInfo;

    public StreamInfo(ZegoStream stream) {
        this.zegoStream = stream;
        // Null or empty extraInfo leaves streamExtraInfo null, so callers must null-check it; text
        // that is not valid JSON makes fastjson throw, and a null stream throws before any
        // parsing.
        this.streamExtraInfo = TextUtils.isEmpty(stream.extraInfo) ? null : JSON.parseObject(stream.extraInfo, StreamExtraInfo.class);
    }

    @Override
    public String toString() {
        return "StreamInfo{" +
            "streamId=" + zegoStream.streamID +
            ", streamExtraInfo=" + streamExtraInfo +
            '}';
    }

    public static class StreamExtraInfo {

        public static final int AUDIO_STREAM = 0;
        public static final int VIDEO_STREAM = 1;

        public static final int STREAM_IDENTITY_HOME_OWNER = 0;
        public static final int STREAM_IDENTITY_HOST = 1;
        public static final int STREAM_IDENTITY_USER = 2;

        public static final int STREAM_ROLE_AUDIENCE = 0;
        public static final int STREAM_ROLE_SINGER = 1;

        /**
         * type holds AUDIO_STREAM or VIDEO_STREAM; identity and role hold the STREAM_IDENTITY_ and
         * STREAM_ROLE_ codes.
         */
        private int type;
        private int identity;
        private int role;

        /**
         * Private, so other code builds instances with generateStreamExtraInfo; the JSON parse in
         * StreamInfo also produces them.
         */
        private StreamExtraInfo(){

        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public static StreamExtraInfo generateStreamExtraInfo(boolean isVideoStream, int userCategory, boolean singerIdentity){
            StreamExtraInfo extraInfo = new StreamExtraInfo();
            extraInfo.setType(isVideoStream ? VIDEO_STREAM:AUDIO_STREAM);
            // userCategory 3 maps to home owner (0), 4 to host (1) and any other value to user
            // (2); for example (true, 4, false) gives type 1, identity 1, role 0.
            extraInfo.setIdentity(userCategory ==3 ? STREAM_IDENTITY_HOME_OWNER : ( userCategory ==4 ? STREAM_IDENTITY_HOST : STREAM_IDENTITY_USER));
            extraInfo.setRole(singerIdentity ? STREAM_ROLE_SINGER : STREAM_ROLE_AUDIENCE);
            return extraInfo;
        }

        @Override
        public String toString() {
            return "StreamExtraInfo{" +
                "type=" + type +
                ", identity=" + identity +
                '}';
        }
    }
}
