/*
 * One page of the wrong-question list: total_page as an int, the current page number p as text,
 * and that page's questions.
 */
package com.sytavik.funxue.module.problem.entity;

import java.util.List;

/**
 * 错题列表的一页：p 为页码文本（"1" 为第一页），list 可能为 null。
 */
public class QuestionListEntity {
    /**
     * An instance whose total_page is never set reads as 0.
     */
    private int total_page;
    private String p;
    private List<QuestionEntity> list;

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

    public List<QuestionEntity> getList() {
        return list;
    }

    public void setList(List<QuestionEntity> list) {
        this.list = list;
    }
}
