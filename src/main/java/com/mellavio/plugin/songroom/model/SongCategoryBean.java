/*
 * Holds a category name and id as Strings; each setter returns this so calls chain, e.g. new
 * SongCategoryBean().setCategoryName("Pop").setCategoryId("3").
 */
package com.mellavio.plugin.songroom.model;

public class SongCategoryBean {

    private String categoryName;
    private String categoryId;

    public String getCategoryName() {
        return categoryName;
    }

    public SongCategoryBean setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public SongCategoryBean setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
