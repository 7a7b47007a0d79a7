/*
 * Stand-in for MPAndroidChart 3.1 (not served here): a bar chart: each entry a bar of the data's bar width,
 * stacked entries in segments coloured by the data set's colours, with the formatted values inside the
 * segments (or past the bar's end for plain bars when values go above bars).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Bars are drawn through the left axis transformer whatever axis a data set names, unlike
 * MPAndroidChart, which uses each set's own axis, and no tapped bar is highlighted here, where the
 * library overlays it in the highlight colour.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected float getXPadding() {
        return mFitBars && mData != null ? mData.getBarWidth() / 2f : 0f;
    }

    private RectF rect(float x0, float y0, float x1, float y1) {
        float[] pts = {x0, y0, x1, y1};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return new RectF(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]), Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }

    private static float[] segments(BarEntry e) {
        return e.isStacked() ? e.getYVals() : new float[]{e.getY()};
    }

    @Override
    protected void drawData(Canvas c) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (mDrawBarShadow) {
                    // The grey is fixed here, whereas the library takes the data set's bar shadow
                    // colour, which defaults to this grey.
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    c.drawRect(rect(e.getX() - half, mAxisLeft.mAxisMinimum, e.getX() + half, mAxisLeft.mAxisMaximum), mBarPaint);
                }
                float start = 0f;
                float[] vals = segments(e);
                for (int k = 0; k < vals.length; k++) {
                    // Each segment starts where the previous one ended, negatives included,
                    // whereas the library stacks negative values downward from zero, apart from
                    // the positive ones.
                    float end = start + vals[k] * mPhaseY;
                    mBarPaint.setColor(set.getColor(k));
                    c.drawRect(rect(e.getX() - half, start, e.getX() + half, end), mBarPaint);
                    start = end;
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        float half = mData.getBarWidth() / 2f;
        float gap = Utils.convertDpToPixel(2f);
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float start = 0f;
                float[] vals = segments(e);
                for (int k = 0; k < vals.length; k++) {
                    float end = start + vals[k] * mPhaseY;
                    RectF r = rect(e.getX() - half, start, e.getX() + half, end);
                    start = end;
                    if (!mViewPortHandler.isInBoundsX(r.centerX()) || !mViewPortHandler.isInBoundsY(r.centerY())) continue;
                    String text = e.isStacked() ? set.getValueFormatter().getBarStackedLabel(vals[k], e)
                            : set.getValueFormatter().getBarLabel(e);
                    int color = set.getValueTextColor(k);
                    if (!e.isStacked() && mDrawValueAboveBar) {
                        if (isSwapped()) drawValueText(c, text, r.right + gap, r.centerY(), set.getValueTextSize(), color, MPPointF.getInstance(0f, 0.5f));
                        else drawValueText(c, text, r.centerX(), r.top - gap, set.getValueTextSize(), color, MPPointF.getInstance(0.5f, 1f));
                    } else {
                        drawValueText(c, text, r.centerX(), r.centerY(), set.getValueTextSize(), color, MPPointF.getInstance(0.5f, 0.5f));
                    }
                }
            }
        }
    }
}
