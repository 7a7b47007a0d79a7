/*
 * Summarises one subject with its name and four counts: a total plus point, mastery and review
 * numbers. The counts are ints that default to 0, so an unset count cannot be told apart from a
 * real zero, and nothing checks that they stay non-negative or within the total.
 */
package com.sytavik.funxue.module.questionbook.entity;

public class SubjectEntity {

    private String subject_name;
    private int total;
    private int point_number;
    private int mastery_number;
    private int review_number;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPoint_number() {
        return point_number;
    }

    public void setPoint_number(int point_number) {
        this.point_number = point_number;
    }

    public int getMastery_number() {
        return mastery_number;
    }

    public void setMastery_number(int mastery_number) {
        this.mastery_number = mastery_number;
    }

    public int getReview_number() {
        return review_number;
    }

    public void setReview_number(int review_number) {
        this.review_number = review_number;
    }
}
