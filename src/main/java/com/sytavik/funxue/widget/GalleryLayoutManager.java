/*
 * Lays out a horizontal row of items around the center of the RecyclerView. The selected item is
 * placed first, at the center plus a kept offset, then fill adds neighbours to the right and left
 * until the view width is covered. Scrolling shifts all children, refills, clamps so the first and
 * last items stop at the center, and recycles off-screen views. afterMove then picks the item
 * nearest the center as the selection and reports each item's offset to the transformer.
 * mCurSelectedPosition and mSelectedOffset carry the scroll position across relayouts, and the
 * snap helper added in attach settles a fling on the nearest item.
 */
package com.sytavik.funxue.widget;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向画廊：选中的条目摆在 RecyclerView 正中，两边接着摆相邻的条目；
 * 第一个和最后一个条目也只能滑到正中为止。滑动停下后对齐到离中心最近的条目。
 * 选中项（curSelectedPosition）始终是中心离 RecyclerView 中心最近的条目。
 * 每次布局和滑动后，ItemTransformer 拿到每个条目离中心的距离（以条目宽为单位，右边为正，正中为 0），用来做缩放等效果。
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    private int mCurSelectedPosition = 0;
    /** 选中条目的中心离 RecyclerView 中心的距离（px），重新布局时保持 */
    private int mSelectedOffset = 0;
    private ItemTransformer mItemTransformer;

    /**
     * Only HORIZONTAL is accepted; the orientation is not stored since the layout is always
     * horizontal.
     */
    public GalleryLayoutManager(int orientation) {
        if (orientation != HORIZONTAL) {
            throw new IllegalArgumentException("GalleryLayoutManager is horizontal only");
        }
    }

    /** 设为 recyclerView 的 LayoutManager，加上对齐，先选中 selectedPosition */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        // Negative positions become 0; a position past the end is clamped in onLayoutChildren once
        // the item count is known.
        mCurSelectedPosition = Math.max(0, selectedPosition);
        mSelectedOffset = 0;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public int getCurSelectedPosition() {
        return mCurSelectedPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Auto-measure lets RecyclerView size itself from the children laid out in onLayoutChildren
     * when its size is wrap_content.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * Center of the area inside the padding; e.g. width 1080 with 40px padding on each side gives
     * 40 + 1000 / 2 = 540.
     */
    private int getCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    /**
     * Center including decorations, compared with getCenterX for selection and for the edge
     * clamping.
     */
    private int centerOf(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Clamped here because items may have been removed since the selection was stored.
        mCurSelectedPosition = Math.min(mCurSelectedPosition, state.getItemCount() - 1);
        // All views are scrapped and rebuilt outward from the selection, so their previous
        // positions do not matter.
        detachAndScrapAttachedViews(recycler);
        View selected = addAndMeasure(recycler, mCurSelectedPosition, -1);
        int width = getDecoratedMeasuredWidth(selected);
        // The left edge puts the selected item's center mSelectedOffset px from the center; e.g.
        // center 540, offset -30 and width 200 give left 410.
        layoutAt(selected, getCenterX() + mSelectedOffset - width / 2);
        fill(recycler, state);
        afterMove();
    }

    /**
     * Index -1 appends and 0 inserts at the front, keeping child order equal to adapter order,
     * which fill and scrollHorizontallyBy rely on when they read the first and last child.
     */
    private View addAndMeasure(RecyclerView.Recycler recycler, int position, int index) {
        View child = recycler.getViewForPosition(position);
        addView(child, index);
        measureChildWithMargins(child, 0, 0);
        return child;
    }

    /** 竖直方向居中 */
    private void layoutAt(View child, int left) {
        int height = getDecoratedMeasuredHeight(child);
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        layoutDecoratedWithMargins(child, left, top, left + getDecoratedMeasuredWidth(child), top + height);
    }

    /** 从已有条目向两边补上能看到的条目 */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Right side: starting after the last child, items are added while their left edge is
        // still inside the view width.
        View last = getChildAt(getChildCount() - 1);
        int position = getPosition(last) + 1;
        int left = getDecoratedRight(last);
        while (left < getWidth() && position < state.getItemCount()) {
            View child = addAndMeasure(recycler, position++, -1);
            layoutAt(child, left);
            left += getDecoratedMeasuredWidth(child);
        }
        // Left side: items are inserted at index 0 and placed right to left while the previous
        // left edge is still greater than 0.
        View first = getChildAt(0);
        position = getPosition(first) - 1;
        int right = getDecoratedLeft(first);
        while (right > 0 && position >= 0) {
            View child = addAndMeasure(recycler, position--, 0);
            right -= getDecoratedMeasuredWidth(child);
            layoutAt(child, right);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        // Children are moved first; the correction below may undo part of the move, and the
        // consumed distance reported is dx minus that correction.
        offsetChildrenHorizontal(-dx);
        fill(recycler, state);
        // 第一个和最后一个条目不越过中心
        int correction = 0;
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        // E.g. the last item's center at 500 with the center at 540 gives correction 40, so a dx
        // of 100 moves the children only 60px and returns 60.
        if (getPosition(last) == state.getItemCount() - 1 && centerOf(last) < getCenterX()) {
            correction = getCenterX() - centerOf(last);
        } else if (getPosition(first) == 0 && centerOf(first) > getCenterX()) {
            correction = getCenterX() - centerOf(first);
        }
        if (correction != 0) {
            offsetChildrenHorizontal(correction);
            // Refilled because the correction can uncover space at the opposite edge.
            fill(recycler, state);
        }
        // 回收完全看不见的条目
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // The loop walks backwards so that removing a child does not shift the indexes still
            // to be visited.
            if (getDecoratedRight(child) <= 0 || getDecoratedLeft(child) >= getWidth()) {
                removeAndRecycleView(child, recycler);
            }
        }
        afterMove();
        // Returning less than dx lets RecyclerView know the edge was reached.
        return dx - correction;
    }

    /** 更新选中项并交给 ItemTransformer */
    private void afterMove() {
        // The child whose center is closest becomes the selection; nearest keeps the signed offset
        // so a relayout can restore the exact position.
        int center = getCenterX();
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = centerOf(child) - center;
            if (Math.abs(offset) < Math.abs(nearest)) {
                nearest = offset;
                mCurSelectedPosition = getPosition(child);
            }
            if (mItemTransformer != null) {
                // Width is at least 1 so a zero-width item does not give an infinite fraction;
                // e.g. offset 150 with width 300 gives 0.5.
                int width = Math.max(1, getDecoratedMeasuredWidth(child));
                mItemTransformer.transformItem(this, child, (float) offset / width);
            }
        }
        // With no children nearest stays at MAX_VALUE, so the offset resets to 0.
        mSelectedOffset = nearest == Integer.MAX_VALUE ? 0 : nearest;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only stores the target and requests a layout; onLayoutChildren then places that item
        // centered.
        mCurSelectedPosition = Math.max(0, position);
        mSelectedOffset = 0;
        requestLayout();
    }

    /** 平滑滑到 position，停在正中 */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // snapPreference is ignored; the returned distance moves the target's center onto the view
        // center.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return getCenterX() - centerOf(view);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Gives only a direction: toward smaller positions to the left, otherwise to the right,
        // until the target is laid out.
        return new PointF(targetPosition < mCurSelectedPosition ? -1 : 1, 0);
    }

    public interface ItemTransformer {
        /**
         * @param fraction 条目中心离 RecyclerView 中心的距离，以条目宽为单位，右边为正
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
