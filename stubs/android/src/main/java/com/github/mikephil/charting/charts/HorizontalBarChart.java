/*
 * Stand-in for MPAndroidChart 3.1 (not served here): a bar chart lying on its side: x (one bar per value) runs
 * from top to bottom, y across; the left axis is drawn on top, the right axis at the bottom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isSwapped() {
        return true;
    }
}
