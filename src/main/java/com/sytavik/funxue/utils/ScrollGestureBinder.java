/*
 * GestureDetector subclass that feeds every touch event to the detector, which drives the scroll
 * listener, and always reports the event as consumed whatever the detector returns.
 */
package com.sytavik.funxue.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureBinder extends GestureDetector {
    ScaleGestureListener scaleGestureListener;

    ScrollGestureBinder(Context context, ScrollGestureListener listener, ScaleGestureListener sgl) {
        super(context, listener);
        this.scaleGestureListener = sgl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        return true;
    }
}
