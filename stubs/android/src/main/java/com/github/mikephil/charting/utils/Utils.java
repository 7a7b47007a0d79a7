/*
 * Stand-in for MPAndroidChart 3.1 (not served here): dp conversion and anchored text drawing for the charts.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Draws one line of text so that the point (x, y) sits at the given fraction of the text's box: an anchor of
     * (0.5, 0) centres the text on x with its top at y, (1, 0.5) puts its right edge on x and its middle on y.
     */
    public static void drawText(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float width = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = x - width * anchor.x;
        float top = y - (fm.descent - fm.ascent) * anchor.y;
        c.drawText(text, left, top - fm.ascent, paint);
        paint.setTextAlign(align);
    }
}
