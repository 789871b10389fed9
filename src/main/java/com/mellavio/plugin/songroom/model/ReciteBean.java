/*
 * Maps a recitation detail reply. code and msg carry the status, and data holds the work
 * (MusicBean), its accompaniment list and an optional recommended lead reading. Every nested class
 * implements Serializable because the objects travel by Java serialization as an Intent extra.
 * Serialization throws NotSerializableException on the first non-serializable object it reaches,
 * so any new field type must be serializable too. The accompaniment entries also hold two flags
 * for the picker.
 */
package com.mellavio.plugin.songroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recitation with its text, accompaniments and lead reading, from api/music/findElocnteById
 * (fastjson). Serializable, because an accompaniment travels between screens as an Intent extra.
 */
public class ReciteBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must be serializable as well, because serializing a ReciteBean walks into data, its lists
     * and the lead item.
     */
    public static class DataBean implements Serializable {
        private MusicBean music;
        private List<AccompanysBean> accompanys;
        /**
         * The recommended lead reading; null when there is none.
         */
        private LeadList.LeadItemBean superdemo;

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

        public LeadList.LeadItemBean getSuperdemo() {
            return superdemo;
        }

        public void setSuperdemo(LeadList.LeadItemBean superdemo) {
            this.superdemo = superdemo;
        }

        /**
         * content must be parsed a second time to get the lines. For example, {"content":["line
         * one","line two"]} yields two lines.
         */
        public static class MusicBean implements Serializable {
            private String title;
            private String singer;
            /**
             * JSON text {"content":[lines]}.
             */
            private String content;
            private String cover;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSinger() {
                return singer;
            }

            public void setSinger(String singer) {
                this.singer = singer;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }

        /**
         * The object that travels as an extra. Its fields, including select and headerMusic,
         * arrive in the other screen with the values they had when it was sent.
         */
        public static class AccompanysBean implements Serializable {
            private int id;
            private String title;
            private String accompanyUrl;
            private int drawingCount;
            /**
             * Client state of the accompaniment picker: chosen, and playing as the header item.
             */
            private boolean select;
            /**
             * Reads false after parsing, like select, until the picker sets it.
             */
            private boolean headerMusic;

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

            public String getAccompanyUrl() {
                return accompanyUrl;
            }

            public void setAccompanyUrl(String accompanyUrl) {
                this.accompanyUrl = accompanyUrl;
            }

            public int getDrawingCount() {
                return drawingCount;
            }

            public void setDrawingCount(int drawingCount) {
                this.drawingCount = drawingCount;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Nothing in this class links select to headerMusic, so callers must keep the two
             * flags consistent.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }

            public boolean isHeaderMusic() {
                return headerMusic;
            }

            public void setHeaderMusic(boolean headerMusic) {
                this.headerMusic = headerMusic;
            }
        }
    }
}
