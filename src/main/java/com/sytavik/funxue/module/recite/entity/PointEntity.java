/*
 * Mutable holder for one box; every field starts at 0 until set, so an unset box has zero size at
 * the top-left corner.
 */
package com.sytavik.funxue.module.recite.entity;

/**
 * 背诵遮挡框：左上角位置和宽高，都是相对图片宽高的比例（0～1）。
 */
public class PointEntity {
    /**
     * x and y are the top-left corner, not the centre, so the right edge is at x + width.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
