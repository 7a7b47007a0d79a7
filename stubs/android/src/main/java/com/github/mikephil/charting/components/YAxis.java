/*
 * Stand-in for MPAndroidChart 3.1 (not served here): a y axis on the left or right side; without fixed ends it
 * leaves 10 % of the data range free above and below.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    protected float spaceMin(float range) {
        return range * 0.1f;
    }

    @Override
    protected float spaceMax(float range) {
        return range * 0.1f;
    }
}
