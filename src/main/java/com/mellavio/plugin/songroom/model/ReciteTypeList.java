/*
 * Maps one page of a category's recitations. data lists the entries, each with the id, title,
 * singer, lyrics as JSON text and drawingCount from the reply. Each entry also has a select flag
 * for items that are already ordered. fastjson fills the entries through their setters, and select
 * reads false after parsing until list code sets it.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

/**
 * One page of recitations of a category from /api/v2/music/musics (fastjson).
 */
public class ReciteTypeList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * content has the same format as ReciteBean.MusicBean.content and must be parsed again to get
     * the lines.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String singer;
        /**
         * JSON text {"content":[lines]}.
         */
        private String content;
        private int drawingCount;
        /**
         * Client state: the recitation is already ordered.
         */
        private boolean select;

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
         * Changes only this object, and nothing here sends it to the server.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
