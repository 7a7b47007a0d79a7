/*
 * Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe; the served 1.1.4 is built on the old
 * support RecyclerView): an androidx RecyclerView that, when given an adapter, wraps it so each row made gets
 * the menus the SwipeMenuCreator (the one set at that time) gives its view type. The adapter's own view holders
 * are kept (their item view becomes the row), so positions and item clicks stay the adapter's. Taps on menu
 * buttons go to the SwipeMenuItemClickListener; one row's menu is open at a time.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private SwipeMenuLayout mOpenLayout;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter, mSwipeMenuCreator));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int position) {
        if (mSwipeMenuItemClickListener != null) {
            mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(layout, getChildAdapterPosition(layout), position));
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        if (mOpenLayout != null && mOpenLayout != layout) mOpenLayout.smoothScrollTo(0);
        mOpenLayout = layout;
    }

    private static void setItemView(ViewHolder holder, View view) {
        try {
            Field field = ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class MenuAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mInner;
        private final SwipeMenuCreator mCreator;
        private final AdapterDataObserver mForward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) notifyItemMoved(fromPosition, toPosition);
                else notifyDataSetChanged();
            }
        };

        MenuAdapter(Adapter<ViewHolder> inner, SwipeMenuCreator creator) {
            mInner = inner;
            mCreator = creator;
            setHasStableIds(inner.hasStableIds());
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = mInner.onCreateViewHolder(parent, viewType);
            if (mCreator == null) return holder;
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            mCreator.onCreateMenu(left, right, viewType);
            if (left.getMenuItems().isEmpty() && right.getMenuItems().isEmpty()) return holder;
            setItemView(holder, new SwipeMenuLayout(parent.getContext(), holder.itemView, left, right, SwipeMenuRecyclerView.this));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mInner.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder.itemView instanceof SwipeMenuLayout) ((SwipeMenuLayout) holder.itemView).closeNow();
            mInner.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            mInner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return mInner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            mInner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            mInner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mInner.registerAdapterDataObserver(mForward);
            mInner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mForward);
            mInner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
