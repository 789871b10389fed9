package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongCategoryListBean {

    /**
     * total arrives as a String, so a numeric count must be parsed by the caller; nothing here
     * ties it to songsList.size().
     */
    @SerializedName("total")
    private String total;
    /**
     * The Java name differs from the JSON key "songs": renaming the field is harmless while the
     * annotation stays, but changing the annotation's key stops the list from being filled; the
     * field is null when the key is absent.
     */
    @SerializedName("songs")
    private List<SongListDTO> songsList;

    public String getTotal() {
        return total;
    }

    public List<SongListDTO> getSongsList() {
        return songsList;
    }

    /**
     * Static nested, so Gson can create instances without an enclosing SongCategoryListBean.
     */
    public static class SongListDTO {
        @SerializedName("singer_id")
        private String singerId;
        @SerializedName("singer_name")
        private String singerName;
        @SerializedName("album_id")
        private String albumId;
        @SerializedName("album_name")
        private String albumName;
        @SerializedName("song_id")
        private String songId;
        @SerializedName("song_name")
        private String songName;
        /**
         * An int rather than a boolean; Gson reads a JSON number or numeric string here, and a
         * JSON true or false fails to parse into it.
         */
        @SerializedName("has_accompany")
        private int hasAccompany;

        @SerializedName("singer_img")
        private String singerImg;
        @SerializedName("album_img")
        private String albumImg;
        @SerializedName("album_img_small")
        private String albumImgSmall;

        @SerializedName("copyright")
        private Copyright copyright;



        public String getSingerImg() {
            return singerImg;
        }

        public void setSingerImg(String singerImg) {
            this.singerImg = singerImg;
        }

        public String getAlbumImg() {
            return albumImg;
        }

        public void setAlbumImg(String albumImg) {
            this.albumImg = albumImg;
        }

        public String getAlbumImgSmall() {
            return albumImgSmall;
        }

        public void setAlbumImgSmall(String albumImgSmall) {
            this.albumImgSmall = albumImgSmall;
        }

        public int getHasAccompany() {
            return hasAccompany;
        }

        public void setHasAccompany(int hasAccompany) {
            this.hasAccompany = hasAccompany;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getSingerId() {
            return singerId;
        }

        public void setSingerId(String singerId) {
            this.singerId = singerId;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public Copyright getCopyright() {
            return copyright;
        }

        public void setCopyright(Copyright copyright) {
            this.copyright = copyright;
        }
    }

    /**
     * Also static so Gson can build it directly; its two int fields default to 0 when their keys
     * are missing.
     */
    public static class Copyright {

        @SerializedName("ciqu")
        private int ciqu;
        @SerializedName("luyin")
        private int luyin;

        public int getCiqu() {
            return ciqu;
        }

        public void setCiqu(int ciqu) {
            this.ciqu = ciqu;
        }

        public int getLuyin() {
            return luyin;
        }

        public void setLuyin(int luyin) {
            this.luyin = luyin;
        }
    }
}
