/*
 * Draws an opaque black box over a rectangular region, or a translucent white outline of it when
 * checked, and passes accepted touches on to a BottomImageView. setRegion supplies four corners,
 * of which only region[0] and region[2] bound the box. A gesture is accepted only if its down
 * event lands inside the box or within BOUND pixels of a corner. Each accepted event is forwarded
 * to the view given to setBottomView, so that call must come before touches arrive, and ACTION_UP
 * also fires the stored click listener.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldato.modulecommon.utils.ScreenInfoUtil;

public class RectReciteBlack extends View {

    /**
     * Measured in pixels as a straight-line distance, and a touch exactly 80 away still counts.
     */
    private static final int BOUND = 80; // the touch range of a point
    private Paint paintDrawLine = new Paint();
    /**
     * Holds 0 to 3 for a corner, 5 for the box interior, or -1 when no down event was accepted.
     */
    private int currentPoint = -1;
    private BottomImageView bottomView = null;
    private boolean mChecked = false;
    private View.OnClickListener mListener;
    private Point[] region = null;
    private Context _context;

    public RectReciteBlack(Context context) {
        super(context);
        _context = context;
        init();
    }

    public RectReciteBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public RectReciteBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    private void init() {
        paintDrawLine.setStyle(Paint.Style.FILL);

        // The width only shows when checked, since the unchecked style is FILL.
        paintDrawLine.setStrokeWidth(ScreenInfoUtil.dp2px(_context, 2.0F));
    }


    /**
     * The points are copied, so later changes to the caller's Point objects do not move the box.
     */
    public void setRegion(Point p1, Point p2, Point p3, Point p4) {  // region[0] and region[2] is the left-top and right bottom point respectively
        region = new Point[4];
        region[0] = new Point(p1);
        region[1] = new Point(p2);
        region[2] = new Point(p3);
        region[3] = new Point(p4);
        invalidate();
    }

    public Point[] getRegion() {
        return region;
    }

    public void setBottomView(BottomImageView bottomView) {
        this.bottomView = bottomView;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Masking drops the pointer index, so secondary-pointer down and up actions fall to
        // default and are rejected.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int covered = findTheCoveredPoint(event.getX(), event.getY());
                // Returning false on down means this view gets no later events from that gesture.
                if (covered == -1) return false;
                currentPoint = covered;
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentPoint == -1) return false;
                break;

            case MotionEvent.ACTION_UP:
                if (mListener != null) mListener.onClick(this);
                break;

            default:
                return false;
        }
        bottomView.perform(event);
        invalidate();
        return true;
    }


    /**
     * get which point is touched
     */
    private int findTheCoveredPoint(float x, float y) {
        if (region == null) {
            return -1;
        }
        // The box is tested before the corners, so with corners (0,0) and (200,100) a touch at
        // (10,10) returns 5, not 0.
        if (isInRect(x, y, region[0].x, region[0].y, region[2].x, region[2].y)) {
            return 5;
        }
        for (int i = 0; i < 4; i++) {
            // For a corner at (100,100), a touch at (160,180) is 100 away, beyond 80, so that
            // corner is not picked.
            if (Math.sqrt((region[i].x - x) * (region[i].x - x) + (region[i].y - y) * (region[i].y - y)) - BOUND <= 0) {
                return i;
            }
        }
        return -1;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (region == null) return;

        drawBorder(canvas);
    }

    private void drawBorder(@NonNull Canvas canvas) {
        // Unchecked, the black fill hides whatever lies beneath; checked, only the border is
        // drawn.
        if (mChecked) {
            paintDrawLine.setStyle(Paint.Style.STROKE);
            paintDrawLine.setColor(Color.parseColor("#AAFFFFFF"));
        } else {
            paintDrawLine.setStyle(Paint.Style.FILL);
            paintDrawLine.setColor(Color.parseColor("#000000"));
        }
        canvas.drawRect(region[0].x, region[0].y, region[2].x, region[2].y, paintDrawLine);
    }


    private boolean isInRect(float x, float y, float left, float top, float right, float bottom) {
        // Edges are inclusive, and the test can only succeed when left is at most right and top is
        // at most bottom.
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
