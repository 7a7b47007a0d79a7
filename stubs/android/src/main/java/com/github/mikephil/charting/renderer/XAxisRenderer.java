/*
 * Stand-in for MPAndroidChart 3.1 (not served here): draws the x axis line, its grid lines and its labels at the
 * label values of the visible window. Labels go above and/or below the content (or beside it on a horizontal
 * bar chart) as the axis position says; apps may subclass it and override renderAxisLabels.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint();
    protected Paint mAxisLinePaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    private boolean onTop() {
        XAxis.XAxisPosition p = mXAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private boolean onBottom() {
        XAxis.XAxisPosition p = mXAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        // Only typeface, size and colour reach the label paint, while MPAndroidChart also rotates
        // labels by the axis's label angle and can keep the first and last labels inside the
        // chart.
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        ViewPortHandler h = mViewPortHandler;
        XAxis.XAxisPosition p = mXAxis.getPosition();
        if (mTrans.isSwapped()) {
            float off = mXAxis.getXOffset();
            // A swapped transformer lets this one class draw the axis of a horizontal bar chart,
            // for which MPAndroidChart uses a separate renderer class.
            if (onBottom()) drawLabels(c, h.contentLeft() - off, MPPointF.getInstance(1f, 0.5f));
            if (onTop()) drawLabels(c, h.contentRight() + off, MPPointF.getInstance(0f, 0.5f));
            if (p == XAxis.XAxisPosition.BOTTOM_INSIDE) drawLabels(c, h.contentLeft() + off, MPPointF.getInstance(0f, 0.5f));
            if (p == XAxis.XAxisPosition.TOP_INSIDE) drawLabels(c, h.contentRight() - off, MPPointF.getInstance(1f, 0.5f));
        } else {
            float off = mXAxis.getYOffset();
            if (onTop()) drawLabels(c, h.contentTop() - off, MPPointF.getInstance(0.5f, 1f));
            if (onBottom()) drawLabels(c, h.contentBottom() + off, MPPointF.getInstance(0.5f, 0f));
            if (p == XAxis.XAxisPosition.TOP_INSIDE) drawLabels(c, h.contentTop() + off, MPPointF.getInstance(0.5f, 0f));
            if (p == XAxis.XAxisPosition.BOTTOM_INSIDE) drawLabels(c, h.contentBottom() - off, MPPointF.getInstance(0.5f, 1f));
        }
    }

    /** Draws each label of the visible window at its value's pixel along the axis and at pos across it. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pt = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pt);
            String label = mXAxis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) continue;
            if (mTrans.isSwapped()) {
                if (mViewPortHandler.isInBoundsY(pt[1])) Utils.drawText(c, label, pos, pt[1], mAxisLabelPaint, anchor);
            } else if (mViewPortHandler.isInBoundsX(pt[0])) {
                Utils.drawText(c, label, pt[0], pos, mAxisLabelPaint, anchor);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        // Only the colour is set, while MPAndroidChart also gives this paint the axis line width
        // and dash effect.
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        ViewPortHandler h = mViewPortHandler;
        if (mTrans.isSwapped()) {
            if (onBottom() || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
                c.drawLine(h.contentLeft(), h.contentTop(), h.contentLeft(), h.contentBottom(), mAxisLinePaint);
            if (onTop() || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
                c.drawLine(h.contentRight(), h.contentTop(), h.contentRight(), h.contentBottom(), mAxisLinePaint);
        } else {
            if (onTop() || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
                c.drawLine(h.contentLeft(), h.contentTop(), h.contentRight(), h.contentTop(), mAxisLinePaint);
            if (onBottom() || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
                c.drawLine(h.contentLeft(), h.contentBottom(), h.contentRight(), h.contentBottom(), mAxisLinePaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        // Only the colour is set, while MPAndroidChart also gives grid lines the axis's grid line
        // width and dash effect.
        mGridPaint.setColor(mXAxis.getGridColor());
        ViewPortHandler h = mViewPortHandler;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pt = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pt);
            if (mTrans.isSwapped()) {
                if (h.isInBoundsY(pt[1])) c.drawLine(h.contentLeft(), pt[1], h.contentRight(), pt[1], mGridPaint);
            } else if (h.isInBoundsX(pt[0])) {
                c.drawLine(pt[0], h.contentTop(), pt[0], h.contentBottom(), mGridPaint);
            }
        }
    }
}
