/*
 * Stand-in for MPAndroidChart 3.1 (not served here): bars; a stacked bar paints segment k with getColor(k).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public float getYMin() {
        return Math.min(0f, super.getYMin());
    }
}
