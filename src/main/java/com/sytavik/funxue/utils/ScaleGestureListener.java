/*
 * Keeps a running scale, multiplies it by each detector factor, clamps it, and writes it to both
 * scale axes of the view, always scaling X and Y together.
 */
package com.sytavik.funxue.utils;

import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 双指缩放：按手指张合缩放目标 view（以它的中心为轴），倍数限定在 1 到 MAX_SCALE 之间
 */
class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 4f;
    private final View targetView;
    /**
     * Kept here instead of being read from the view, so a scale set on the view elsewhere is
     * overwritten on the next pinch. Example: 3.5 × 1.5 = 5.25, which is clamped to 4.
     */
    private float scale = 1f;

    ScaleGestureListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on sending onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
