/*
 * Draws a rectangular border and a three-by-three grid of inner lines over the view. The colours
 * and stroke widths come from CorrectionBoxView attributes read in the constructors. onDraw
 * strokes the border first, then two vertical and two horizontal lines. A width of zero skips that
 * part.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sytavik.funxue.R;

public class CorrectionBoxView extends View {

    private int mBoardColor;
    private float mBoardSize;
    private int mInsideLineColor;
    private float mInsideLineSize;

    /**
     * This constructor reads no attributes, so both sizes stay 0 and onDraw draws neither border
     * nor grid.
     */
    public CorrectionBoxView(Context context) {
        super(context);
    }

    public CorrectionBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position 0 to 3. Missing ones default to white, a 6 pixel border
        // and 3 pixel lines.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CorrectionBoxView);
        mBoardColor = array.getColor(0, Color.WHITE);
        mBoardSize = array.getDimension(1, 6);
        mInsideLineColor = array.getColor(2, Color.WHITE);
        mInsideLineSize = array.getDimension(3, 3);
        array.recycle();
    }

    public CorrectionBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CorrectionBoxView);
        mBoardColor = array.getColor(0, Color.WHITE);
        mBoardSize = array.getDimension(1, 6);
        mInsideLineColor = array.getColor(2, Color.WHITE);
        mInsideLineSize = array.getDimension(3, 3);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float mWidth = this.getWidth();
        float mHeight = this.getHeight();

        //实例化画笔
        Paint paint = new Paint();
        //空心矩形
        paint.setStyle(Paint.Style.STROKE);

        if (mBoardSize != 0){
            paint.setStrokeWidth(mBoardSize);
            paint.setColor(mBoardColor);
            // The stroke is centred on the view's edges, so only half of the border width shows
            // inside the view.
            canvas.drawRect(0, 0, mWidth, mHeight, paint);
        }

        if (  mInsideLineSize != 0) {
            paint.setStrokeWidth(mInsideLineSize);
            paint.setColor(mInsideLineColor);

            // The lines sit at one and two thirds of each side: a 300 by 150 view gets x 100 and
            // 200 and y 50 and 100.
            canvas.drawLine(mWidth / 3, 0f, mWidth / 3, mHeight, paint);
            canvas.drawLine(mWidth / 3 * 2, 0f, mWidth / 3 * 2, mHeight, paint);
            canvas.drawLine(0f, mHeight / 3, mWidth, mHeight / 3, paint);
            canvas.drawLine(0f, mHeight / 3 * 2, mWidth, mHeight / 3 * 2, paint);
        }

    }



}
