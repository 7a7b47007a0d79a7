/*
 * An MPAndroidChart marker that inflates a layout with one text view and gives it a rounded
 * background in the line colour passed in. It writes the highlighted entry's y value before each
 * draw and offsets itself so it sits above the point.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sytavik.funxue.R;

/**
 * 折线图上点中某个点时显示的气泡：显示该点的数值（取整，和图上的数值一样），底色是这条线的颜色，气泡在点的正上方
 */
public class DetailsMarkerView extends MarkerView {
    private final TextView mTvContent;
    private final float mGap;

    public DetailsMarkerView(Context context, int color) {
        super(context, R.layout.view_details_marker);
        float density = context.getResources().getDisplayMetrics().density;
        // 4 dp in px; on a density-3 screen the gap and the corner radius are both 12 px.
        mGap = 4 * density;
        mTvContent = findViewById(R.id.tv_marker_content);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(4 * density);
        mTvContent.setBackground(background);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero, so 7.9 shows 7 and -2.5 shows -2. The text is set before
        // super.refreshContent so the base class measures the new text.
        mTvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is added to the point's position: minus half the width centres the marker,
        // and minus its height and the gap puts its bottom 4 dp above the point.
        return new MPPointF(-getWidth() / 2f, -getHeight() - mGap);
    }
}
