/*
 * Stand-in for CardStackView 2.x (not served here): lays the items out as a stack from getTopPosition(), the top
 * card over up to visibleCount - 1 cards under it (scaled by scaleInterval and shifted translationInterval dp
 * towards stackFrom). Dragging the top card (RecyclerView scrolling, when allowed) moves and tilts it and reports
 * onCardDragging; on release past 30 % of the width in an allowed direction, or on swipe(), the card flies out,
 * topPosition moves past it and onCardSwiped(direction) follows; otherwise it comes back and onCardCanceled
 * follows. onCardDisappeared is reported as a card starts leaving, onCardAppeared when a new card is on top.
 */
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final float SWIPE_THRESHOLD = 0.3f;
    private final Context mContext;
    private final CardStackListener mListener;
    private float mScaleInterval = 0.95f;
    private StackFrom mStackFrom = StackFrom.None;
    private int mVisibleCount = 3;
    private float mTranslationInterval = 8f;
    private float mMaxDegree = 20f;
    private List<Direction> mDirections = Direction.HORIZONTAL;
    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;
    private SwipeableMethod mSwipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator mOverlayInterpolator = new LinearInterpolator();
    private SwipeAnimationSetting mSwipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private int mTopPosition = 0;
    private int mAppearedPosition = RecyclerView.NO_POSITION;
    /** How far the top card is moved from its place, in pixels. */
    private float mDx;
    private float mDy;
    private ValueAnimator mAnimator;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setScaleInterval(float scaleInterval) {
        mScaleInterval = scaleInterval;
    }

    public void setStackFrom(StackFrom stackFrom) {
        mStackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        // Values below 1 become 1 in this stub. CardStackView 2.x throws IllegalArgumentException
        // for them.
        mVisibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        mTranslationInterval = translationInterval;
    }

    public void setMaxDegree(float maxDegree) {
        mMaxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        mDirections = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        mCanScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        mCanScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        mSwipeableMethod = swipeableMethod;
    }

    /**
     * This stub only stores the interpolator and never reads it, so no overlay fades during a
     * drag. CardStackView 2.x uses it to set the alpha of a card's left, right, top and bottom
     * overlay views as the card is dragged.
     */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        mOverlayInterpolator = overlayInterpolator;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        mSwipeAnimationSetting = swipeAnimationSetting;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (mTopPosition > count) mTopPosition = count;
        int end = Math.min(count, mTopPosition + mVisibleCount);
        float step = mTranslationInterval * mContext.getResources().getDisplayMetrics().density;
        // The deepest card is added first so the top card is drawn over the others.
        for (int i = end - 1; i >= mTopPosition; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = i - mTopPosition;
            float scale = 1f - depth * (1f - mScaleInterval);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(0f);
            view.setTranslationX(mStackFrom == StackFrom.Left ? -depth * step : mStackFrom == StackFrom.Right ? depth * step : 0f);
            view.setTranslationY(mStackFrom == StackFrom.Top ? -depth * step : mStackFrom == StackFrom.Bottom ? depth * step : 0f);
            if (depth == 0) moveTopCard(view);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        View top = findTopView();
        if (top != null && mAppearedPosition != mTopPosition) {
            mAppearedPosition = mTopPosition;
            mListener.onCardAppeared(top, mTopPosition);
        }
    }

    private View findTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == mTopPosition) return child;
        }
        return null;
    }

    private void moveTopCard(View view) {
        view.setTranslationX(mDx);
        view.setTranslationY(mDy);
        float width = Math.max(1, getWidth());
        view.setRotation(mMaxDegree * Math.max(-1f, Math.min(1f, mDx / width)));
    }

    private Direction dragDirection() {
        if (Math.abs(mDx) >= Math.abs(mDy)) return mDx < 0 ? Direction.Left : Direction.Right;
        return mDy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float dragRatio() {
        float x = Math.abs(mDx) / Math.max(1, getWidth());
        float y = Math.abs(mDy) / Math.max(1, getHeight());
        return Math.min(1f, Math.max(x, y) / SWIPE_THRESHOLD);
    }

    private boolean canDrag() {
        return mAnimator == null && mSwipeableMethod.canSwipeManually() && mTopPosition < getItemCount();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mCanScrollHorizontal && canDrag();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertical && canDrag();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDx -= dx;
        onDragged();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDy -= dy;
        onDragged();
        return dy;
    }

    private void onDragged() {
        View top = findTopView();
        if (top != null) moveTopCard(top);
        mListener.onCardDragging(dragDirection(), dragRatio());
    }

    /** A drag ended: the card leaves if it went far enough in an allowed direction, else it comes back. */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || mAnimator != null || (mDx == 0f && mDy == 0f)) return;
        Direction direction = dragDirection();
        if (dragRatio() >= 1f && mDirections.contains(direction)) {
            swipeOut(direction, mSwipeAnimationSetting.getDuration(), mSwipeAnimationSetting.getInterpolator());
        } else {
            animateTo(0f, 0f, Duration.Normal.duration, null, this::onCanceled);
        }
    }

    private void onCanceled() {
        mListener.onCardCanceled();
    }

    /** Sends the top card away as the swipe animation setting says. */
    void swipe() {
        if (mAnimator != null) mAnimator.end();
        if (!mSwipeableMethod.canSwipeAutomatically() || mTopPosition >= getItemCount()) return;
        swipeOut(mSwipeAnimationSetting.getDirection(), mSwipeAnimationSetting.getDuration(),
                mSwipeAnimationSetting.getInterpolator());
    }

    private void swipeOut(Direction direction, int duration, Interpolator interpolator) {
        final int position = mTopPosition;
        View top = findTopView();
        if (top != null) mListener.onCardDisappeared(top, position);
        float width = Math.max(1, getWidth()) * 1.5f;
        float height = Math.max(1, getHeight()) * 1.5f;
        float toX = direction == Direction.Left ? -width : direction == Direction.Right ? width : mDx;
        float toY = direction == Direction.Top ? -height : direction == Direction.Bottom ? height : mDy;
        animateTo(toX, toY, duration, interpolator, () -> {
            mDx = 0f;
            mDy = 0f;
            mTopPosition = position + 1;
            requestLayout();
            mListener.onCardSwiped(direction);
        });
    }

    private void animateTo(float toX, float toY, int duration, Interpolator interpolator, Runnable done) {
        final float fromX = mDx;
        final float fromY = mDy;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            mDx = fromX + (toX - fromX) * f;
            mDy = fromY + (toY - fromY) * f;
            View top = findTopView();
            if (top != null) moveTopCard(top);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                mDx = toX;
                mDy = toY;
                done.run();
            }
        });
        mAnimator = animator;
        animator.start();
    }
}
