/*
 * Draws a background bitmap scaled to fit and centered in the view, with an offscreen doodle layer
 * of the background's own size on top and added bitmaps drawn last. Touches are mapped through
 * mInverse into background pixels, so strokes and photo matrices are stored in that space, and the
 * result does not depend on the view size. Finished strokes are painted onto mDoodleLayer as they
 * end. Undo, redo, cancel, and changes of background or old doodle rebuild the layer from
 * mOldDoodle and the stroke list. The export methods draw the same layer and photos onto a new
 * bitmap.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytavik.funxue.module.notes.entity.PhotoRecord;
import com.sytavik.funxue.module.notes.entity.SketchData;
import com.sytavik.funxue.module.notes.entity.StrokeRecord;

/**
 * 在一张图片（背景）上涂鸦。背景按比例缩放居中显示；笔画、图片都记在背景图片的坐标里（SketchData），
 * 所以 getResultBitmap（背景 + 涂鸦）和 getDoodleBitmap（只有涂鸦，透明底）都是背景的原始尺寸，
 * 涂鸦图下次可以用 setDoodleLayer 再盖回同一张背景上。
 * 编辑模式 1：画笔画，类型 1 橡皮、2 画笔、3 直线、4 圆（拖出的矩形里的椭圆）、5 矩形；橡皮只擦涂鸦，不擦背景。
 * 编辑模式 2：拖动加进来的图片（文字也是图片），双指缩放。
 * undo/redo 撤销、重做笔画。笔的粗细（strokeSize、eraserSize）是屏幕上的 px。
 */
public class SketchView extends View {
    public static final int EDIT_STROKE = 1, EDIT_PHOTO = 2;
    public static final int STROKE_TYPE_ERASER = 1, STROKE_TYPE_DRAW = 2, STROKE_TYPE_LINE = 3,
            STROKE_TYPE_CIRCLE = 4, STROKE_TYPE_RECTANGLE = 5;

    /**
     * Holds the background, the strokes, the redo stack, the photos, and the current edit mode and
     * stroke type; setSketchData replaces it whole.
     */
    private SketchData mSketchData = new SketchData();
    private float mStrokeSize = 10f;
    private int mStrokeColor = Color.RED;
    private int mEraserSize = 20;

    private Bitmap mOldDoodle;      // setDoodleLayer 给的以前的涂鸦
    private Bitmap mDoodleLayer;    // 以前的涂鸦 + 已完成的笔画，背景大小
    private Canvas mDoodleCanvas;
    private final Matrix mMatrix = new Matrix();   // 背景坐标 → view 坐标
    private final Matrix mInverse = new Matrix();  // view 坐标 → 背景坐标
    /**
     * Screen px per background px, used to keep stroke widths and new photo sizes in screen units.
     */
    private float mScale = 1f;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private StrokeRecord mCurStroke;
    private PhotoRecord mCurPhoto;
    private final PointF mLastPoint = new PointF();
    /**
     * Finger distance at the last pinch step; 0 means no pinch is active.
     */
    private float mLastDistance = 0;
    /**
     * Set when a finger lifts during a photo drag, so the next move only re-anchors mLastPoint
     * instead of jumping by the gap between the fingers.
     */
    private boolean mReseed = false;

    public SketchView(Context context) {
        super(context);
    }

    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchData getSketchData() {
        return mSketchData;
    }

    public void setSketchData(SketchData sketchData) {
        mSketchData = sketchData;
        // All derived state follows the new data: the view matrix, and the doodle layer redrawn
        // from its stroke list.
        updateMatrix();
        rebuildLayer();
        invalidate();
    }

    public float getStrokeSize() {
        return mStrokeSize;
    }

    /**
     * Read in newStrokePaint when a stroke starts, so finished strokes keep their width.
     */
    public void setStrokeSize(float strokeSize) {
        mStrokeSize = strokeSize;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public int getEraserSize() {
        return mEraserSize;
    }

    public void setEraserSize(int eraserSize) {
        mEraserSize = eraserSize;
    }

    /**
     * Applies from the next touch down; strokes already recorded keep their own type.
     */
    public void setStrokeType(int strokeType) {
        mSketchData.strokeType = strokeType;
    }

    public void setEditMode(int editMode) {
        mSketchData.editMode = editMode;
    }

    public void setBackgroundByBitmap(Bitmap bitmap) {
        mSketchData.backgroundBM = bitmap;
        updateMatrix();
        rebuildLayer();
        invalidate();
    }

    /** 以前保存的涂鸦（getDoodleBitmap 的结果），缩放到背景大小盖在背景上 */
    public void setDoodleLayer(Bitmap doodle) {
        // Kept as the base of the layer, so undo never removes it; it is stretched to the
        // background size when the layer is rebuilt.
        mOldDoodle = doodle;
        rebuildLayer();
        invalidate();
    }

    public void undo() {
        if (!mSketchData.strokeRecordList.isEmpty()) {
            // The newest stroke moves to the redo stack and the whole layer is redrawn, because
            // pixels already painted on the layer cannot be taken off one stroke at a time.
            StrokeRecord record = mSketchData.strokeRecordList.remove(mSketchData.strokeRecordList.size() - 1);
            mSketchData.strokeRedoList.add(record);
            rebuildLayer();
            invalidate();
        }
    }

    public void redo() {
        if (!mSketchData.strokeRedoList.isEmpty()) {
            StrokeRecord record = mSketchData.strokeRedoList.remove(mSketchData.strokeRedoList.size() - 1);
            mSketchData.strokeRecordList.add(record);
            rebuildLayer();
            invalidate();
        }
    }

    /** 加一张图片，放在背景正中：文字等小图按屏幕上的大小，大图最多占背景的一半 */
    public void addPhotoByBitmap(Bitmap bitmap) {
        Bitmap background = mSketchData.backgroundBM;
        if (bitmap == null || background == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // The smaller of 1/mScale, which shows the bitmap at its own px size on screen, and the
        // factor fitting it into half the background; e.g. mScale 0.5, background 2000x1000,
        // bitmap 400x400 give min(2, 2.5, 1.25) = 1.25.
        float scale = Math.min(1f / mScale, Math.min(0.5f * background.getWidth() / bitmap.getWidth(),
                0.5f * background.getHeight() / bitmap.getHeight()));
        PhotoRecord record = new PhotoRecord();
        record.bitmap = bitmap;
        record.photoRectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        record.matrix = new Matrix();
        record.matrix.setScale(scale, scale);
        // Centers the scaled bitmap in the background; e.g. (2000 - 400 * 1.25) / 2 = 750 on x.
        record.matrix.postTranslate((background.getWidth() - bitmap.getWidth() * scale) / 2,
                (background.getHeight() - bitmap.getHeight() * scale) / 2);
        // Pinch zoom stays between one fifth and three times this starting scale; see scalePhoto.
        record.scaleMax = 3 * scale;
        mSketchData.photoRecordList.add(record);
        invalidate();
    }

    /** 从文件加一张图片，读入时缩小到不比背景大 */
    public void addPhotoByPath(String path) {
        Bitmap background = mSketchData.backgroundBM;
        if (path == null || background == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Sample doubles while one more halving would still reach the background size in either
        // dimension; e.g. 8000x6000 on a 1000x800 background ends at 8, decoding 1000x750.
        while (options.outWidth / (sample * 2) >= background.getWidth() || options.outHeight / (sample * 2) >= background.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A failed decode returns null, which addPhotoByBitmap ignores.
        addPhotoByBitmap(BitmapFactory.decodeFile(path, options));
    }

    /** 背景 + 涂鸦，背景的原始尺寸；没有背景时为 null */
    public Bitmap getResultBitmap() {
        Bitmap background = mSketchData.backgroundBM;
        if (background == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, mBitmapPaint);
        // The background is drawn unscaled, so the result has exactly the background's pixels.
        drawDoodle(canvas);
        return result;
    }

    /** 只有涂鸦（笔画和加进来的图片），透明底，背景的原始尺寸；没有背景时为 null */
    public Bitmap getDoodleBitmap() {
        Bitmap background = mSketchData.backgroundBM;
        if (background == null) {
            return null;
        }
        Bitmap doodle = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        drawDoodle(new Canvas(doodle));
        return doodle;
    }

    /**
     * Shared by both exports: the layer at 0,0, then photos in list order with their own matrices,
     * all in background coordinates. A stroke still being drawn is not included.
     */
    private void drawDoodle(Canvas canvas) {
        if (mDoodleLayer != null) {
            canvas.drawBitmap(mDoodleLayer, 0, 0, mBitmapPaint);
        }
        for (PhotoRecord record : mSketchData.photoRecordList) {
            canvas.drawBitmap(record.bitmap, record.matrix, mBitmapPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed whenever that changes.
        updateMatrix();
    }

    /** 背景按比例缩放到 view 里居中 */
    private void updateMatrix() {
        Bitmap background = mSketchData.backgroundBM;
        mMatrix.reset();
        mScale = 1f;
        if (background != null && getWidth() > 0 && getHeight() > 0) {
            // E.g. a 1080x1920 view with a 2160x1440 background gives mScale min(0.5, 1.33) = 0.5
            // and a vertical offset of (1920 - 720) / 2 = 600.
            mScale = Math.min((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
            mMatrix.setScale(mScale, mScale);
            mMatrix.postTranslate((getWidth() - background.getWidth() * mScale) / 2,
                    (getHeight() - background.getHeight() * mScale) / 2);
        }
        // With no background the identity is inverted, so toImage returns view coordinates
        // unchanged.
        mMatrix.invert(mInverse);
    }

    /** 重画涂鸦层：以前的涂鸦，再按顺序画全部笔画 */
    private void rebuildLayer() {
        Bitmap background = mSketchData.backgroundBM;
        if (background == null) {
            mDoodleLayer = null;
            mDoodleCanvas = null;
            return;
        }
        // The bitmap is reused and only cleared while the background size stays the same.
        if (mDoodleLayer == null || mDoodleLayer.getWidth() != background.getWidth()
                || mDoodleLayer.getHeight() != background.getHeight()) {
            mDoodleLayer = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            mDoodleCanvas = new Canvas(mDoodleLayer);
        }
        mDoodleLayer.eraseColor(Color.TRANSPARENT);
        if (mOldDoodle != null) {
            // A null source rect draws the whole old doodle stretched to the background size.
            mDoodleCanvas.drawBitmap(mOldDoodle, null, new RectF(0, 0, background.getWidth(), background.getHeight()), mBitmapPaint);
        }
        // Strokes replay in order with their own paints, so eraser strokes clear what earlier
        // strokes and the old doodle drew.
        for (StrokeRecord record : mSketchData.strokeRecordList) {
            mDoodleCanvas.drawPath(record.path, record.paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap background = mSketchData.backgroundBM;
        if (background == null) {
            return;
        }
        int save = canvas.save();
        // Everything from here is drawn in background coordinates, scaled and centered by mMatrix.
        canvas.concat(mMatrix);
        canvas.drawBitmap(background, 0, 0, mBitmapPaint);
        if (mDoodleLayer != null) {
            canvas.drawBitmap(mDoodleLayer, 0, 0, mBitmapPaint);
        }
        // 正在画的笔画（橡皮直接擦在涂鸦层上）
        if (mCurStroke != null && mCurStroke.type != STROKE_TYPE_ERASER) {
            canvas.drawPath(mCurStroke.path, mCurStroke.paint);
        }
        // Photos are drawn above the layer, so the eraser never touches them.
        for (PhotoRecord record : mSketchData.photoRecordList) {
            canvas.drawBitmap(record.bitmap, record.matrix, mBitmapPaint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mDoodleCanvas is set only by rebuildLayer when a background exists; strokes are painted
        // on it.
        if (mSketchData.backgroundBM == null || mDoodleCanvas == null) {
            return false;
        }
        if (mSketchData.editMode == EDIT_PHOTO) {
            onPhotoTouch(event);
        } else {
            onStrokeTouch(event);
        }
        // Redraws after every event in both modes.
        invalidate();
        return true;
    }

    /**
     * Maps a view point through mInverse into background pixels.
     */
    private PointF toImage(float x, float y) {
        float[] point = {x, y};
        mInverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private void onStrokeTouch(MotionEvent event) {
        PointF point = toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Type and paint are fixed at touch down, so changing size, color or type in the
                // middle of a stroke does not affect it.
                mCurStroke = new StrokeRecord(mSketchData.strokeType);
                mCurStroke.paint = newStrokePaint(mSketchData.strokeType);
                mCurStroke.points.add(point);
                mCurStroke.path.moveTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurStroke == null) {
                    break;
                }
                PointF last = mCurStroke.points.get(mCurStroke.points.size() - 1);
                mCurStroke.points.add(point);
                if (mCurStroke.type == STROKE_TYPE_DRAW || mCurStroke.type == STROKE_TYPE_ERASER) {
                    // Each move adds a quadratic curve with the previous point as control and the
                    // midpoint as end, so the path trails the finger by half a step until
                    // ACTION_UP adds a final line.
                    mCurStroke.path.quadTo(last.x, last.y, (last.x + point.x) / 2, (last.y + point.y) / 2);
                    if (mCurStroke.type == STROKE_TYPE_ERASER) {
                        // The eraser paints its whole path onto the layer on every move, so erased
                        // pixels show at once; repeating CLEAR over the same area changes nothing
                        // more.
                        mDoodleCanvas.drawPath(mCurStroke.path, mCurStroke.paint);
                    }
                } else {
                    setShapePath(mCurStroke);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurStroke == null) {
                    break;
                }
                mCurStroke.points.add(point);
                if (mCurStroke.type == STROKE_TYPE_DRAW || mCurStroke.type == STROKE_TYPE_ERASER) {
                    mCurStroke.path.lineTo(point.x, point.y); // 只点一下时画一个点
                } else {
                    setShapePath(mCurStroke);
                }
                // A new stroke empties the redo stack, so redo cannot bring back strokes undone
                // before it.
                mSketchData.strokeRecordList.add(mCurStroke);
                mSketchData.strokeRedoList.clear();
                // The finished stroke is painted into the layer, so later frames do not replay the
                // list.
                mDoodleCanvas.drawPath(mCurStroke.path, mCurStroke.paint);
                mCurStroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurStroke = null;
                rebuildLayer(); // 去掉擦了一半的橡皮
                break;
            default:
                break;
        }
    }

    /** 直线、圆、矩形：由起点和当前点决定 */
    private void setShapePath(StrokeRecord record) {
        // Shapes use only the first and the latest point; the rect is ordered so dragging up or
        // left still gives a positive size.
        PointF start = record.points.get(0);
        PointF end = record.points.get(record.points.size() - 1);
        record.path.reset();
        RectF rect = new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y),
                Math.max(start.x, end.x), Math.max(start.y, end.y));
        if (record.type == STROKE_TYPE_LINE) {
            record.path.moveTo(start.x, start.y);
            record.path.lineTo(end.x, end.y);
        } else if (record.type == STROKE_TYPE_CIRCLE) {
            record.path.addOval(rect, android.graphics.Path.Direction.CW);
        } else {
            record.path.addRect(rect, android.graphics.Path.Direction.CW);
        }
    }

    /** 笔的粗细换算到背景坐标，屏幕上看到的就是设定的粗细 */
    private Paint newStrokePaint(int type) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (type == STROKE_TYPE_ERASER) {
            // Divided by mScale so the width appears at the set px on screen; e.g. 20px at mScale
            // 0.5 becomes 40 background px.
            paint.setStrokeWidth(mEraserSize / mScale);
            // CLEAR makes the covered layer pixels transparent, so the background beneath shows
            // through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(mStrokeSize / mScale);
            paint.setColor(mStrokeColor);
        }
        return paint;
    }

    private void onPhotoTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The photo is chosen once per gesture; a touch starting outside every photo moves
                // nothing.
                mCurPhoto = findPhoto(toImage(event.getX(), event.getY()));
                mLastPoint.set(toImage(event.getX(), event.getY()));
                mLastDistance = 0;
                mReseed = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A pinch starts only when the second finger goes down; a third finger does
                    // not reset the distance.
                    mLastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurPhoto == null) {
                    break;
                }
                // With two or more fingers and a recorded distance, the first two pointers scale
                // about their midpoint; otherwise the first pointer drags.
                if (event.getPointerCount() >= 2 && mLastDistance > 0) {
                    float distance = distance(event);
                    // E.g. fingers moving from 200px to 300px apart give a factor of 1.5.
                    scalePhoto(mCurPhoto, distance / mLastDistance,
                            toImage((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2));
                    mLastDistance = distance;
                } else {
                    PointF point = toImage(event.getX(), event.getY());
                    if (!mReseed) {
                        mCurPhoto.matrix.postTranslate(point.x - mLastPoint.x, point.y - mLastPoint.y);
                    }
                    mReseed = false;
                    mLastPoint.set(point);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指从它现在的位置接着拖，不跳
                mLastDistance = 0;
                mReseed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurPhoto = null;
                break;
            default:
                break;
        }
    }

    /** 最上面的、盖住这个点的图片 */
    private PhotoRecord findPhoto(PointF point) {
        Matrix inverse = new Matrix();
        // Searched from the end of the list, so the last added photo, which is drawn on top, wins.
        for (int i = mSketchData.photoRecordList.size() - 1; i >= 0; i--) {
            PhotoRecord record = mSketchData.photoRecordList.get(i);
            float[] p = {point.x, point.y};
            // The point is mapped back into the bitmap's own pixels and tested against its source
            // rect; a matrix that cannot be inverted is skipped.
            if (record.matrix.invert(inverse)) {
                inverse.mapPoints(p);
                if (record.photoRectSrc.contains(p[0], p[1])) {
                    return record;
                }
            }
        }
        return null;
    }

    /** 以 center 为中心缩放，缩放倍数在 scaleMax/15 到 scaleMax 之间 */
    private void scalePhoto(PhotoRecord record, float factor, PointF center) {
        float[] values = new float[9];
        record.matrix.getValues(values);
        // Reads the current x scale, then postScale by target / scale so the result lands on the
        // clamped target; e.g. scale 1, factor 1.5 and scaleMax 1.2 give target 1.2.
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(record.scaleMax / 15, Math.min(record.scaleMax, scale * factor));
        record.matrix.postScale(target / scale, target / scale, center.x, center.y);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
