/*
 * Stand-in for MPAndroidChart 3.1 (not served here): the base of line and bar charts. Each draw works out the
 * axis ranges from the data (or the app's fixed ends), the visible window (setVisibleXRange/YRange, panned by
 * dragging), the offsets the labels need, then draws grid, data, axes, labels, values and the marker of the
 * tapped value. Data sets are drawn against the left axis.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Only dragging and tap highlighting are supported, unlike MPAndroidChart, which also has pinch
 * zoom, double-tap zoom and fling deceleration. setScaleEnabled, setPinchZoom and
 * setAutoScaleMinMaxEnabled only store flags that nothing here reads. Every data set is placed,
 * drawn and hit-tested through the left axis transformer, while the library uses each set's own
 * axis dependency.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler, isSwapped());
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler, isSwapped());
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mAutoScaleMinMax = false;
    private boolean mDrawGridBackground = false;
    private float mVisibleXMin = 0f;
    private float mVisibleXMax = Float.MAX_VALUE;
    private float mVisibleYMin = 0f;
    private float mVisibleYMax = Float.MAX_VALUE;
    private YAxis.AxisDependency mVisibleYAxis = YAxis.AxisDependency.LEFT;
    /** Range shown over visible window, per direction (above 1 the window is smaller than the range). */
    private float mZoomX = 1f;
    private float mZoomY = 1f;
    /** Start of the visible window as a share of the axis range. */
    private float mPanX;
    private float mPanY;
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mYLinePaint = new Paint();
    private final Paint mYLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True for a horizontal bar chart: x runs down the side, y across. */
    protected boolean isSwapped() {
        return false;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Shows between min and max x units at once; a longer range is reached by dragging. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXMin = minXRange;
        mVisibleXMax = maxXRange;
        invalidate();
    }

    /** Shows between min and max y units of the given axis at once. */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        mVisibleYMin = minYRange;
        mVisibleYMax = maxYRange;
        mVisibleYAxis = axis;
        invalidate();
    }

    protected float getXPadding() {
        return 0f;
    }

    private static float zoomFor(float range, float minVisible, float maxVisible) {
        float visible = Math.max(minVisible, Math.min(maxVisible, range));
        return visible <= 0f ? 1f : range / visible;
    }

    private static float clampPan(float pan, float zoom) {
        return Math.max(0f, Math.min(pan, 1f - 1f / zoom));
    }

    private void calcMinMax() {
        float pad = getXPadding();
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        // Both axes span all the data here, whereas the library gives the right axis only the
        // range of the data sets bound to it.
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mZoomX = zoomFor(mXAxis.mAxisRange, mVisibleXMin, mVisibleXMax);
        YAxis visibleAxis = mVisibleYAxis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        mZoomY = zoomFor(visibleAxis.mAxisRange, mVisibleYMin, mVisibleYMax);
        mPanX = clampPan(mPanX, mZoomX);
        mPanY = clampPan(mPanY, mZoomY);
        float xLo = mXAxis.mAxisMinimum + mPanX * mXAxis.mAxisRange;
        float xSpan = mXAxis.mAxisRange / mZoomX;
        mXAxis.computeEntries(xLo, xLo + xSpan);
        prepare(mLeftAxisTransformer, mAxisLeft, xLo, xSpan);
        prepare(mRightAxisTransformer, mAxisRight, xLo, xSpan);
    }

    private void prepare(Transformer t, YAxis axis, float xLo, float xSpan) {
        float yLo = axis.mAxisMinimum + mPanY * axis.mAxisRange;
        float ySpan = axis.mAxisRange / mZoomY;
        axis.computeEntries(yLo, yLo + ySpan);
        t.prepare(xLo, xSpan, yLo, ySpan);
    }

    private float maxLabelWidth(AxisBase axis) {
        mYLabelPaint.setTextSize(axis.getTextSize());
        mYLabelPaint.setTypeface(axis.getTypeface());
        float max = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) max = Math.max(max, mYLabelPaint.measureText(axis.getFormattedLabel(i)));
        return max;
    }

    private float labelHeight(AxisBase axis) {
        mYLabelPaint.setTextSize(axis.getTextSize());
        mYLabelPaint.setTypeface(axis.getTypeface());
        return Utils.lineHeight(mYLabelPaint);
    }

    private float ySpace(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        return isSwapped() ? labelHeight(axis) + axis.getYOffset() : maxLabelWidth(axis) + axis.getXOffset();
    }

    private void calculateOffsets() {
        float l = 0f, t = 0f, r = 0f, b = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            XAxis.XAxisPosition p = mXAxis.getPosition();
            boolean top = p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED;
            boolean bottom = p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED;
            float space = isSwapped() ? maxLabelWidth(mXAxis) + mXAxis.getXOffset() : labelHeight(mXAxis) + mXAxis.getYOffset();
            if (isSwapped()) {
                if (bottom) l += space;
                if (top) r += space;
            } else {
                if (bottom) b += space;
                if (top) t += space;
            }
        }
        if (isSwapped()) {
            t += ySpace(mAxisLeft);
            b += ySpace(mAxisRight);
        } else {
            l += ySpace(mAxisLeft);
            r += ySpace(mAxisRight);
        }
        float min = Utils.convertDpToPixel(15f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(Math.max(min, l + mExtraLeft), Math.max(min, t + mExtraTop),
                Math.max(min, r + mExtraRight), Math.max(min, b + mExtraBottom));
    }

    @Override
    protected void drawChart(Canvas c) {
        calcMinMax();
        calculateOffsets();
        ViewPortHandler h = mViewPortHandler;
        if (mDrawGridBackground) {
            // The colour is fixed here, whereas the library lets the grid background colour be
            // set, with this grey as its default.
            mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(h.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(c);
        drawYGrid(c, mAxisLeft, mLeftAxisTransformer);
        drawYGrid(c, mAxisRight, mRightAxisTransformer);

        Entry highlighted = null;
        int save = c.save();
        c.clipRect(h.getContentRect());
        drawData(c);
        if (mHighlight != null) {
            highlighted = mData.getEntryForHighlight(mHighlight);
            if (highlighted != null) {
                float[] pt = {highlighted.getX(), highlighted.getY() * mPhaseY};
                mLeftAxisTransformer.pointValuesToPixel(pt);
                mHighlight.setDraw(pt[0], pt[1]);
                drawHighlightLines(c, mHighlight);
            }
        }
        c.restoreToCount(save);

        mXAxisRenderer.renderAxisLine(c);
        drawYAxis(c, mAxisLeft, mLeftAxisTransformer);
        drawYAxis(c, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer.renderAxisLabels(c);
        drawValues(c);
        if (highlighted != null) drawMarker(c, highlighted, mHighlight);
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawValues(Canvas c);

    /**
     * Nothing is drawn in this base, so a subclass that doesn't override it shows no highlight
     * indicator, whereas the library's renderers draw one, such as highlight lines for line charts
     * and a tinted overlay for bars.
     */
    protected void drawHighlightLines(Canvas c, Highlight h) {
    }

    private void drawYGrid(Canvas c, YAxis axis, Transformer t) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) return;
        mYLinePaint.setColor(axis.getGridColor());
        ViewPortHandler h = mViewPortHandler;
        for (int i = 0; i < axis.mEntryCount; i++) {
            float[] pt = {mXAxis.mAxisMinimum, axis.mEntries[i]};
            t.pointValuesToPixel(pt);
            if (isSwapped()) {
                if (h.isInBoundsX(pt[0])) c.drawLine(pt[0], h.contentTop(), pt[0], h.contentBottom(), mYLinePaint);
            } else if (h.isInBoundsY(pt[1])) {
                c.drawLine(h.contentLeft(), pt[1], h.contentRight(), pt[1], mYLinePaint);
            }
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, Transformer t) {
        if (!axis.isEnabled()) return;
        ViewPortHandler h = mViewPortHandler;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (axis.isDrawAxisLineEnabled()) {
            mYLinePaint.setColor(axis.getAxisLineColor());
            if (isSwapped()) {
                float y = left ? h.contentTop() : h.contentBottom();
                c.drawLine(h.contentLeft(), y, h.contentRight(), y, mYLinePaint);
            } else {
                float x = left ? h.contentLeft() : h.contentRight();
                c.drawLine(x, h.contentTop(), x, h.contentBottom(), mYLinePaint);
            }
        }
        if (!axis.isDrawLabelsEnabled()) return;
        mYLabelPaint.setTextSize(axis.getTextSize());
        mYLabelPaint.setTypeface(axis.getTypeface());
        mYLabelPaint.setColor(axis.getTextColor());
        for (int i = 0; i < axis.mEntryCount; i++) {
            float[] pt = {mXAxis.mAxisMinimum, axis.mEntries[i]};
            t.pointValuesToPixel(pt);
            String label = axis.getFormattedLabel(i);
            if (isSwapped()) {
                if (!h.isInBoundsX(pt[0])) continue;
                if (left) Utils.drawText(c, label, pt[0], h.contentTop() - axis.getYOffset(), mYLabelPaint, MPPointF.getInstance(0.5f, 1f));
                else Utils.drawText(c, label, pt[0], h.contentBottom() + axis.getYOffset(), mYLabelPaint, MPPointF.getInstance(0.5f, 0f));
            } else {
                if (!h.isInBoundsY(pt[1])) continue;
                if (left) Utils.drawText(c, label, h.contentLeft() - axis.getXOffset(), pt[1], mYLabelPaint, MPPointF.getInstance(1f, 0.5f));
                else Utils.drawText(c, label, h.contentRight() + axis.getXOffset(), pt[1], mYLabelPaint, MPPointF.getInstance(0f, 0.5f));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(ev);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float moved = (float) Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mDragEnabled && (mZoomX > 1f || mZoomY > 1f) && moved > slop) {
                    mDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) pan(ev.getX() - mLastX, ev.getY() - mLastY);
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && moved <= slop) {
                    if (mHighlightPerTap) highlightAt(ev.getX(), ev.getY());
                    performClick();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pan(float dx, float dy) {
        float w = Math.max(1f, mViewPortHandler.contentWidth());
        float h = Math.max(1f, mViewPortHandler.contentHeight());
        if (isSwapped()) {
            mPanX -= dy / h / mZoomX;
            mPanY -= dx / w / mZoomY;
        } else {
            mPanX -= dx / w / mZoomX;
            mPanY += dy / h / mZoomY;
        }
        mPanX = clampPan(mPanX, mZoomX);
        mPanY = clampPan(mPanY, mZoomY);
        invalidate();
    }

    /** Highlights the value drawn nearest the tap along the x axis; tapping it again clears the highlight. */
    private void highlightAt(float x, float y) {
        Highlight best = null;
        float bestAlong = Float.MAX_VALUE;
        float bestAcross = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] pt = {e.getX(), e.getY() * mPhaseY};
                mLeftAxisTransformer.pointValuesToPixel(pt);
                float along = isSwapped() ? Math.abs(pt[1] - y) : Math.abs(pt[0] - x);
                float across = isSwapped() ? Math.abs(pt[0] - x) : Math.abs(pt[1] - y);
                if (along < bestAlong || (along == bestAlong && across < bestAcross)) {
                    bestAlong = along;
                    bestAcross = across;
                    best = new Highlight(e.getX(), s);
                }
            }
        }
        if (best != null && mHighlight != null && mHighlight.getX() == best.getX()
                && mHighlight.getDataSetIndex() == best.getDataSetIndex()) {
            best = null;
        }
        mHighlight = best;
        invalidate();
    }
}
