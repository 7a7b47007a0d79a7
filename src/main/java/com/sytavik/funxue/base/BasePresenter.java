/*
 * Legacy presenter base that keeps a Context alongside the common BasePresenter and sends request
 * failures to ThrowableDispose.
 */
package com.sytavik.funxue.base;

import android.content.Context;

import com.seldato.modulecommon.network.ThrowableDispose;

/**
 * <p>描述：旧版页面的Presenter基类</p>
 * 在公共模块的 BasePresenter（View 的绑定、RxJava 订阅）之外持有 Context。
 * mContext 在父类构造时赋值，子类的字段初始化可以直接使用。
 */
public class BasePresenter<V> extends com.seldato.modulecommon.base.BasePresenter<V> {
    protected Context mContext;

    public BasePresenter(Context context) {
        mContext = context;
    }

    /**
     * 请求失败的统一处理：提示并记录，子类可重写
     */
    public void requestFail(Throwable throwable) {
        // This is the default failure path. A subclass that overrides requestFail without calling
        // super skips it.
        ThrowableDispose.INSTANCE.requestFailed(throwable);
    }
}
