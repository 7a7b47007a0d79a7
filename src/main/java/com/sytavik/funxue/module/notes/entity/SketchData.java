/*
 * Holds sketch state in public fields: both bitmaps start null, the three lists start empty and
 * mutable, editMode starts at 1 and strokeType at 2.
 */
package com.sytavik.funxue.module.notes.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SketchData {
    public Bitmap backgroundBM = null;
    public int editMode = 1;
    public List<PhotoRecord> photoRecordList = new ArrayList();
    public List<StrokeRecord> strokeRecordList = new ArrayList();
    public List<StrokeRecord> strokeRedoList = new ArrayList();
    public int strokeType = 2;
    public Bitmap thumbnailBM = null;
}
