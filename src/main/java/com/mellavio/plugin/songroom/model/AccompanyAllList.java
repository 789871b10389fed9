/*
 * Maps one page of accompaniments. data lists the entries, each carrying the reply fields plus two
 * fields, itemType and musicPlay, that hold list state between bindings. fastjson binds through
 * the setters, so the setter names must match the reply's keys. AccompanyListBean inherits this
 * shape for the library page.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

/**
 * One page of accompaniments from /api/v2/music/findDynamicAccompanys (fastjson).
 */
public class AccompanyAllList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One accompaniment: id, title, file URL and drawingCount as sent. itemType and musicPlay
     * start at 0 and false when the reply leaves them out.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String accompanyUrl;
        private int drawingCount;
        /**
         * List state kept on the client: 0 not chosen, 1 chosen, 2 downloading.
         */
        private int itemType;
        private boolean musicPlay;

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

        public int getItemType() {
            return itemType;
        }

        /**
         * Uses the values 0, 1 and 2 as described on the field; other values have no meaning in
         * this class.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isMusicPlay() {
            return musicPlay;
        }

        public void setMusicPlay(boolean musicPlay) {
            this.musicPlay = musicPlay;
        }
    }
}
