/*
 * A NestedScrollView that passes every scroll position change to one optional listener, after the
 * normal scroll handling has run.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 把每次滚动的位置交给 Callbacks（例如按滚动位置切换标签）
 */
public class CustomScrollView extends NestedScrollView {
    private Callbacks mCallbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallbacks(Callbacks callbacks) {
        // Only one listener is kept; setting another replaces it, and passing null stops the
        // callbacks.
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own state is already updated when the callback sees the
        // new l and t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface Callbacks {
        /**
         * l and t are the new horizontal and vertical scroll offsets in px; oldl and oldt are the
         * previous ones.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
