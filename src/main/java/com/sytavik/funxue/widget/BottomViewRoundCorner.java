/*
 * BottomImageView subclass that uses a software layer below API 18 and stores its laid-out size as
 * floats in width and height. Drawing is left entirely to the parent.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BottomViewRoundCorner extends BottomImageView {
    float width, height;

    public BottomViewRoundCorner(Context context) {
        this(context, null);
    }

    public BottomViewRoundCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomViewRoundCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are refreshed on every layout pass, so they follow resizes. Before the first
        // layout they stay 0.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }


}
