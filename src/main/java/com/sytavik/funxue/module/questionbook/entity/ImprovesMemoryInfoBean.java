/*
 * Holds two text values, a review total and a cost time; both are Strings that start null, so
 * callers parse them before any arithmetic.
 */
package com.sytavik.funxue.module.questionbook.entity;

public class ImprovesMemoryInfoBean {

    private String review_total;
    private String cost_time;

    public String getReview_total() {
        return review_total;
    }

    public void setReview_total(String review_total) {
        this.review_total = review_total;
    }

    public String getCost_time() {
        return cost_time;
    }

    public void setCost_time(String cost_time) {
        this.cost_time = cost_time;
    }
}
