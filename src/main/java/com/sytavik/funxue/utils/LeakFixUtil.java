/*
 * After an Activity is destroyed, looks up a fixed list of private InputMethodManager fields by
 * reflection and nulls each one that holds a view no longer attached to a window. The check runs
 * on the main thread in a later message.
 */
package com.sytavik.funxue.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法管理器（InputMethodManager）会一直留着最后获得焦点的 View，Activity 销毁后就泄漏了
 */
public class LeakFixUtil {
    private static final String[] FOCUSED_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * 在 Activity 的 onDestroy 里调用：等窗口移除后，清掉输入法管理器里已不在窗口上的 View
     */
    public static void fixFocusedViewLeak(Application application) {
        // Taken from the Application rather than an Activity, so the posted task itself keeps no
        // Activity alive.
        final InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posting defers the check until after the current onDestroy returns, so the window has a
        // chance to detach first. A view that is still attached is left in place.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String name : FOCUSED_VIEW_FIELDS) {
                try {
                    Field field = InputMethodManager.class.getDeclaredField(name);
                    // The fields are private, so access checks must be turned off before get and
                    // set.
                    field.setAccessible(true);
                    Object view = field.get(imm);
                    if (view instanceof View && !((View) view).isAttachedToWindow()) {
                        field.set(imm, null);
                    }
                } catch (ReflectiveOperationException e) {
                    // 这个系统版本没有该字段
                }
            }
        });
    }
}
