/*
 * Holds four string values, A4, A5, A6 and Paster, each read and written through a plain getter
 * and setter pair. No checks or defaults are applied, so every field stays null until its setter
 * runs.
 */
package com.sytavik.funxue.module.print.entity;

public class PrintPreviewBean {
    private String A4;
    private String A5;
    private String A6;
    private String Paster;

    public String getA4() {
        return A4;
    }

    public void setA4(String a4) {
        A4 = a4;
    }

    public String getA5() {
        return A5;
    }

    public void setA5(String a5) {
        A5 = a5;
    }

    public String getA6() {
        return A6;
    }

    public void setA6(String a6) {
        A6 = a6;
    }

    public String getPaster() {
        return Paster;
    }

    public void setPaster(String paster) {
        Paster = paster;
    }
}
