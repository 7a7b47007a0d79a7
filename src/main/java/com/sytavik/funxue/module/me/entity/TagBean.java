/*
 * Holds one id and one display name as strings, read and written through plain getters and setters
 * with no checks.
 */
package com.sytavik.funxue.module.me.entity;

/**
 * 标签、来源或题型的一项。
 */
public class TagBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
