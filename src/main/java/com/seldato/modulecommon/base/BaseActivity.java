/*
 * Subclasses supply the layout, the presenter and the two init hooks, and this base ties lifecycle
 * helpers around them. The cast of this activity to V is unchecked, so nothing here verifies that
 * the activity implements V. Registering with the event bus and unregistering both ask
 * isRegisteredEventBus, so its answer must stay the same for the activity's lifetime. The
 * analytics-event and push-alias methods are thin wrappers over those SDKs.
 */
package com.seldato.modulecommon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.seldato.modulecommon.utils.ActivityStackManager;
import com.seldato.modulecommon.utils.EventBusUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity基类
 * <ul>
 * <li>onCreate：设置布局 → 创建Presenter并绑定View → initView → initData</li>
 * <li>onDestroy：解绑Presenter，取消RxJava订阅，关闭加载框，注销事件总线</li>
 * </ul>
 */
public abstract class BaseActivity<V, P> extends AppCompatActivity {
    /** 推送别名的类型 */
    public static final String ALIAS_TYPE = "funxue_user";

    /**
     * Simple name of the concrete subclass, used as the log tag for alias results.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    protected CompositeDisposable mCompositeDisposable;
    protected Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Added before anything else here and removed at the very end of onDestroy.
        ActivityStackManager.getInstance().addActivity(this);
        // Portrait is the default; setScreenRotate can switch to sensor rotation later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLoadingDialog = new LoadingDialog(this);
        mCompositeDisposable = new CompositeDisposable();
        // The layout is set before createPresenter and initView, so both can find their views.
        setContentView(bindLayout());
        mPresenter = createPresenter();
        // instanceof is false for null, so a null presenter, or one that is not a BasePresenter,
        // is simply not attached.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<V>) mPresenter).attachView((V) this);
        }
        if (isRegisteredEventBus()) {
            EventBusUtil.INSTANCE.register(this);
        }
        initView();
        initData();
    }

    public Context getMContext() {
        return mContext;
    }

    /** 布局id */
    protected abstract int bindLayout();

    /** 创建Presenter，没有时返回null */
    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    /** 是否注册事件总线，需要时子类返回true并重写onReceiveEvent */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /** 收到事件总线的消息 */
    protected void onReceiveEvent(EventMessage<?> event) {
    }

    /**
     * The bus finds this public method by its annotation; subclasses override onReceiveEvent
     * instead of this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage<?> event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }

    /**
     * 设置屏幕旋转
     *
     * @param allow true跟随传感器旋转，false固定竖屏
     */
    public void setScreenRotate(boolean allow) {
        setRequestedOrientation(allow ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 统计事件 */
    public void addEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** 设置推送别名（用户id） */
    public void addAlias(String alias) {
        // The callback only logs the outcome; the caller is not told whether the alias was set.
        PushAgent.getInstance(this).addAlias(alias, ALIAS_TYPE,
                (isSuccess, message) -> Log.i(TAG, "addAlias " + isSuccess + ": " + message));
    }

    /** 删除推送别名 */
    public void deleteAlias(String alias) {
        PushAgent.getInstance(this).deleteAlias(alias, ALIAS_TYPE,
                (isSuccess, message) -> Log.i(TAG, "deleteAlias " + isSuccess + ": " + message));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?>) mPresenter).detachView();
        }
        // Disposes every subscription added to the container, so their callbacks no longer reach
        // this activity.
        mCompositeDisposable.dispose();
        // Dismissed here whether or not it is showing.
        mLoadingDialog.dismiss();
        if (isRegisteredEventBus()) {
            EventBusUtil.INSTANCE.unregister(this);
        }
        ActivityStackManager.getInstance().removeActivity(this);
    }
}
