package com.sytavik.funxue.base;

/**
 * <p>描述：View基类接口</p>
 */
public interface BaseView<T> {

    /**
     * 显示加载布局
     */
    void showLoading();

    /**
     * 隐藏加载布局
     */
    void hideLoading();
}
