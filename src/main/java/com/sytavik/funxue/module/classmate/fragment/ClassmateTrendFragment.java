/*
 * Shows a paged feed of classmate trend entries in a pull-to-refresh list. When the lazy load
 * fires, initRecyclerView wires the adapter, the click handlers and the refresh listener, then
 * requests page 1. getData fetches a page on the IO scheduler and hands the result to
 * setRecyclerViewData on the main thread, which replaces the list for page 1 and appends later
 * pages. The load-more listener shares mCurrentPage and mTotalPage to decide whether to ask for
 * another page. Failures go to requestFailure.
 */
package com.sytavik.funxue.module.classmate.fragment;

import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseLazyFragment;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.classmate.activity.ClassmateInfoActivity;
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity;
import com.sytavik.funxue.module.classmate.adapter.TrendAdapter;
import com.sytavik.funxue.module.classmate.entity.TrendEntity;
import com.sytavik.funxue.module.classmate.entity.TrendListEntity;
import com.sytavik.funxue.module.questionbook.activity.QuestionDetailActivity;
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ClassmateTrendFragment extends BaseLazyFragment {
    @BindView(R.id.rv_trend)
    RecyclerView mRvTrend;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Last page shown; it advances only when a later page's response arrives, so a request still
     * in flight does not move it.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the most recent response, compared with mCurrentPage to stop loading more.
     */
    private int mTotalPage;

    private TrendAdapter mTrendAdapter;

    public static ClassmateTrendFragment newInstance() {
        return new ClassmateTrendFragment();
    }

    @Override
    protected void lazyLoad() {
        // The views and adapter are set up only here, so the adapter stays null until the lazy
        // load runs.
        initRecyclerView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_classmate_trend;
    }

    // 初始化RecyclerView
    private void initRecyclerView() {

        mRvTrend.setLayoutManager(new LinearLayoutManager(mContext));
        mTrendAdapter = new TrendAdapter(R.layout.item_trend, null);
        mTrendAdapter.bindToRecyclerView(mRvTrend);
        // Load-more fires once the list is scrolled to within one item of its end.
        mTrendAdapter.setPreLoadNumber(1);
        mTrendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<TrendEntity> trendEntity = adapter.getData();
            if (view.getId() == R.id.img_content) {
                // The image viewer opens only on Lollipop and later; on older versions tapping the
                // image does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ShowImageActivity.Companion.newInstance(mContext, view);
                }
            } else if (view.getId() == R.id.tv_add_question_list) {
                addToMyQuestionList(trendEntity.get(position).getId());
            } else if (view.getId() == R.id.rl_user) {
                ClassmateInfoActivity.Companion.newInstance(mContext, trendEntity.get(position).getMid());
            }
        });
        // item的点击监听
        mTrendAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TrendEntity> trendEntity = adapter.getData();
            // Only types "1" and "2" open a detail page, and any other type ignores the click; the
            // id string must parse as an integer for Integer.valueOf.
            if (trendEntity.get(position).getType().equals("1")) {
                //跳转到试题页
                QuestionDetailActivity.newInstance(mContext, true, Integer.valueOf(trendEntity.get(position).getId()));
            } else if (trendEntity.get(position).getType().equals("2")) {
                //跳转到背诵页
                ReciteDetailActivity.Companion.newInstance(mContext, Integer.valueOf(trendEntity.get(position).getId()));
            }
        });

        // 设置swipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh restarts paging, so the page-1 response replaces the list instead of
            // appending to it.
            mCurrentPage = 1;
            getData(mCurrentPage);
        });

        mRvTrend.setAdapter(mTrendAdapter);

        // 请求数据
        getData(mCurrentPage);
    }

    // 获取服务器数据
    private void getData(int page) {
        mCompositeDisposable.add(RetrofitHelper.getApi().getTrendList(String.valueOf(page))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Response<TrendListEntity> response) -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A non-success status only shows the server message; the data is still passed
                    // on, so a null payload reaches the null branch in setRecyclerViewData.
                    if (response.getStatue() != 1) {
                        ToastUtil.showShort(mContext, response.getInfo());
                    }
                    // 加载数据
                    setRecyclerViewData(response.getData());
                },
                this::requestFailure));
    }

    //添加到我的试题表
    private void addToMyQuestionList(String id) {
        mCompositeDisposable.add(RetrofitHelper.getApi().addToMyQuestionList(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> ToastUtil.showShort(mContext, response.getInfo())
                , throwable -> ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error))));
    }

    private void setRecyclerViewData(TrendListEntity listEntity) {

        mTrendAdapter.setEmptyView(R.layout.layout_empty);

        if (listEntity == null) {
            // A missing payload is handled like a failed page load.
            mTrendAdapter.loadMoreFail();
            return;
        }

        mTotalPage = listEntity.getTotal_page();

        // The page number echoed by the server, not mCurrentPage, decides whether to replace the
        // list or append to it.
        if (listEntity.getP().equals("1")) {
            mTrendAdapter.setNewData(listEntity.getList());

            // 开启上拉加载更多
            if (listEntity.getList() != null && listEntity.getList().size() > 2) {
                mTrendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Example: with total_page 3, pages 2 and 3 are requested in turn and
                        // mCurrentPage reaches 3, so the next trigger ends loading instead of
                        // asking for page 4.
                        if (mCurrentPage >= mTotalPage) {
                            mTrendAdapter.loadMoreEnd();
                        } else {
                            getData(mCurrentPage + 1);
                        }
                    }
                }, mRvTrend);
            }
        } else {
            // 关闭加载更多动画
            mTrendAdapter.loadMoreComplete();
            // The counter moves only here, so a failed page request leaves it unchanged and the
            // same page is asked for again next time.
            mCurrentPage++;
            // 添加此次请求的数据
            mTrendAdapter.addData(listEntity.getList());
        }
    }

    private void requestFailure(Throwable throwable) {
        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
        LogUtil.d(throwable.getMessage());
        mSwipeRefreshLayout.setRefreshing(false);
        // The adapter is checked because it exists only after initRecyclerView has run.
        if (mTrendAdapter != null) {
            mTrendAdapter.loadMoreFail();
        }
    }
}
