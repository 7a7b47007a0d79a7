/*
 * Holds one photo's bitmap and matrix, both null until assigned, a source rectangle and a scaleMax
 * of 3.0.
 */
package com.sytavik.funxue.module.notes.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class PhotoRecord {
    public Bitmap bitmap;
    public Matrix matrix;
    public RectF photoRectSrc = new RectF();
    public float scaleMax = 3.0f;
}
