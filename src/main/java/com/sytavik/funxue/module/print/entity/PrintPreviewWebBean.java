/*
 * Holds three strings, Aurl, Paster and pid, with plain getters and setters and no checks. Each
 * field stays null until it is set.
 */
package com.sytavik.funxue.module.print.entity;

public class PrintPreviewWebBean {
    private String Aurl;
    private String Paster;
    private String pid;

    public String getAurl() {
        return Aurl;
    }

    public void setAurl(String aurl) {
        Aurl = aurl;
    }

    public String getPaster() {
        return Paster;
    }

    public void setPaster(String paster) {
        Paster = paster;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
