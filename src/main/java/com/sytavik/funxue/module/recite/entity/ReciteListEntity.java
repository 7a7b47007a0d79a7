/*
 * Holds one page of recite results: the total page count, the page number as text, and the items
 * on that page, each a Recite. Recite is Serializable so a whole item can be put into an Intent,
 * and ReciteDetailEntity reuses all of its fields by extending it.
 */
package com.sytavik.funxue.module.recite.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 背诵列表的一页：p 为页码文本（"1" 为第一页）。
 */
public class ReciteListEntity {
    /**
     * total_page is a number but p is text, so comparing the current page with the page count
     * needs p parsed first.
     */
    private int total_page;
    private String p;
    /**
     * No list is created by default, so this stays null until setList is called.
     */
    private List<Recite> list;

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<Recite> getList() {
        return list;
    }

    public void setList(List<Recite> list) {
        this.list = list;
    }

    /**
     * 一条背诵：图片和遮挡框。coordinate 是 PointEntity 的 JSON 数组（引号可能写成 &amp;quot;），可为 null；
     * importance_degree 为整数文本。page 和 selected 只在客户端使用。编辑时放进 Intent 传递。
     */
    public static class Recite implements Serializable {
        private String id;
        private String img_url;
        private String subject_name;
        /**
         * Kept as text even though it holds an integer, so callers convert it themselves before
         * comparing or sorting.
         */
        private String importance_degree;
        /**
         * Stored raw exactly as received; callers must handle null and unescape it before reading
         * any PointEntity values.
         */
        private String coordinate;
        private String tag;
        private String qsource_name;
        /** 所在的页码 */
        private String page;
        /**
         * Starts as false rather than null, but setSelected accepts null, after which getSelected
         * returns null and unboxing it would throw.
         */
        private Boolean selected = false;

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

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getImportance_degree() {
            return importance_degree;
        }

        public void setImportance_degree(String importance_degree) {
            this.importance_degree = importance_degree;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getQsource_name() {
            return qsource_name;
        }

        public void setQsource_name(String qsource_name) {
            this.qsource_name = qsource_name;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }
}
