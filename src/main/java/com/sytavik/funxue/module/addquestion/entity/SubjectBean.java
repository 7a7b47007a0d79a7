/*
 * Holds one selectable item: an int image value, a name, and a boxed selection flag initialized to
 * false, so getSelected() returns false rather than null until setSelected is called.
 */
package com.sytavik.funxue.module.addquestion.entity;

public class SubjectBean {
    private int mImg;
    private String mName;
    private Boolean mIsSelected = false;

    public Boolean getSelected() {
        return mIsSelected;
    }

    public void setSelected(Boolean selected) {
        mIsSelected = selected;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getImg() {
        return mImg;
    }

    public void setImg(int img) {
        mImg = img;
    }
}
