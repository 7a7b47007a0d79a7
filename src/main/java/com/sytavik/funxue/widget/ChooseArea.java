/*
 * A RectView that can change the colour of mPaint and overrides moveCorner so that dragging a
 * corner moves only mRegion[corner], clamped into bounds.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Rect;

/**
 * 选区：和 RectView 一样拖动整个框，但四个角各自拖动，围成任意四边形（之后做透视校正）；颜色可设
 */
public class ChooseArea extends RectView {
    public ChooseArea(Context context) {
        super(context);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        // Redraws at once with the new colour.
        invalidate();
    }

    /** 只动这一个角，不出底图 */
    @Override
    protected void moveCorner(int corner, int dx, int dy, Rect bounds) {
        int x = mRegion[corner].x + dx;
        int y = mRegion[corner].y + dy;
        // A null bounds skips clamping. Example: with bounds 0..100 across, a corner at x 95
        // dragged dx 20 stops at 100.
        if (bounds != null) {
            x = Math.max(bounds.left, Math.min(bounds.right, x));
            y = Math.max(bounds.top, Math.min(bounds.bottom, y));
        }
        mRegion[corner].set(x, y);
    }
}
