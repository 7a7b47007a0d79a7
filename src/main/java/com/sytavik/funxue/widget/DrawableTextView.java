/*
 * Replaces one of the four compound drawables with a drawable given explicit bounds and keeps the
 * other three as they are, since setCompoundDrawables draws each one with its own bounds.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以指定图片大小的 TextView：setDrawable 把图片按给定宽高放在文字的左、上、右或下，其他位置的图片不变
 */
public class DrawableTextView extends AppCompatTextView {
    /**
     * The indices match the order of getCompoundDrawables(): left, top, right, bottom.
     */
    public static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param position 0 左，1 上，2 右，3 下
     * @param drawable 为 null 时去掉该位置的图片
     * @param width    图片显示的宽（px）
     * @param height   图片显示的高（px）
     */
    public void setDrawable(int position, Drawable drawable, int width, int height) {
        // Checked before touching the array, so a bad index raises IllegalArgumentException
        // instead of ArrayIndexOutOfBoundsException.
        if (position < LEFT || position > BOTTOM) {
            throw new IllegalArgumentException("position must be 0..3: " + position);
        }
        Drawable[] drawables = getCompoundDrawables();
        if (drawable != null) {
            // setBounds changes the drawable object that was passed in.
            drawable.setBounds(0, 0, width, height);
        }
        drawables[position] = drawable;
        // The other slots keep the bounds they already had.
        setCompoundDrawables(drawables[LEFT], drawables[TOP], drawables[RIGHT], drawables[BOTTOM]);
    }
}
