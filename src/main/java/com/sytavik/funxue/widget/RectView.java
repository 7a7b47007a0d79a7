/*
 * Draws a four-corner box that the user drags or resizes by touch, kept inside a bottom image
 * view. On ACTION_DOWN, findTouched decides whether a corner, the inside, or nothing was hit. With
 * nothing hit, the touch is declined so views below get it. Moves go to moveWhole or moveCorner,
 * both clamped to the bottom view's rect from getBottomBounds. onDraw fills and outlines the path
 * through the four points, and a gesture ending in ACTION_UP calls the click listener, whether or
 * not the box moved.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在底图（BottomImageView）上的可拖动、可缩放的框，和底图放在同一个父布局里、铺满父布局。
 * mRegion 是框的四个角，按左上、右上、右下、左下的顺序，坐标是本 view 里的 px。
 * 按住框里面拖动整个框，按住某个角拖动改变大小；框不会被拖出底图。
 * 按下的位置不在框上时不处理这次触摸，交给下面的 view（同一父布局里可以叠几个框）。
 * 手指抬起时回调点击监听。
 */
public class RectView extends View {
    /**
     * Values for mTouched: 0 to 3 are corner indexes, WHOLE means inside the box, NONE means
     * nothing was hit.
     */
    private static final int NONE = -1, WHOLE = 4;

    /** 框的四个角：0 左上、1 右上、2 右下、3 左下 */
    public Point[] mRegion = null;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mTouchRange; // 手指离角多近算按住了这个角
    private final int mMinSize;    // 框的最小宽高
    private BottomImageView mBottomView = null;
    private boolean mChecked = false;
    private View.OnClickListener mListener;
    private int mTouched = NONE;
    private float mLastX, mLastY;

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 24dp in px; e.g. density 3 gives 72px for both the grab radius and the minimum size.
        mTouchRange = (int) (24 * density);
        mMinSize = (int) (24 * density);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.parseColor("#2196F3"));
    }

    /** 四个点被复制，之后改动传入的 Point 不影响框 */
    public void setRegion(Point p1, Point p2, Point p3, Point p4) {
        mRegion = new Point[]{new Point(p1), new Point(p2), new Point(p3), new Point(p4)};
        invalidate();
    }

    public Point[] getRegion() {
        return mRegion;
    }

    public void setBottomView(BottomImageView bottomView) {
        mBottomView = bottomView;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * Kept here and called from onTouchEvent on ACTION_UP, instead of going through View's own
     * click handling.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mRegion == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = findTouched(x, y);
                if (mTouched == NONE) {
                    // Returning false on down means this view gets no further events of the
                    // gesture, so a box underneath can take it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouched == NONE) {
                    return false;
                }
                Rect bounds = getBottomBounds();
                // Movement since the previous event, rounded to whole px; mLastX and mLastY are
                // updated at the end of every handled event.
                int dx = Math.round(x - mLastX);
                int dy = Math.round(y - mLastY);
                if (mTouched == WHOLE) {
                    moveWhole(dx, dy, bounds);
                } else {
                    moveCorner(mTouched, dx, dy, bounds);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mTouched != NONE && mListener != null) {
                    mListener.onClick(this);
                }
                mTouched = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouched = NONE;
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /** 先看四个角，再看框里面 */
    private int findTouched(float x, float y) {
        for (int i = 0; i < 4; i++) {
            // Corners are tested before the inside, so a press near a corner resizes; where grab
            // radii overlap, the lower index wins.
            if (Math.hypot(mRegion[i].x - x, mRegion[i].y - y) <= mTouchRange) {
                return i;
            }
        }
        return contains(x, y) ? WHOLE : NONE;
    }

    /** 点在四个角围成的四边形里（射线法） */
    private boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            Point a = mRegion[i], b = mRegion[j];
            // A horizontal ray from the point crosses an edge when the edge spans y and the
            // crossing lies right of x; an odd count means inside. The first test also keeps b.y -
            // a.y from being zero.
            if ((a.y > y) != (b.y > y) && x < (float) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** 底图在本 view 里的范围；没有底图或还没布局时为 null（不限制） */
    protected Rect getBottomBounds() {
        if (mBottomView == null || mBottomView.getWidth() == 0) {
            return null;
        }
        // Window positions of both views give the bottom view's offset in this view's coordinates;
        // e.g. bottom at y 200 and self at y 100 give top 100.
        int[] bottom = new int[2];
        int[] self = new int[2];
        mBottomView.getLocationInWindow(bottom);
        getLocationInWindow(self);
        int left = bottom[0] - self[0];
        int top = bottom[1] - self[1];
        return new Rect(left, top, left + mBottomView.getWidth(), top + mBottomView.getHeight());
    }

    /** 平移整个框，移动量限定在框不出底图 */
    private void moveWhole(int dx, int dy, Rect bounds) {
        if (bounds != null) {
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            for (Point p : mRegion) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
            // dx is limited to the range from left - minX to right - maxX; e.g. a box spanning x
            // 100..300 in bounds 0..1080 with dx -150 gets -100.
            dx = Math.max(bounds.left - minX, Math.min(bounds.right - maxX, dx));
            dy = Math.max(bounds.top - minY, Math.min(bounds.bottom - maxY, dy));
        }
        for (Point p : mRegion) {
            p.offset(dx, dy);
        }
    }

    /**
     * 拖动一个角：框保持矩形，这个角所在的两条边跟着动，对面的两条边不动；
     * 边不出底图，宽高不小于最小值
     */
    protected void moveCorner(int corner, int dx, int dy, Rect bounds) {
        // Only corners 0 and 2 are read, taking the box as axis aligned; all four points are
        // rewritten as a rectangle at the end.
        int left = mRegion[0].x, top = mRegion[0].y, right = mRegion[2].x, bottom = mRegion[2].y;
        if (corner == 0 || corner == 3) {
            // The left edge can move to at most mMinSize short of the right edge; e.g. left 100,
            // right 300, min 72 and dx 200 give 228. The bounds clamp comes after the minimum
            // size.
            left = Math.min(left + dx, right - mMinSize);
            if (bounds != null) left = Math.max(left, bounds.left);
        } else {
            right = Math.max(right + dx, left + mMinSize);
            if (bounds != null) right = Math.min(right, bounds.right);
        }
        if (corner == 0 || corner == 1) {
            top = Math.min(top + dy, bottom - mMinSize);
            if (bounds != null) top = Math.max(top, bounds.top);
        } else {
            bottom = Math.max(bottom + dy, top + mMinSize);
            if (bounds != null) bottom = Math.min(bottom, bounds.bottom);
        }
        mRegion[0].set(left, top);
        mRegion[1].set(right, top);
        mRegion[2].set(right, bottom);
        mRegion[3].set(left, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRegion == null) {
            return;
        }
        mPath.reset();
        mPath.moveTo(mRegion[0].x, mRegion[0].y);
        for (int i = 1; i < 4; i++) {
            mPath.lineTo(mRegion[i].x, mRegion[i].y);
        }
        mPath.close();
        // Saved because setAlpha changes the paint color's alpha; it is restored at the end so the
        // next draw starts from the same color.
        int color = mPaint.getColor();
        // 半透明的底，选中时深一些并画出四个角的把手
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(mChecked ? 0x66 : 0x33);
        canvas.drawPath(mPath, mPaint);
        mPaint.setAlpha(0xFF);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            for (Point p : mRegion) {
                // Handles have a radius of a third of the touch range, e.g. 24px at density 3.
                canvas.drawCircle(p.x, p.y, mTouchRange / 3f, mPaint);
            }
        }
        mPaint.setColor(color);
    }
}
