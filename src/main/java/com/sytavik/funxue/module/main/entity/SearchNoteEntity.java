/*
 * Gson model of a note page found by search: the page id as text and the page image URL, read from
 * the key "image" rather than img_url.
 */
package com.sytavik.funxue.module.main.entity;

/**
 * 搜索到的笔记页：页 id 和页面图片。
 */
public class SearchNoteEntity {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
