/*
 * Stand-in for MPAndroidChart 3.1 (not served here): a pie chart with a hole: slices in the data set's colours
 * from the top clockwise, each with its formatted value (the slice's share in percent when percent values are
 * on) and its label, and the centre text in the hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private int mCenterTextColor = Color.BLACK;
    private float mEntryLabelTextSize = Utils.convertDpToPixel(13f);
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Slices' values are then drawn as their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float dp) {
        mEntryLabelTextSize = Utils.convertDpToPixel(dp);
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextSize(float dp) {
        mCenterTextSize = Utils.convertDpToPixel(dp);
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius; 0 hides it. */
    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    @Override
    protected void drawChart(Canvas c) {
        ViewPortHandler h = mViewPortHandler;
        h.setChartDimens(getWidth(), getHeight());
        h.restrainViewPort(mExtraLeft, mExtraTop, mExtraRight, mExtraBottom);
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getY());
        if (total == 0f) return;
        float cx = h.getContentRect().centerX();
        float cy = h.getContentRect().centerY();
        float radius = Math.min(h.contentWidth(), h.contentHeight()) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mPhaseY;
            mSlicePaint.setColor(set.getColor(i));
            c.drawArc(oval, angle, sweep, true, mSlicePaint);
            angle += sweep;
        }
        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            mSlicePaint.setColor(Color.WHITE);
            mSlicePaint.setAlpha(100);
            c.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
        }
        mSlicePaint.setColor(Color.WHITE);
        c.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mSlicePaint);

        // The centre text breaks only at newlines and is stacked around the centre without
        // wrapping; the library lays it out to fit inside the hole.
        String[] lines = mCenterText.toString().split("\n");
        mValuePaint.setTextSize(mCenterTextSize);
        float lineHeight = Utils.lineHeight(mValuePaint);
        for (int i = 0; i < lines.length; i++) {
            float y = cy + (i - (lines.length - 1) / 2f) * lineHeight;
            drawValueText(c, lines[i], cx, y, mCenterTextSize, mCenterTextColor, MPPointF.getInstance(0.5f, 0.5f));
        }

        float labelRadius = radius * (1f + mHoleRadiusPercent / 100f) / 2f;
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
            boolean label = mDrawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty();
            if (set.isDrawValuesEnabled()) {
                drawValueText(c, set.getValueFormatter().getPieLabel(value, e), x, y, set.getValueTextSize(),
                        set.getValueTextColor(i), MPPointF.getInstance(0.5f, label ? 1f : 0.5f));
            }
            if (label) {
                drawValueText(c, e.getLabel(), x, y, mEntryLabelTextSize, Color.WHITE,
                        MPPointF.getInstance(0.5f, set.isDrawValuesEnabled() ? 0f : 0.5f));
            }
        }
    }
}
