/*
 * Wraps only the id of one question, with a plain getter and setter.
 */
package com.sytavik.funxue.module.print.entity;

/**
 * 智能组卷选出的一道题。
 */
public class SmartGroupBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
