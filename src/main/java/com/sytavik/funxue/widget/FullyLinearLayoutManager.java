/*
 * Measures a vertical list tall enough to show every item when the height is not fixed. Each item
 * is fetched from the recycler, measured with its margins and decoration insets, added to a
 * running total, and handed back before the list's own size is set. With an EXACTLY height spec,
 * the normal LinearLayoutManager measuring is used instead, so the list scrolls by itself.
 * Otherwise an enclosing scrolling parent does the scrolling.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表，高度不是写死（EXACTLY）时把全部条目的高度加起来作为列表高度，
 * 放在滚动的父布局里时所有条目都显示出来，由父布局滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch rect reused for each item's decoration insets while measuring, so no Rect is
     * allocated per item.
     */
    private final Rect mInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Auto-measure is turned off so that RecyclerView calls the onMeasure below instead of its own
     * two-pass measuring.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = 0;
        int height = 0;
        // Every adapter item is bound and measured here, so the cost grows with the item count;
        // e.g. 3 items of 40px with 8px of decoration below each give a height of 3 * (40 + 8) =
        // 144, plus vertical padding.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, mInsets);
            int horizontal = lp.leftMargin + lp.rightMargin + mInsets.left + mInsets.right;
            int vertical = lp.topMargin + lp.bottomMargin + mInsets.top + mInsets.bottom;
            // Width follows the parent spec minus padding, margins and insets; height is
            // UNSPECIFIED so each item reports its full natural height.
            child.measure(
                    getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
                            getPaddingLeft() + getPaddingRight() + horizontal, lp.width, false),
                    getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, lp.height, true));
            width = Math.max(width, child.getMeasuredWidth() + horizontal);
            height += child.getMeasuredHeight() + vertical;
            // The view goes back to the recycler so the following layout pass can reuse it.
            recycler.recycleView(child);
        }
        // chooseSize applies the spec mode: AT_MOST caps the summed size, UNSPECIFIED takes it as
        // is, and neither goes below the minimum.
        setMeasuredDimension(
                chooseSize(widthSpec, width + getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                chooseSize(heightSpec, height + getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
    }
}
