/*
 * Describes one question in the wrong-question list. Every server field is kept as a string,
 * numbers included, and a client-side selected flag is added. Because review_number,
 * mastery_degree and importance_degree are text, they must be compared as strings or parsed first.
 */
package com.sytavik.funxue.module.problem.entity;

/**
 * 错题列表中的一道题。selected 只在客户端使用（打印选择），服务器不返回时为 false。
 */
public class QuestionEntity {
    private String id;
    private String subject_name;
    private String img_url;
    private String add_time;
    private String titledesc;
    /**
     * Kept as text like the other counts, so parse it before doing any arithmetic.
     */
    private String review_number;
    /** "0" 未掌握，其它为已掌握 */
    private String mastery_degree;
    /** 重要程度，数字文本 */
    private String importance_degree;
    /**
     * This is a Boolean object, not a primitive, so setSelected(null) is accepted and getSelected
     * then returns null. Unboxing that value would throw.
     */
    private Boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public String getReview_number() {
        return review_number;
    }

    public void setReview_number(String review_number) {
        this.review_number = review_number;
    }

    public String getMastery_degree() {
        return mastery_degree;
    }

    public void setMastery_degree(String mastery_degree) {
        this.mastery_degree = mastery_degree;
    }

    public String getImportance_degree() {
        return importance_degree;
    }

    public void setImportance_degree(String importance_degree) {
        this.importance_degree = importance_degree;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
