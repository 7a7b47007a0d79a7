/*
 * Carries the result of an identify request as plain data: a list of per-item results plus
 * separate string lists for source, tag and question type. The outer bean and its nested
 * ResultBean only store and return references, with no checks or copying, so every list and field
 * is null until a setter runs. Both implement Serializable, so an instance can be written whole to
 * an object stream, and each ResultBean in the subject list is serialized along with it.
 */
package com.sytavik.funxue.module.camera.entity;

import java.io.Serializable;
import java.util.List;

public class IdentifyResultsBean implements Serializable {
    /**
     * Fixed at 1, so serialized data stays readable across builds while the outer class's shape
     * stays compatible; changing the value makes older data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    /**
     * Unlike the other three lists, this one holds structured ResultBean items rather than
     * strings.
     */
    private List<ResultBean> subject;
    private List<String> source;
    private List<String> tag;
    private List<String> question_type;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<ResultBean> getSubject() {
        return this.subject;
    }

    public void setSubject(List<ResultBean> subject) {
        this.subject = subject;
    }

    public List<String> getSource() {
        return this.source;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public List<String> getTag() {
        return this.tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getQuestion_type() {
        return this.question_type;
    }

    public void setQuestion_type(List<String> question_type) {
        this.question_type = question_type;
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class structure; adding,
     * removing or retyping a field changes that value and stops earlier serialized data from
     * loading.
     */
    public static class ResultBean implements Serializable {
        /**
         * Stays 0 until setErrorcode is called, since int fields default to 0; the string fields
         * below default to null instead.
         */
        private int errorcode;
        private String img_url;
        private String importance_degree;
        private String kpoint_name;
        private String misexplain_img;
        private String msg;
        private String positive_solution;
        private String qsource_name;
        private String qtype_name;
        private String remark_img;
        private String subject_name;
        private String tag;
        private String title;
        private String topicdesc;

        public String getImg_url() {
            return this.img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTopicdesc() {
            return this.topicdesc;
        }

        public void setTopicdesc(String topicdesc) {
            this.topicdesc = topicdesc;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPositive_solution() {
            return this.positive_solution;
        }

        public void setPositive_solution(String positive_solution) {
            this.positive_solution = positive_solution;
        }

        public String getQsource_name() {
            return this.qsource_name;
        }

        public String getQtype_name() {
            return this.qtype_name;
        }

        public void setQtype_name(String qtype_name) {
            this.qtype_name = qtype_name;
        }

        public void setQsource_name(String qsource_name) {
            this.qsource_name = qsource_name;
        }

        public String getSubject_name() {
            return this.subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getKpoint_name() {
            return this.kpoint_name;
        }

        public void setKpoint_name(String kpoint_name) {
            this.kpoint_name = kpoint_name;
        }

        public String getMisexplain_img() {
            return this.misexplain_img;
        }

        public void setMisexplain_img(String misexplain_img) {
            this.misexplain_img = misexplain_img;
        }

        public String getRemark_img() {
            return this.remark_img;
        }

        public void setRemark_img(String remark_img) {
            this.remark_img = remark_img;
        }

        public int getErrorcode() {
            return this.errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public String getMsg() {
            return this.msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getImportance_degree() {
            return this.importance_degree;
        }

        public void setImportance_degree(String importance_degree) {
            this.importance_degree = importance_degree;
        }

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
