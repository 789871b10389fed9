/*
 * Gson model of the /song/infos data: a list of song records that Gson fills by reflection from
 * the SerializedName keys. The class offers getters only, so callers read the records as parsed.
 */
package com.mellavio.plugin.songroom.model.ktv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data of the catalogue request /song/infos, read with Gson.
 */
public class SongInfoInfo {

    /**
     * Null when the data has no songs key, since Gson leaves fields with no matching key at their
     * defaults.
     */
    @SerializedName("songs")
    private List<SongsDTO> songs;

    public List<SongsDTO> getSongs() {
        return songs;
    }

    /**
     * Static nested class, so Gson can build it without an enclosing SongInfoInfo instance.
     */
    public static class SongsDTO {
        /**
         * Gson binds by these key strings, not by field names. Renaming a Java field keeps
         * binding, but changing a SerializedName value breaks it.
         */
        @SerializedName("song_id")
        private String songId;
        @SerializedName("song_name")
        private String songName;
        @SerializedName("singer_name")
        private String singerName;
        @SerializedName("album_id")
        private String albumId;
        @SerializedName("album_name")
        private String albumName;
        /**
         * Three sizes of the same album cover follow; each is null when the catalogue omits its
         * key.
         */
        @SerializedName("album_img")
        private String albumImg;
        @SerializedName("album_img_medium")
        private String albumImgMedium;
        @SerializedName("album_img_mini")
        private String albumImgMini;
        /**
         * In ms; 0 when not sent.
         */
        @SerializedName("duration")
        private long duration;

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getAlbumImg() {
            return albumImg;
        }

        public String getAlbumImgMedium() {
            return albumImgMedium;
        }

        public String getAlbumImgMini() {
            return albumImgMini;
        }

        public long getDuration() {
            return duration;
        }
    }
}
