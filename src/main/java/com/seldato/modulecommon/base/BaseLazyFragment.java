/*
 * Base fragment that calls lazyLoad once for each created view: by default when the view is first
 * visible to the user, or right after onActivityCreated when isLazyLoadMode returns false.
 * onCreate builds the CompositeDisposable, the loading dialog and the presenter, attaches the
 * presenter to this fragment and optionally registers on the event bus; onDestroy undoes these
 * steps. onActivityCreated, onResume, setUserVisibleHint and onHiddenChanged all route through
 * tryLazyLoad. tryLazyLoad checks visibility, and loadOnce blocks repeat calls until onDestroyView
 * clears the per-view flags.
 */
package com.seldato.modulecommon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seldato.modulecommon.utils.EventBusUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 懒加载Fragment基类
 * <ul>
 * <li>懒加载模式（默认）：视图创建后，第一次对用户可见时调用lazyLoad</li>
 * <li>非懒加载模式：视图创建后立即调用lazyLoad</li>
 * </ul>
 * 每个视图只调用一次lazyLoad；视图重建后会再调用。isLoad由子类自己维护。
 */
public abstract class BaseLazyFragment<V, P> extends Fragment {
    protected P mPresenter;
    protected CompositeDisposable mCompositeDisposable;
    protected Dialog mLoadingDialog;
    /** 子类记录数据是否已加载 */
    protected boolean isLoad = false;

    /**
     * True only between onActivityCreated and onDestroyView, so visibility callbacks that arrive
     * with no view do not start a load.
     */
    private boolean isViewReady = false;
    /**
     * Per-view guard for lazyLoad, kept apart from the subclass's isLoad, which this class never
     * touches.
     */
    private boolean isViewLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
        // Built once per fragment, not per view, so showLoadingDialog and hideLoadingDialog work
        // at any point until onDestroy.
        mLoadingDialog = new LoadingDialog(requireContext());
        mPresenter = createPresenter();
        // The presenter is attached before any view exists, so it is ready by the time lazyLoad
        // runs; a null from createPresenter fails the instanceof check and skips the attach.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<V>) mPresenter).attachView((V) this);
        }
        // isRegisteredEventBus must return the same value here and in onDestroy, or register and
        // unregister will not pair up.
        if (isRegisteredEventBus()) {
            EventBusUtil.INSTANCE.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        // In lazy mode the load still waits for visibility; otherwise it starts at once, even if
        // the page is off screen.
        if (isLazyLoadMode()) {
            tryLazyLoad();
        } else {
            loadOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // All four must hold: view created, fragment resumed, user-visible hint true and not
        // hidden. For example, a resumed page whose hint is false waits until
        // setUserVisibleHint(true) calls back in here.
        if (isViewReady && isResumed() && getUserVisibleHint() && !isHidden()) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (!isViewLoaded) {
            // The flag is set before lazyLoad runs, so a visibility callback fired from inside
            // lazyLoad cannot start a second load.
            isViewLoaded = true;
            lazyLoad();
        }
    }

    /** 布局id */
    protected abstract int bindLayout();

    /** 创建Presenter，没有时返回null */
    protected abstract P createPresenter();

    /** 加载数据 */
    protected abstract void lazyLoad();

    /** 是否懒加载，false时视图创建后立即加载 */
    protected boolean isLazyLoadMode() {
        return true;
    }

    /** 是否注册事件总线，需要时子类返回true并重写onReceiveEvent */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /** 收到事件总线的消息 */
    protected void onReceiveEvent(EventMessage<?> event) {
    }

    /**
     * Delivered on the main thread; null events are dropped before onReceiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage<?> event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }

    public void showLoadingDialog() {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 统计事件 */
    public void addEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets a recreated view, for example after coming back from the back
        // stack, get its own lazyLoad.
        isViewReady = false;
        isViewLoaded = false;
        // Dismissed with the view so the dialog does not stay on screen without it; the same
        // dialog object is reused for the next view.
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?>) mPresenter).detachView();
        }
        // Disposed rather than cleared because the fragment is finished; in RxJava, anything added
        // to a disposed CompositeDisposable is disposed at once.
        mCompositeDisposable.dispose();
        if (isRegisteredEventBus()) {
            EventBusUtil.INSTANCE.unregister(this);
        }
    }
}
