/*
 * Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper), which no registry here serves: a RecyclerView adapter
 * over one row layout and a data list. Rows, in adapter order: a header row (a LinearLayout holding every header
 * view), the data rows (bound by convert), a footer row (a LinearLayout holding every footer view) and the
 * load-more row. While the data is empty and an empty view is set, that empty view is the only row.
 * Listener positions are data positions (the header row subtracted).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int DATA_VIEW = 0;
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private RecyclerView mRecyclerView;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mFooterViewAsFlow;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    OnItemChildLongClickListener mOnItemChildLongClickListener;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private int mLoadMoreStatus = LOAD_DEFAULT;
    private int mPreLoadNumber = 1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (kept by reference; null means empty) and re-opens load-more if it is set up. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = LOAD_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyAdded(1);
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyAdded(newData.size());
    }

    private void notifyAdded(int count) {
        if (mData.size() == count) {
            // The list was empty: the empty view, header, footer and load-more rows all change.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - count, count);
        }
    }

    // ---- RecyclerView binding ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding again just replaces the RecyclerView here; BRVAH throws when an adapter that is
        // already bound is bound a second time.
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            if (lookup instanceof FullSpanLookup) lookup = ((FullSpanLookup) lookup).delegate;
            // Data rows take the span from the grid's own lookup as it was when the adapter was
            // attached. BRVAH instead gives each data row a span of 1 unless the adapter has its
            // own span lookup, and it can also lay the header row out as a flow cell; here the
            // header row always spans the grid.
            grid.setSpanSizeLookup(new FullSpanLookup(this, grid, lookup));
        }
    }

    /** Header, empty, load-more and (unless laid out as flow) footer rows take the whole grid row. */
    private static class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        final BaseQuickAdapter<?, ?> adapter;
        final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup delegate;

        FullSpanLookup(BaseQuickAdapter<?, ?> adapter, GridLayoutManager grid, GridLayoutManager.SpanSizeLookup delegate) {
            this.adapter = adapter;
            this.grid = grid;
            this.delegate = delegate;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.isFullSpan(adapter.getItemViewType(position))
                    ? grid.getSpanCount() : delegate.getSpanSize(position);
        }
    }

    private boolean isFullSpan(int type) {
        return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW
                || (type == FOOTER_VIEW && !mFooterViewAsFlow);
    }

    /** In a staggered grid a full-span row needs its layout params before the manager lays it out. */
    private void applyStaggeredFullSpan(View itemView) {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) return;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp = lp instanceof StaggeredGridLayoutManager.LayoutParams
                ? (StaggeredGridLayoutManager.LayoutParams) lp
                : lp != null ? new StaggeredGridLayoutManager.LayoutParams(lp)
                : new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        slp.setFullSpan(true);
        itemView.setLayoutParams(slp);
    }

    // ---- rows ----

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean isEmptyViewShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemCount() {
        if (isEmptyViewShown()) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyViewShown()) return EMPTY_VIEW;
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        // Every data row has type 0 here. BRVAH passes data rows through getDefItemViewType, which
        // subclasses override to mix several row layouts; that hook is not offered.
        if (index < mData.size()) return DATA_VIEW;
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detached(mHeaderLayout);
                break;
            case FOOTER_VIEW:
                view = detached(mFooterLayout);
                break;
            case EMPTY_VIEW:
                view = detached(mEmptyLayout);
                break;
            case LOADING_VIEW:
                view = new LoadMoreView(mContext);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        // The holder is always a plain BaseViewHolder cast to K. BRVAH instead builds the subclass
        // named as K by reflection and falls back to BaseViewHolder only when it cannot.
        K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        return holder;
    }

    /** A header/footer/empty container is one live view; a new holder for it takes it from its old parent. */
    private static View detached(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case DATA_VIEW:
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(v -> {
                        int p = holder.dataPosition();
                        if (mOnItemClickListener != null && p >= 0) mOnItemClickListener.onItemClick(this, v, p);
                    });
                }
                if (mOnItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(v -> {
                        int p = holder.dataPosition();
                        return mOnItemLongClickListener != null && p >= 0
                                && mOnItemLongClickListener.onItemLongClick(this, v, p);
                    });
                }
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
            case LOADING_VIEW:
                ((LoadMoreView) holder.itemView).show(mLoadMoreStatus);
                break;
            default:
                break;
        }
        if (isFullSpan(holder.getItemViewType())) applyStaggeredFullSpan(holder.itemView);
    }

    // ---- header / footer / empty view ----

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = container(header.getContext(), LinearLayout.VERTICAL);
        boolean first = mHeaderLayout.getChildCount() == 0;
        mHeaderLayout.addView(header);
        if (first && !isEmptyViewShown()) notifyItemInserted(0);
    }

    public void addFooterView(View footer) {
        addFooterView(footer, -1, LinearLayout.VERTICAL);
    }

    /** Adds a footer view at index (-1 = last); orientation lays out the footer row when it is first made. */
    public void addFooterView(View footer, int index, int orientation) {
        if (mFooterLayout == null) mFooterLayout = container(footer.getContext(), orientation);
        boolean first = mFooterLayout.getChildCount() == 0;
        if (index < 0 || index > mFooterLayout.getChildCount()) index = mFooterLayout.getChildCount();
        mFooterLayout.addView(footer, index);
        if (first && !isEmptyViewShown()) notifyItemInserted(getHeaderLayoutCount() + mData.size());
    }

    /** Puts footer in place of the first footer view, or adds it when there is none. */
    public void setFooterView(View footer) {
        if (getFooterLayoutCount() == 0) {
            addFooterView(footer);
        } else {
            mFooterLayout.removeViewAt(0);
            mFooterLayout.addView(footer, 0);
        }
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        boolean shown = !isEmptyViewShown();
        int position = getHeaderLayoutCount() + mData.size();
        mFooterLayout.removeAllViews();
        if (shown) notifyItemRemoved(position);
    }

    /** In a grid, true lays the footer row out as one cell instead of a whole row. */
    public void setFooterViewAsFlow(boolean footerViewAsFlow) {
        mFooterViewAsFlow = footerViewAsFlow;
    }

    private static LinearLayout container(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(orientation == LinearLayout.VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** Inflates the layout against the bound RecyclerView (bind it first) and sets it as the empty view. */
    public void setEmptyView(int layoutResId) {
        if (mRecyclerView == null) {
            throw new IllegalStateException("bindToRecyclerView first: setEmptyView(int) inflates into it");
        }
        setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        // Sized in place: the empty row may be on screen, and its LayoutParams hold its ViewHolder.
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        mEmptyLayout.getLayoutParams().width = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        mEmptyLayout.getLayoutParams().height = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    // ---- listeners ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    // ---- load more ----

    /** Turns load-more on: binding the last rows asks listener for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoading = false;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        if (before == 0 && getLoadMoreViewCount() == 1) {
            mLoadMoreStatus = LOAD_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (before == 0 && after == 1) {
            mLoadMoreStatus = LOAD_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** Loading starts when one of the last n rows binds (n >= 1). */
    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber >= 1) mPreLoadNumber = preLoadNumber;
    }

    /** The page asked for has arrived: the next one may be asked for. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_DEFAULT);
    }

    /** There are no more pages: the load-more row says so and asks no more. */
    public void loadMoreEnd() {
        // BRVAH also has loadMoreEnd(boolean gone), which can drop the row instead of showing the
        // end text. Here the end text is always shown.
        setLoadMoreStatus(LOAD_END);
    }

    /** The page failed: the load-more row offers a retry on tap. */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mLoadMoreStatus = status;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - mPreLoadNumber) return;
        if (mLoadMoreStatus != LOAD_DEFAULT || mLoading) return;
        mLoadMoreStatus = LOAD_LOADING;
        mLoading = true;
        final RequestLoadMoreListener listener = mLoadMoreListener;
        // Called after the current layout pass: the listener may change the adapter.
        if (mRecyclerView != null) {
            mRecyclerView.post(listener::onLoadMoreRequested);
        } else {
            listener.onLoadMoreRequested();
        }
    }

    /** The load-more row: a spinner while loading, a retry text on failure, an end text after the last page. */
    private class LoadMoreView extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;

        /**
         * The row is built in code at a fixed 48dp height. BRVAH inflates its default load-more
         * view from a layout resource, and setLoadMoreView can replace it; neither is possible
         * here.
         */
        LoadMoreView(Context context) {
            super(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(context);
            text.setPadding(height / 4, 0, 0, 0);
            addView(progress);
            addView(text);
            setOnClickListener(v -> {
                if (mLoadMoreStatus == LOAD_FAIL) {
                    mLoadMoreStatus = LOAD_DEFAULT;
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            });
        }

        void show(int status) {
            progress.setVisibility(status == LOAD_LOADING ? VISIBLE : GONE);
            switch (status) {
                case LOAD_LOADING:
                    text.setText("正在加载中...");
                    break;
                case LOAD_FAIL:
                    text.setText("加载失败，请点我重试");
                    break;
                case LOAD_END:
                    text.setText("没有更多数据");
                    break;
                default:
                    text.setText("");
            }
        }
    }
}
