/*
 * Gson model of an image upload response, reduced to a nested info object that carries the URL.
 */
package com.sytavik.funxue.module.me.entity;

/**
 * 图片上传结果：info.url 为图片的公开地址。
 */
public class AvatarBean {
    /**
     * Null if the response lacks info, so check it before calling getInfo().getUrl().
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * Only the URL is kept from the info object, and other keys are ignored.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
