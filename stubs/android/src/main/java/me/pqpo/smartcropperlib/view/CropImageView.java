/*
 * Stand-in for SmartCropper's CropImageView (not served here): an ImageView showing the picture with a
 * quadrilateral (corners top-left, top-right, bottom-right, bottom-left, in bitmap pixels) that the user drags
 * by its corners or its edge midpoints. No border detector runs, so a new image starts with the whole picture
 * selected. crop() maps the quadrilateral onto a rectangle as wide and high as its longer opposite edges.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;
    private Point[] edgeMidPoints;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix viewToImage = new Matrix();
    /** Index of the dragged handle: 0-3 corners, 4-7 edges (edge i runs from corner i to corner i+1). */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.parseColor("#00FFFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        handlePaint.setColor(Color.WHITE);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        setFullImgCrop();
    }

    /** A copy of the corners, in bitmap pixels; null before an image is set. */
    public Point[] getCropPoints() {
        return copy(cropPoints);
    }

    public void setCropPoints(Point[] cropPoints) {
        if (cropPoints == null || cropPoints.length != 4) {
            throw new IllegalArgumentException("four crop points are needed");
        }
        this.cropPoints = copy(cropPoints);
        invalidate();
    }

    /** Recomputes the edge handles from the corners. */
    public void setEdgeMidPoints() {
        if (cropPoints == null) {
            return;
        }
        edgeMidPoints = new Point[4];
        for (int i = 0; i < 4; i++) {
            Point a = cropPoints[i];
            Point b = cropPoints[(i + 1) % 4];
            edgeMidPoints[i] = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
        }
        invalidate();
    }

    public void setFullImgCrop() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        cropPoints = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        setEdgeMidPoints();
    }

    /** True when the corners, in order, make a convex quadrilateral with no zero-length turn. */
    public boolean canRightCrop() {
        if (cropPoints == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = cropPoints[i];
            Point b = cropPoints[(i + 1) % 4];
            Point c = cropPoints[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            int s = Long.signum(cross);
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /**
     * The selected quadrilateral straightened onto a rectangle; null with no image or an invalid selection.
     * Each output pixel takes the source pixel its centre maps back to (nearest neighbour).
     */
    public Bitmap crop() {
        if (bitmap == null || !canRightCrop()) {
            return null;
        }
        Point tl = cropPoints[0];
        Point tr = cropPoints[1];
        Point br = cropPoints[2];
        Point bl = cropPoints[3];
        int width = (int) Math.round(Math.max(Math.hypot(tr.x - tl.x, tr.y - tl.y), Math.hypot(br.x - bl.x, br.y - bl.y)));
        int height = (int) Math.round(Math.max(Math.hypot(bl.x - tl.x, bl.y - tl.y), Math.hypot(br.x - tr.x, br.y - tr.y)));
        if (width < 1 || height < 1) {
            return null;
        }
        // Output rectangle -> source quadrilateral, the mapping Matrix.setPolyToPoly finds for four
        // point pairs; solved here so it needs no native graphics.
        double[] m = homography(new double[]{0, 0, width, 0, width, height, 0, height},
                new double[]{tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y});
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        int[] src = new int[srcW * srcH];
        bitmap.getPixels(src, 0, srcW, 0, 0, srcW, srcH);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            double v = y + 0.5;
            for (int x = 0; x < width; x++) {
                double u = x + 0.5;
                double wz = m[6] * u + m[7] * v + 1;
                int sx = (int) Math.floor((m[0] * u + m[1] * v + m[2]) / wz);
                int sy = (int) Math.floor((m[3] * u + m[4] * v + m[5]) / wz);
                sx = Math.max(0, Math.min(srcW - 1, sx));
                sy = Math.max(0, Math.min(srcH - 1, sy));
                out[y * width + x] = src[sy * srcW + sx];
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The 3x3 projective matrix (row-major, last entry 1) taking the four points in {@code from} to those in
     * {@code to}: eight linear equations solved by Gaussian elimination.
     */
    private static double[] homography(double[] from, double[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = from[2 * i];
            double y = from[2 * i + 1];
            double u = to[2 * i];
            double v = to[2 * i + 1];
            a[2 * i] = new double[]{x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[2 * i + 1] = new double[]{0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            for (int r = 0; r < 8; r++) {
                if (r != col && a[r][col] != 0) {
                    double f = a[r][col] / a[col][col];
                    for (int c = col; c < 9; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        double[] h = new double[9];
        for (int i = 0; i < 8; i++) {
            h[i] = a[i][8] / a[i][i];
        }
        h[8] = 1;
        return h;
    }

    /**
     * Draws only the closed outline and the eight handle dots in fixed colours: a cyan 1.5dp line
     * and white dots. SmartCropper's own view also dims the area outside the selection and can
     * show guide lines and a magnifier, styled by its XML attributes, which are never read here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null) {
            return;
        }
        Matrix toView = getImageMatrix();
        float[] pts = new float[16];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
            Point mid = edgeMidPoints != null ? edgeMidPoints[i] : cropPoints[i];
            pts[8 + 2 * i] = mid.x;
            pts[8 + 2 * i + 1] = mid.y;
        }
        toView.mapPoints(pts);
        for (int i = 0; i < 16; i += 2) {
            pts[i] += getPaddingLeft();
            pts[i + 1] += getPaddingTop();
        }
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 8; i++) {
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], dp(i < 4 ? 8 : 5), handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropPoints == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        getImageMatrix().invert(viewToImage);
        viewToImage.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = nearestHandle(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                int dx = Math.round(p[0] - lastX);
                int dy = Math.round(p[1] - lastY);
                if (dragging < 4) {
                    move(cropPoints[dragging], dx, dy);
                } else {
                    move(cropPoints[dragging - 4], dx, dy);
                    move(cropPoints[(dragging - 3) % 4], dx, dy);
                }
                lastX += dx;
                lastY += dy;
                setEdgeMidPoints();
                return true;
            default:
                dragging = -1;
                return true;
        }
    }

    /** The handle nearest the touch (bitmap pixels) within 24dp on screen, or -1. */
    private int nearestHandle(float imageX, float imageY) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float reach = dp(24) / (scale > 0 ? scale : 1f);
        int best = -1;
        double bestDistance = reach;
        for (int i = 0; i < 8; i++) {
            Point h = i < 4 ? cropPoints[i] : edgeMidPoints != null ? edgeMidPoints[i - 4] : null;
            if (h == null) {
                continue;
            }
            double d = Math.hypot(h.x - imageX, h.y - imageY);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private void move(Point point, int dx, int dy) {
        point.x = Math.max(0, Math.min(bitmap.getWidth(), point.x + dx));
        point.y = Math.max(0, Math.min(bitmap.getHeight(), point.y + dy));
    }

    private static Point[] copy(Point[] points) {
        if (points == null) {
            return null;
        }
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Point(points[i]);
        }
        return result;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
