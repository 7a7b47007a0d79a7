/*
 * Gson model of one page of activity entries together with the total page count.
 */
package com.sytavik.funxue.module.classmate.entity;

import java.util.List;

/**
 * 同学动态的一页：p 为页码文本（"1" 为第一页）。
 */
public class TrendListEntity {
    private int total_page;
    /**
     * The page number is text while total_page is an int, so parse p before comparing. For
     * example, "3" with total_page 3 is the last page.
     */
    private String p;
    private List<TrendEntity> list;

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

    public List<TrendEntity> getList() {
        return list;
    }

    public void setList(List<TrendEntity> list) {
        this.list = list;
    }
}
