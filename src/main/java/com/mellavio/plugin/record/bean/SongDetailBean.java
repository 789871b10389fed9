/*
 * A plain bean tree that mirrors the JSON: code at the top, data holding one music entry and a
 * list of accompanys, and each accompaniment holding its own music entry. Fastjson fills it
 * through the public no-argument constructors and setters of these static nested classes. Keys
 * missing from the response leave ints at 0 and references at null.
 */
package com.mellavio.plugin.record.bean;

import java.util.List;

/**
 * A song and its accompaniments from /api/music/findById (fastjson).
 */
public class SongDetailBean {

    /**
     * The status is only stored here; no code in this class checks it before data is read.
     */
    private int code;
    /**
     * This is null when the response carries no data object, so callers must check it before
     * calling getMusic.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private MusicBean music;
        /**
         * This is null when the key is absent; keep the field and accessor names in step with the
         * JSON key, because fastjson matches the key through them.
         */
        private List<AccompanysBean> accompanys;

        public MusicBean getMusic() {
            return music;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }

        public List<AccompanysBean> getAccompanys() {
            return accompanys;
        }

        public void setAccompanys(List<AccompanysBean> accompanys) {
            this.accompanys = accompanys;
        }
    }

    public static class AccompanysBean {
        private int id;
        /**
         * The song id in the copyrighted-music catalogue.
         */
        private String channelSongId;
        /**
         * Each accompaniment holds a separate MusicBean instance, which is not shared with
         * DataBean.music even when the ids match.
         */
        private MusicBean music;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getChannelSongId() {
            return channelSongId;
        }

        public void setChannelSongId(String channelSongId) {
            this.channelSongId = channelSongId;
        }

        public MusicBean getMusic() {
            return music;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }
    }

    public static class MusicBean {
        /**
         * The id is an int and defaults to 0 when missing, so 0 cannot be told apart from an
         * absent id.
         */
        private int id;
        private String title;
        private String cover;
        /**
         * Lyric address; empty when the song has none yet.
         */
        private String lrc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLrc() {
            return lrc;
        }

        public void setLrc(String lrc) {
            this.lrc = lrc;
        }
    }
}
