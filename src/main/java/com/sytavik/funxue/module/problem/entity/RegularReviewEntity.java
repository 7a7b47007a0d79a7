/*
 * Carries review statistics: total and mastery_degree as text, review_total as an int, the ids of
 * questions due for review, and a list of points. Each ReviewInfoBean holds one point with both
 * its label x and its value y as strings, so y must be parsed before plotting.
 */
package com.sytavik.funxue.module.problem.entity;

import java.util.List;

/**
 * 定期复习统计：错题总数、已掌握数、今日待复习数和题目 id，以及按周的复习次数（x 周标签，y 次数文本）。
 */
public class RegularReviewEntity {
    private String total;
    private String mastery_degree;
    /**
     * Unlike total, this is an int and reads as 0 if never set.
     */
    private int review_total;
    /**
     * Null until set. The getter returns the list itself, so changes made by callers show in this
     * object.
     */
    private List<String> ids;
    private List<ReviewInfoBean> review_info;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMastery_degree() {
        return mastery_degree;
    }

    public void setMastery_degree(String mastery_degree) {
        this.mastery_degree = mastery_degree;
    }

    public int getReview_total() {
        return review_total;
    }

    public void setReview_total(int review_total) {
        this.review_total = review_total;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<ReviewInfoBean> getReview_info() {
        return review_info;
    }

    public void setReview_info(List<ReviewInfoBean> review_info) {
        this.review_info = review_info;
    }

    public static class ReviewInfoBean {
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }
    }
}
