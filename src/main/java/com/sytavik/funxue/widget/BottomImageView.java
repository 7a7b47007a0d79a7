/*
 * Image view that tells whether a touch lands inside it, with private helpers for converting
 * between view and image coordinates. Each helper is a standalone calculation over the sizes
 * passed in.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BottomImageView  extends AppCompatImageView {
    private Context _context;
    public BottomImageView(Context context) {
        super(context);
        _context = context;
    }

    public BottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public BottomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    public boolean perform(MotionEvent event) {
        // The comparisons are strict, so a point exactly on the right or bottom edge still counts
        // as inside.
        if (event.getX() > getWidth() || event.getY() > getHeight() || event.getX() < 0 || event.getY() < 0) {
            return false;
        }

        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;

        return true;
    }

    private Matrix imageXY2ViewXY(int viewWidth, int viewHeight, int matchX, int
            matchY) {
        Matrix matrix = new Matrix();
        // matchX / 2 is integer division done before the subtraction: viewWidth 100 and matchX 41
        // give a shift of -80.
        matrix.postTranslate(-(float) (viewWidth - matchX / 2), -(float) (viewHeight - matchY / 2));
        return matrix;
    }

    private int[] xy2ImageXY(int X, int Y, int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // Multiplying before dividing keeps precision: X 50, viewWidth 200 and imageWidth 800 give
        // 200. A zero view size throws ArithmeticException.
        int imageX = X * imageWidth / viewWidth;
        int imageY = Y * imageHeight / viewHeight;
        return new int[]{imageX, imageY};
    }
}
