/*
 * Immutable EventBus payload: an int code chosen by the sender plus optional data.
 */
package com.sytavik.funxue.base;

/**
 * <p>描述：旧版页面通过 EventBus 发送的事件，code 区分事件，data 为携带的数据（可为 null）</p>
 */
public class Event<T> {
    private int code;
    private T data;

    /**
     * Leaves data null, so receivers must check getData() before using it.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
