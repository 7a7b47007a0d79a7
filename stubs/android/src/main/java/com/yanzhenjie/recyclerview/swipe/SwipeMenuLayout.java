/*
 * Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): one row: the adapter's item view with its
 * menu buttons laid out beside it (right menu past the right edge, left menu before the left edge). A
 * horizontal drag slides the row to show a menu; released past half the menu it stays open, else it closes. A
 * tap on the row while a menu is open closes it; a tap on a button reports it to the recycler view.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class SwipeMenuLayout extends ViewGroup {
    private final View mContent;
    private final List<View> mLeftViews = new ArrayList<>();
    private final List<View> mRightViews = new ArrayList<>();
    private final SwipeMenuRecyclerView mOwner;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right, SwipeMenuRecyclerView owner) {
        super(context);
        mOwner = owner;
        mContent = content;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        setLayoutParams(lp != null ? lp : new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
        addMenu(left, mLeftViews);
        addMenu(right, mRightViews);
    }

    private void addMenu(SwipeMenu menu, List<View> views) {
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.mText);
            button.setTextColor(item.mTextColor);
            if (item.mBackgroundRes != 0) button.setBackgroundResource(item.mBackgroundRes);
            final int position = i;
            button.setOnClickListener(v -> mOwner.onMenuItemClick(this, position));
            addView(button, new LayoutParams(item.mWidth, item.mHeight));
            views.add(button);
        }
    }

    private static int widthOf(List<View> views) {
        int w = 0;
        for (View v : views) w += v.getMeasuredWidth();
        return w;
    }

    private static int spec(int size, int parent) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (size == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = mContent.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LayoutParams lp = v.getLayoutParams();
            v.measure(lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : spec(lp.width, width),
                    spec(lp.height, height));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContent.layout(0, 0, width, mContent.getMeasuredHeight());
        int x = -widthOf(mLeftViews);
        for (View v : mLeftViews) {
            v.layout(x, 0, x + v.getMeasuredWidth(), v.getMeasuredHeight());
            x += v.getMeasuredWidth();
        }
        x = width;
        for (View v : mRightViews) {
            v.layout(x, 0, x + v.getMeasuredWidth(), v.getMeasuredHeight());
            x += v.getMeasuredWidth();
        }
    }

    private boolean onContent(float x) {
        float at = x + getScrollX();
        return at >= 0 && at < getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return getScrollX() != 0 && onContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    int x = getScrollX() - (int) (ev.getX() - mLastX);
                    scrollTo(Math.max(-widthOf(mLeftViews), Math.min(widthOf(mRightViews), x)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int x = getScrollX();
                    int right = widthOf(mRightViews);
                    int left = widthOf(mLeftViews);
                    // Only the offset at release decides the outcome here, so a quick fling that
                    // stops short of half the menu still closes it. SwipeRecyclerView also opens
                    // or closes the menu by the fling's speed.
                    smoothScrollTo(x > right / 2 && right > 0 ? right : x < -left / 2 && left > 0 ? -left : 0);
                } else if (getScrollX() != 0) {
                    smoothScrollTo(0);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Slides the row so the scroll offset becomes x (0 closed, > 0 right menu open, < 0 left menu open). */
    void smoothScrollTo(int x) {
        if (mAnimator != null) mAnimator.cancel();
        if (x != 0) mOwner.onMenuOpened(this);
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        mAnimator.start();
    }

    void closeNow() {
        if (mAnimator != null) mAnimator.cancel();
        scrollTo(0, 0);
    }
}
