/*
 * Sets up the shared lifecycle that every screen in the app builds on. In onCreate it adapts
 * screen density, creates the presenter and attaches the activity to it as the view, registers the
 * activity in the app-wide stack and sets the layout. It then binds the views, fixes the
 * orientation and status bar, and finally runs the subclass's initView and initData hooks. A
 * lazily built loading dialog can be shown and hidden on demand. onDestroy undoes those steps: it
 * unbinds views, detaches the presenter, disposes the Rx subscriptions and removes the activity
 * from the stack.
 */
package com.sytavik.funxue.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytavik.funxue.MyApplication;
import com.sytavik.funxue.R;
import com.seldato.modulecommon.utils.ActivityStackManager;
import com.sytavik.funxue.utils.LeakFixUtil;
import com.seldato.modulecommon.utils.ScreenAdaptationUtil;
import com.seldato.modulecommon.utils.StatusBarUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * <p>描述：Activity基类</p>
 * <ul>
 * <li>注意：所有其他Activity必须继承此类</li>
 * </ul>
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity {
    public Context mContext;
    protected T mPresenter;
    protected Unbinder mUnbinder;
    /**
     * Defaults to true, which leads onCreate to request portrait; false requests landscape.
     */
    private boolean isAllowScreenRotate = true;
    protected CompositeDisposable mCompositeDisposable;
    private MaterialDialog mProgressDialog;
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdaptationUtil.resetScreenDensity(this);
        mContext = this;
        // The presenter is attached before the layout is set, so initView and initData can already
        // call it; a subclass may return null and skip attachment.
        mPresenter = this.createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: a subclass must implement its own V type, or the presenter holds a
            // view of the wrong type.
            mPresenter.attachView((V) this);
        }
        mCompositeDisposable = new CompositeDisposable();   // 完善RxJava处理
        ActivityStackManager.getInstance().addActivity(this);      // 添加Activity到堆栈
        setContentView(this.getContentViewId());            // 设置内容视图
        // Must follow setContentView, because binding looks up views in the layout that was just
        // set.
        mUnbinder = ButterKnife.bind(this);                 // 绑定ButterKnife
        // 设置屏幕旋转
        if (!isAllowScreenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        StatusBarUtil.setColor(this,R.color.colorWhite);
        StatusBarUtil.setLightMode(this);//设置状态栏白底黑字
        // The hooks run last, after binding, so the bound view fields are non-null inside them.
        initView();
        initData();
    }


    /**
     * 设置屏幕旋转
     *
     * @param allow true允许，false不允许
     */
    public void setScreenRotate(boolean allow) {
        isAllowScreenRotate = allow;
    }

    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    protected abstract T createPresenter();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化Data
     */
    protected abstract void initData();

    /**
     * 设置内容视图
     */
    protected abstract int getContentViewId();

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // The dialog is built once and reused, and the show call is skipped while it is visible,
        // so repeated calls do not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog(this);
            mProgressDialog.setContentView(R.layout.dialog_loading);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind(); // 解绑ButterKnife
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Disposing cancels every subscription added to the container, and the container cannot
        // take new ones afterwards.
        mCompositeDisposable.dispose();         // 取消RxJava注册
        ActivityStackManager.getInstance().removeActivity(this);     // 删除Activity从堆栈
        // The focused-view leak workaround runs only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            LeakFixUtil.fixFocusedViewLeak(MyApplication.getInstance());    // 修复解决文本框内存泄漏
        }
    }

}
