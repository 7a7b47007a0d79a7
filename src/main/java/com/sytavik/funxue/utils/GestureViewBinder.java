/*
 * Sends every touch on viewGroup to a ScaleGestureDetector and a ScrollGestureBinder. Their
 * listeners change targetView's scale and translation directly. After each event the translation
 * is clamped so the view stays within the group's padded content area. The clamp rule depends on
 * isFullGroup and is applied again whenever that flag changes.
 */
package com.sytavik.funxue.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在 viewGroup 上的手势缩放（双指）和拖动（单指）目标 view，目标 view 是 viewGroup 的子 view。
 * 每次移动后把位置限定在 viewGroup 里：
 * fullGroup 为 true 时，放大到比 viewGroup 大的方向上不能拖出空白（边缘不进入 viewGroup），比它小的方向上不能拖出 viewGroup；
 * 为 false 时只要求 view 的中心留在 viewGroup 里。
 */
public class GestureViewBinder {
    private final ViewGroup viewGroup;
    private final View targetView;
    private final ScaleGestureDetector scaleGestureDetector;
    private final ScrollGestureBinder scrollGestureBinder;
    private boolean isFullGroup = false;

    public static GestureViewBinder bind(Context context, ViewGroup viewGroup, View targetView) {
        // A null context falls back to the group's own context.
        return new GestureViewBinder(context == null ? viewGroup.getContext() : context, viewGroup, targetView);
    }

    private GestureViewBinder(Context context, ViewGroup viewGroup, View targetView) {
        this.viewGroup = viewGroup;
        this.targetView = targetView;
        ScaleGestureListener scaleGestureListener = new ScaleGestureListener(targetView);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        scrollGestureBinder = new ScrollGestureBinder(context, new ScrollGestureListener(targetView), scaleGestureListener);
        // This replaces any touch listener already set on viewGroup.
        viewGroup.setOnTouchListener((v, event) -> onTouch(event));
    }

    public void setFullGroup(boolean fullGroup) {
        isFullGroup = fullGroup;
        // Clamps at once, so the new mode takes effect without waiting for the next touch.
        keepInGroup();
    }

    private boolean onTouch(MotionEvent event) {
        // Both detectors see the event before keepInGroup, so the clamp uses the scale and
        // translation this event produced.
        scaleGestureDetector.onTouchEvent(event);
        scrollGestureBinder.onTouchEvent(event);
        keepInGroup();
        return true;
    }

    private void keepInGroup() {
        // getLeft and getTop are the laid-out position without translation, so only the
        // translation is adjusted. Before layout every size is 0.
        targetView.setTranslationX(limit(targetView.getTranslationX(), viewGroup.getPaddingLeft(),
                viewGroup.getWidth() - viewGroup.getPaddingRight(), targetView.getLeft(), targetView.getWidth(), targetView.getScaleX()));
        targetView.setTranslationY(limit(targetView.getTranslationY(), viewGroup.getPaddingTop(),
                viewGroup.getHeight() - viewGroup.getPaddingBottom(), targetView.getTop(), targetView.getHeight(), targetView.getScaleY()));
    }

    /** 一个方向上的平移限定：low..high 是 viewGroup 的内容区，start/size 是 view 摆放的位置和大小，以中心缩放 */
    private float limit(float translation, int low, int high, int start, int size, float scale) {
        float center = start + size / 2f;
        float half = size * scale / 2f;
        float min, max;
        if (isFullGroup) {
            // 比 viewGroup 大时 a > b：边缘不进入 viewGroup；小时 a < b：不出 viewGroup
            float a = low - center + half;
            float b = high - center - half;
            // Example: content 0..1000, start 0, size 1000, scale 2: center 500, half 1000, a =
            // 500, b = -500, so translation is limited to -500..500; at 500 the left edge sits
            // exactly on 0. With start 300, size 400, scale 1: a = -300, b = 300, so the view can
            // slide until either edge touches the group.
            min = Math.min(a, b);
            max = Math.max(a, b);
        } else {
            min = low - center;
            // Example: content 0..1000 with center 500 gives -500..500, which keeps the centre
            // between 0 and 1000.
            max = high - center;
        }
        // Clamps the translation into min..max.
        return Math.max(min, Math.min(max, translation));
    }
}
