/*
 * A GestureDetector listener that applies each scroll step as a change to the target view's
 * translation, ignoring steps while more than one finger is down.
 */
package com.sytavik.funxue.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 单指拖动：按手指移动平移目标 view；双指时不动（交给缩放）
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View targetView;

    ScrollGestureListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector delivers no scroll events for a gesture unless onDown returns true.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() > 1) {
            return false;
        }
        // distanceX is the last position minus the current one, so it is subtracted. Moving the
        // finger 10 px to the right gives -10, and the view shifts +10.
        targetView.setTranslationX(targetView.getTranslationX() - distanceX);
        targetView.setTranslationY(targetView.getTranslationY() - distanceY);
        return true;
    }
}
