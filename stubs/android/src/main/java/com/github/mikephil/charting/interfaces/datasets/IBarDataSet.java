/*
 * Stand-in for MPAndroidChart 3.1 (not served here): the type BarData holds its data sets as.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
