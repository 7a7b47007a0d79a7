/*
 * Holds one question of a print record as plain fields: id, title, img_url, misexplain_img and
 * positive_solution as strings, plus the int flags annotation and result.
 */
package com.sytavik.funxue.module.print.entity;

/**
 * 打印记录中的一道题。annotation 0 为未批改；result 0 错，1 对。
 */
public class PrintQuestionBean {
    private String id;
    private String title;
    private String img_url;
    private String misexplain_img;
    private String positive_solution;
    /**
     * An instance whose annotation is never set reads as 0, which is the unmarked state.
     */
    private int annotation;
    /**
     * This also defaults to 0, which reads as wrong, so check annotation before relying on it.
     */
    private int result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getMisexplain_img() {
        return misexplain_img;
    }

    public void setMisexplain_img(String misexplain_img) {
        this.misexplain_img = misexplain_img;
    }

    public String getPositive_solution() {
        return positive_solution;
    }

    public void setPositive_solution(String positive_solution) {
        this.positive_solution = positive_solution;
    }

    public int getAnnotation() {
        return annotation;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
