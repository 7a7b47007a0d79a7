/*
 * Draws list dividers from a Drawable. getItemOffsets reserves the drawable's intrinsic height
 * below each row (vertical) or its intrinsic width to the right of each column (horizontal).
 * onDraw paints the drawable inside that reserved space. Both go through hasDivider, so an item
 * without an adapter position, a missing drawable, or the last item when showLast is false gets
 * neither space nor line.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表的分割线：VERTICAL（1）时画在每行下面，HORIZONTAL（0）时画在每列右边；
 * showLast 为 false 时最后一项后面不画。默认用主题的 listDivider，可用 setDrawable 换掉
 */
public class ItemDecorationDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final boolean mShowLast;
    private Drawable mDivider;
    /**
     * Reused for each child's decorated bounds in onDraw.
     */
    private final Rect mBounds = new Rect();

    public ItemDecorationDivider(Context context, int orientation, boolean showLast) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mShowLast = showLast;
        // Reads the theme's listDivider; it can be null, which hasDivider and onDraw treat as no
        // divider.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(@NonNull Drawable drawable) {
        mDivider = drawable;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mDivider == null) {
            return false;
        }
        // Without an adapter the item count is unknown, so the divider is shown.
        return mShowLast || parent.getAdapter() == null || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom is set; e.g. a 2px drawable adds 2px under each row.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The translation is added so the line follows items while they are animated.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                // The drawable fills the last intrinsic-height px of the decorated bounds, the
                // space getItemOffsets reserved, across the width inside the parent's padding.
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(canvas);
        }
    }
}
