/*
 * Gson model of the whole config response envelope, with status, info and data. data carries the
 * version fields that the version check reads.
 */
package com.sytavik.funxue.module.main.entity;

import com.sytavik.funxue.module.me.entity.ConfigInfoBean;

/**
 * 版本检查时直接解析的 Config/getConfigInfo 响应。
 */
public class UpdateInfoBean {
    private int status;
    private String info;
    /**
     * Null when the response has no data object, so check it before reading any version field.
     */
    private ConfigInfoBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ConfigInfoBean getData() {
        return data;
    }

    public void setData(ConfigInfoBean data) {
        this.data = data;
    }
}
