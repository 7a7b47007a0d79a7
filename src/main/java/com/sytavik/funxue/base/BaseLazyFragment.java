/*
 * Adapts the common module's lazy fragment for older pages. Subclasses supply their layout through
 * setLayout(), which bindLayout() forwards to the parent. The view the parent inflates is bound
 * with ButterKnife in onCreateView and unbound in onDestroyView. mContext holds the attached
 * context from onAttach onward.
 */
package com.sytavik.funxue.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * <p>描述：旧版页面的懒加载Fragment基类</p>
 * 懒加载、Presenter、RxJava 订阅和加载对话框由公共模块的 BaseLazyFragment 处理；
 * 这里加上旧版的布局方法 setLayout()、mContext、ButterKnife 绑定和 showLoading()/hideLoading()。
 */
public abstract class BaseLazyFragment
        extends com.seldato.modulecommon.base.BaseLazyFragment<Object, BasePresenter> {
    protected Context mContext;
    /**
     * Holds a value only between onCreateView and onDestroyView, and is null outside that span.
     */
    private Unbinder mUnbinder;

    /**
     * 布局id
     */
    protected abstract int setLayout();

    @Override
    protected int bindLayout() {
        return setLayout();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view the parent returns, so it must run after super.onCreateView.
        mUnbinder = ButterKnife.bind(this, view);   // 绑定ButterKnife
        return view;
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference after unbinding keeps a second onDestroyView from unbinding
        // twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();     // 解绑ButterKnife
            mUnbinder = null;
        }
    }
}
