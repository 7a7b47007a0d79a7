/*
 * Holds one selectable entry: an int image value, a name and a selection flag.
 */
package com.sytavik.funxue.module.camera.entity;

public class SubjectBean {
    private int mImg;
    private String mName;
    /**
     * Boxed, so setSelected(null) is accepted and getSelected then returns null; unboxing that
     * result throws NullPointerException.
     */
    private Boolean mIsSelected = false;

    public Boolean getSelected() {
        return this.mIsSelected;
    }

    public void setSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getImg() {
        return this.mImg;
    }

    public void setImg(int mImg) {
        this.mImg = mImg;
    }
}
