package com.sytavik.funxue.module.notes.entity;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a doodle: its type (SketchView's STROKE_TYPE_*), the paint it is drawn with, its path and the
 * touch points it went through (first = where it started, last = where it is now), all in image coordinates.
 */
public class StrokeRecord {
    public int type;
    public Paint paint;
    public Path path = new Path();
    public List<PointF> points = new ArrayList<>();

    public StrokeRecord(int type) {
        this.type = type;
    }
}
