/*
 * Holds one print record: its id, print_name, add_time and totalnum as strings, an int annotation
 * flag, and rightnum as text.
 */
package com.sytavik.funxue.module.print.entity;

/**
 * 打印记录。annotation 1 为已批改，此时 rightnum 为答对的题数文本。
 */
public class PrintRecordBean {
    private String id;
    private String print_name;
    private String add_time;
    private String totalnum;
    /**
     * Reads as 0 when never set, so only an explicit 1 marks the record as checked.
     */
    private int annotation;
    /**
     * This is text like totalnum, so both must be parsed before any score can be computed.
     */
    private String rightnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrint_name() {
        return print_name;
    }

    public void setPrint_name(String print_name) {
        this.print_name = print_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public int getAnnotation() {
        return annotation;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public String getRightnum() {
        return rightnum;
    }

    public void setRightnum(String rightnum) {
        this.rightnum = rightnum;
    }
}
