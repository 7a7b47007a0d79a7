/*
 * Stand-in for MPAndroidChart 3.1 (not served here): maps chart values (x, y) to pixels in the content rectangle
 * for the visible value window. A swapped transformer (horizontal bar chart) runs x down the side and y across.
 */
package com.github.mikephil.charting.utils;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private final boolean mSwapped;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler, boolean swapped) {
        mViewPortHandler = viewPortHandler;
        mSwapped = swapped;
    }

    public boolean isSwapped() {
        return mSwapped;
    }

    /** Sets the visible window: x from xMin over xRange, y from yMin over yRange. */
    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f ? 1f : yRange;
    }

    /** Converts (x, y) value pairs in place to pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler h = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - mXMin) / mXRange;
            float fy = (pts[i + 1] - mYMin) / mYRange;
            if (mSwapped) {
                pts[i] = h.contentLeft() + fy * h.contentWidth();
                pts[i + 1] = h.contentTop() + fx * h.contentHeight();
            } else {
                pts[i] = h.contentLeft() + fx * h.contentWidth();
                pts[i + 1] = h.contentBottom() - fy * h.contentHeight();
            }
        }
    }
}
