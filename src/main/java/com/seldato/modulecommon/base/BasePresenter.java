/*
 * Holds a view reference between attachView and detachView and a CompositeDisposable for the
 * presenter's subscriptions. detachView nulls the view, so callers of getView must expect null
 * after it.
 */
package com.seldato.modulecommon.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter基类：持有View，管理RxJava订阅
 */
public class BasePresenter<V> {
    private V view;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * 解除View，取消未完成的请求
     */
    public void detachView() {
        view = null;
        // clear disposes current subscriptions but leaves the composite usable, so a later
        // attachView can add new ones.
        mCompositeDisposable.clear();
    }

    public V getView() {
        return view;
    }
}
