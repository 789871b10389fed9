package com.mellavio.plugin.songroom.model.ktv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongCopyrightInfo {
    /**
     * copyright : [{"song_id":"1767176374673203202","right":1,"subright":{"song_lyric":1,"recording":1,"channel":60}}]
     */

    @SerializedName("copyright")
    private List<CopyrightDTO> copyright;

    public List<CopyrightDTO> getCopyright() {
        return copyright;
    }

    public void setCopyright(List<CopyrightDTO> copyright) {
        this.copyright = copyright;
    }

    /**
     * One entry per song; song_id is quoted in the sample, so it is kept as a String with its
     * digits exactly as sent.
     */
    public static class CopyrightDTO {
        /**
         * song_id : 1767176374673203202
         * right : 1
         * subright : {"song_lyric":1,"recording":1,"channel":60}
         */

        @SerializedName("song_id")
        private String songId;
        /**
         * An absent right key leaves 0, so 0 and a missing value look the same.
         */
        @SerializedName("right")
        private int  right;
        /**
         * Null when subright is absent, so check it before reading its codes.
         */
        @SerializedName("subright")
        private SubrightDTO  subright;

        public SubrightDTO  getSubright() {
            return subright;
        }

        public void setSubright(SubrightDTO  subright) {
            this.subright = subright;
        }

        public int  getRight() {
            return right;
        }

        public void setRight(int  right) {
            this.right = right;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        /**
         * Three integer codes read from song_lyric, recording and channel; each stays 0 when its
         * key is missing.
         */
        public static class SubrightDTO {
            /**
             * song_lyric : 1
             * recording : 1
             * channel : 60
             */

            @SerializedName("song_lyric")
            private int  songLyric;
            @SerializedName("recording")
            private int  recording;
            @SerializedName("channel")
            private int  channel;

            public int  getSongLyric() {
                return songLyric;
            }

            public void setSongLyric(int  songLyric) {
                this.songLyric = songLyric;
            }

            public int  getRecording() {
                return recording;
            }

            public void setRecording(int  recording) {
                this.recording = recording;
            }

            public int  getChannel() {
                return channel;
            }

            public void setChannel(int  channel) {
                this.channel = channel;
            }
        }
    }
}
