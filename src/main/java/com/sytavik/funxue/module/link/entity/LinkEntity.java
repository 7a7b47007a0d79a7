/*
 * Gson model of one linkable item, either a note page or a recite entry, holding an id as text and
 * a thumbnail URL.
 */
package com.sytavik.funxue.module.link.entity;

/**
 * 关联的一项（笔记页或背诵）：id 和缩略图地址。
 */
public class LinkEntity {
    private String id;
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
