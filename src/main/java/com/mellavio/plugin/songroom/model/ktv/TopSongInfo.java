package com.mellavio.plugin.songroom.model.ktv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of songs from the catalogue (/search/song, /tag/song, /song/infos), read with Gson.
 */
public class TopSongInfo {

    @SerializedName("songs")
    private List<SongsDTO> songs;

    public List<SongsDTO> getSongs() {
        return songs;
    }

    public void setSongs(List<SongsDTO> songs) {
        this.songs = songs;
    }

    public static class SongsDTO {
        @SerializedName("song_id")
        private String songId;
        @SerializedName("song_name")
        private String songName;
        @SerializedName("singer_name")
        private String singerName;
        @SerializedName("album_img_small")
        private String albumImgSmall;
        /**
         * Null when the catalogue sends none and no channel was added to it.
         */
        @SerializedName("copyright")
        private CopyrightDTO copyright;
        /**
         * ZGKTVSongLoadState value of the download on this device; not part of the JSON.
         */
        private transient int loadState;

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getAlbumImgSmall() {
            return albumImgSmall;
        }

        public CopyrightDTO getCopyright() {
            return copyright;
        }

        public void setCopyright(CopyrightDTO copyright) {
            this.copyright = copyright;
        }

        public int getLoadState() {
            return loadState;
        }

        public void setLoadState(int loadState) {
            this.loadState = loadState;
        }
    }

    public static class CopyrightDTO {
        /**
         * The copyright channel; 0 is marked in the song list.
         */
        @SerializedName("channel")
        private int channel;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }
    }
}
