/*
 * Wraps both of ViewPager's touch entry points in a catch for IllegalArgumentException and reports
 * the event as not handled when one is thrown.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面里有可双指缩放的图片时，ViewPager 在多指触摸中会抛 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉它，这次触摸不翻页
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false from intercept leaves the event with the child, so the page being
            // zoomed keeps getting the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false tells the parent this view did not handle the event; any other
            // exception still propagates.
            return false;
        }
    }
}
