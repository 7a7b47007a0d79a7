/*
 * Holds two int counters, crashnum and reviewnum, each 0 until set; the setters accept any int,
 * negatives included.
 */
package com.sytavik.funxue.module.main.entity;

public class BadgeEntity {
    private int crashnum;
    private int reviewnum;

    public int getReviewnum() {
        return this.reviewnum;
    }

    public void setReviewnum(int reviewnum) {
        this.reviewnum = reviewnum;
    }

    public int getCrashnum() {
        return this.crashnum;
    }

    public void setCrashnum(int crashnum) {
        this.crashnum = crashnum;
    }
}
