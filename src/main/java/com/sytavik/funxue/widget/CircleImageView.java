/*
 * Clips drawing to the largest circle centred in the view, then lets AppCompatImageView draw the
 * image as usual inside that clip.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片（头像）：只画出 view 内切圆里的部分
 */
public class CircleImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the size can change between layouts; reset reuses one Path
        // instead of creating one per frame.
        mClipPath.reset();
        // Example: a 200×300 view gives a circle centred at (100,150) with radius 100.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restoreToCount keep the clip to this image draw only. The background is drawn
        // before onDraw, so it is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
