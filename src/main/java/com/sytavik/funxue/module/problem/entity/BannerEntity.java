/*
 * Pairs an image address with a link string. Both are plain fields with no checks or defaults.
 */
package com.sytavik.funxue.module.problem.entity;

/**
 * 广告位：图片地址和点击打开的链接。
 */
public class BannerEntity {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
