/*
 * Generic envelope that Gson fills from a JSON reply: data holds the typed payload, status an
 * integer code and info a message string.
 */
package com.sytavik.funxue.network.entity;

import com.google.gson.annotations.SerializedName;

public class Response<T> {

    @SerializedName("data")
    private T mData;
    @SerializedName("status")
    private int mStatue;
    /**
     * Gson accepts the message under any of these keys; if one object carries several of them, the
     * last one read wins.
     */
    @SerializedName(value = "info", alternate = {"code", "xxx", "yyy", "zzz"})
    private String mInfo;

    public T getData() {
        return mData;
    }

    public void setData(T mData) {
        this.mData = mData;
    }

    public int getStatue() {
        return mStatue;
    }

    public void setStatue(int mStatue) {
        this.mStatue = mStatue;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String mInfo) {
        this.mInfo = mInfo;
    }
}
