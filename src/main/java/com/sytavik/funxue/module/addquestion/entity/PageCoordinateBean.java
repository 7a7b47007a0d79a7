/*
 * JSON model of one book page's question regions: the page size, plus a subject, an answer and a
 * remark rectangle for each question, all in page pixels. Every field has a setter, so edited
 * rectangles can be set back on the same object before it is serialised as a whole.
 */
package com.sytavik.funxue.module.addquestion.entity;

import java.util.List;

/**
 * 书本页面上各题的区域：页面宽高，以及每道题的题目、答案、备注三个矩形（页面像素）。
 * 编辑后的区域写回这个对象再整体转成 JSON 上传。
 */
public class PageCoordinateBean {
    /**
     * The rectangles share this pixel space. On a page 1000 wide, an area with x 500 starts
     * halfway across.
     */
    private int width;
    private int height;
    /**
     * One entry per question, in list order. It is null when the JSON has no such key.
     */
    private List<CoordinatesBean> coordinates;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<CoordinatesBean> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<CoordinatesBean> coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Any of the three areas is null when the JSON lacks it, so check each one before reading its
     * coordinates.
     */
    public static class CoordinatesBean {
        private AreaBean subject;
        private AreaBean answer;
        private AreaBean remark;

        public AreaBean getSubject() {
            return subject;
        }

        public void setSubject(AreaBean subject) {
            this.subject = subject;
        }

        public AreaBean getAnswer() {
            return answer;
        }

        public void setAnswer(AreaBean answer) {
            this.answer = answer;
        }

        public AreaBean getRemark() {
            return remark;
        }

        public void setRemark(AreaBean remark) {
            this.remark = remark;
        }
    }

    /** 矩形区域：左上角 x、y 和宽 w、高 h */
    public static class AreaBean {
        /**
         * x and y give the top-left corner. The right edge is x + w and the bottom is y + h, so x
         * 100 with w 250 spans 100 to 350.
         */
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }
}
