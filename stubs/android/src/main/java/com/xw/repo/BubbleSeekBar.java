/*
 * Stand-in for BubbleSeekBar (com.xw.repo, not served here): a horizontal seek bar whose progress follows the
 * finger; while dragging, the value shows in a bubble over the thumb. Each change goes to the listener's
 * onProgressChanged (fromUser true); lifting the finger reports getProgressOnActionUp, then
 * getProgressOnFinally. The range and start come from the layout's bsb_min, bsb_max and bsb_progress
 * (default 0, 100, 0).
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    private boolean mDragging;
    private OnProgressChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity = getResources().getDisplayMetrics().density;
    private final float mThumbRadius = 8f * mDensity;
    private final float mBubbleHeight = 28f * mDensity;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) mMin = attrs.getAttributeFloatValue(i, mMin);
                else if ("bsb_max".equals(name)) mMax = attrs.getAttributeFloatValue(i, mMax);
                else if ("bsb_progress".equals(name)) mProgress = attrs.getAttributeFloatValue(i, mProgress);
            }
        }
        if (mMax <= mMin) mMax = mMin + 1f;
        mProgress = Math.max(mMin, Math.min(mMax, mProgress));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12f * mDensity);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mBubbleHeight + mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float thumbX() {
        return trackLeft() + (mProgress - mMin) / (mMax - mMin) * (trackRight() - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - mThumbRadius;
        float x = thumbX();
        mPaint.setStrokeWidth(2f * mDensity);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackRight(), y, mPaint);
        mPaint.setColor(Color.rgb(0x51, 0x81, 0xFF));
        canvas.drawLine(trackLeft(), y, x, y, mPaint);
        canvas.drawCircle(x, y, mThumbRadius, mPaint);
        if (mDragging) {
            float r = mBubbleHeight / 2f;
            canvas.drawCircle(x, getPaddingTop() + r, r, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(Math.round(mProgress)), x, getPaddingTop() + r - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }

    private void moveTo(float x) {
        float width = Math.max(1f, trackRight() - trackLeft());
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        float progress = mMin + fraction * (mMax - mMin);
        if (progress != mProgress) {
            mProgress = progress;
            if (mListener != null) mListener.onProgressChanged(this, Math.round(mProgress), mProgress, true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) moveTo(event.getX());
                mDragging = false;
                invalidate();
                if (mListener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mListener.getProgressOnActionUp(this, Math.round(mProgress), mProgress);
                    }
                    mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
