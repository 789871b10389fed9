/*
 * Wraps the flower-count reply; data stays null when the reply has no data object, so readers
 * check it before calling getLastFlowers.
 */
package com.mellavio.plugin.songroom.model;

/**
 * Flowers the user may still give, from /api/v2/task/findTotalFlower (fastjson).
 */
public class FlowerCount {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * lastFlowers reads 0 when the key is absent.
     */
    public static class DataBean {
        private int lastFlowers;

        public int getLastFlowers() {
            return lastFlowers;
        }

        public void setLastFlowers(int lastFlowers) {
            this.lastFlowers = lastFlowers;
        }
    }
}
