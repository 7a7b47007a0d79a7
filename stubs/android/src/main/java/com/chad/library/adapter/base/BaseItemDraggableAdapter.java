/*
 * Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper), which no registry here serves: the drag/swipe-capable
 * BaseQuickAdapter. The app calls no drag or swipe member, so it is a BaseQuickAdapter over the same data.
 */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
