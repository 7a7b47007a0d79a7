/*
 * Stand-in for MPAndroidChart 3.1 (not served here): a line chart: each data set as a line (straight, stepped
 * or bezier), optionally filled down to the bottom with its fill drawable, with circles at the points and the
 * formatted values above them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circles here have one size for every set; the library uses each LineDataSet's own radii.
     */
    private final float mCircleRadius = Utils.convertDpToPixel(4f);
    private final float mCircleHoleRadius = Utils.convertDpToPixel(2f);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float[] pixels(LineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY() * mPhaseY;
        }
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    protected void drawData(Canvas c) {
        ViewPortHandler h = mViewPortHandler;
        for (LineDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            float[] pts = pixels(set);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < n; i++) {
                float px = pts[2 * i - 2], py = pts[2 * i - 1], x = pts[2 * i], y = pts[2 * i + 1];
                switch (set.getMode()) {
                    // Cubic mode is drawn like horizontal bezier, with both control points at the
                    // midpoint in x, so the set's cubic intensity is ignored; the library bends
                    // cubic lines by that intensity.
                    case CUBIC_BEZIER:
                    case HORIZONTAL_BEZIER:
                        float mid = (px + x) / 2f;
                        line.cubicTo(mid, py, mid, y, x, y);
                        break;
                    case STEPPED:
                        line.lineTo(x, py);
                        line.lineTo(x, y);
                        break;
                    default:
                        line.lineTo(x, y);
                        break;
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always closes along the bottom of the content area; the library closes
                // it at the line its fill formatter returns.
                fill.lineTo(pts[2 * n - 2], h.contentBottom());
                fill.lineTo(pts[0], h.contentBottom());
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = c.save();
                    c.clipPath(fill);
                    drawable.setBounds((int) h.contentLeft(), (int) h.contentTop(), (int) h.contentRight(), (int) h.contentBottom());
                    drawable.draw(c);
                    c.restoreToCount(save);
                } else {
                    mFillPaint.setColor(set.getFillColor());
                    mFillPaint.setAlpha(85);
                    c.drawPath(fill, mFillPaint);
                }
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(line, mLinePaint);
            // Circles are drawn whether or not the set enables them; the library draws them only
            // when it does.
            for (int i = 0; i < n; i++) {
                mCirclePaint.setColor(set.getCircleColor());
                c.drawCircle(pts[2 * i], pts[2 * i + 1], mCircleRadius, mCirclePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaint.setColor(Color.WHITE);
                    c.drawCircle(pts[2 * i], pts[2 * i + 1], mCircleHoleRadius, mCirclePaint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        for (LineDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            float[] pts = pixels(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = pts[2 * i], y = pts[2 * i + 1];
                if (!mViewPortHandler.isInBoundsX(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                String text = set.getValueFormatter().getPointLabel(set.getEntryForIndex(i));
                drawValueText(c, text, x, y - mCircleRadius - Utils.convertDpToPixel(2f), set.getValueTextSize(),
                        set.getValueTextColor(i), MPPointF.getInstance(0.5f, 1f));
            }
        }
    }

    @Override
    protected void drawHighlightLines(Canvas c, Highlight h) {
        LineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        mLinePaint.setColor(set.getHighLightColor());
        ViewPortHandler v = mViewPortHandler;
        c.drawLine(h.getDrawX(), v.contentTop(), h.getDrawX(), v.contentBottom(), mLinePaint);
        c.drawLine(v.contentLeft(), h.getDrawY(), v.contentRight(), h.getDrawY(), mLinePaint);
    }
}
