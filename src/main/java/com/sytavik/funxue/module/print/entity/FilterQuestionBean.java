/*
 * Carries the filter choices for picking questions to print: a list of subjects, each with its own
 * knowledge points, and flat string lists of importance levels, tags and sources. The four
 * top-level lists stay null until they are set, while each subject's knowledge point list starts
 * out empty.
 */
package com.sytavik.funxue.module.print.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件：学科及其知识点、重要程度、标签、来源。列表是可变的，调用方会在开头插入“全部”。
 */
public class FilterQuestionBean {
    /**
     * This is null until set and has no empty default, unlike knowledge_point, so a caller that
     * inserts at the front needs the list to be set already.
     */
    private List<SubjectBean> subject;
    private List<String> importance_degree;
    private List<String> tag;
    private List<String> source;

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public void setSubject(List<SubjectBean> subject) {
        this.subject = subject;
    }

    public List<String> getImportance_degree() {
        return importance_degree;
    }

    public void setImportance_degree(List<String> importance_degree) {
        this.importance_degree = importance_degree;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getSource() {
        return source;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public static class SubjectBean {
        private String subject_name;
        /** 客户端新建的“全部”学科没有知识点，默认空列表 */
        private List<String> knowledge_point = new ArrayList<>();

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public List<String> getKnowledge_point() {
            return knowledge_point;
        }

        /**
         * Passing null here replaces the empty default, so the non-null guarantee lasts only until
         * a setter call.
         */
        public void setKnowledge_point(List<String> knowledge_point) {
            this.knowledge_point = knowledge_point;
        }
    }
}
