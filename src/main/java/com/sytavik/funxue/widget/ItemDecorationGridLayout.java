/*
 * Gives every grid cell a share of spacing so the outer edges and the gaps between cells are all
 * spacing px wide, with position % spanCount taken as the column.
 */
package com.sytavik.funxue.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距：每个格子四周留 spacing（px），外边缘和格子之间一样宽，各列宽度相同
 */
public class ItemDecorationGridLayout extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final int mSpanCount;

    public ItemDecorationGridLayout(int spacing, int spanCount) {
        mSpacing = spacing;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        // 每列共分 spacing*(spanCount+1)，左右两边按列号分，列宽就都一样
        outRect.left = mSpacing - column * mSpacing / mSpanCount;
        // E.g. spacing 30 with 3 columns gives left/right of 30/10, 20/20 and 10/30: each column
        // gives up 40px, and inner gaps are 10 + 20 = 30.
        outRect.right = (column + 1) * mSpacing / mSpanCount;
        // Only the first row gets top spacing; each row's bottom spacing is also the gap above the
        // next row.
        outRect.top = position < mSpanCount ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
