/*
 * Stand-in for MPAndroidChart 3.1 (not served here): the chart's legend; the app only switches it off.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
