/*
 * Shows the consolidation-review screen. The entries handed to initRecyclerView appear as
 * horizontal cards that snap one at a time, followed by a completion view. Answering a card marks
 * it committed, moves to the next card and reports the answer to the presenter, with "1" for true
 * and "0" for false. Loading dialogs and closing the screen are driven through the contract's View
 * methods.
 */
package com.sytavik.funxue.module.recite.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.module.recite.adapter.ReciteReviewAdapter;
import com.sytavik.funxue.module.recite.contract.ReciteEnhancementMemoryContract;
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity;
import com.sytavik.funxue.module.recite.presenter.ReciteEnhancementMemoryPresenter;

import java.util.List;

/**
 * 巩固记忆界面
 */
public class ReciteEnhancementMemoryActivity extends BaseActivity<ReciteEnhancementMemoryContract.View, ReciteEnhancementMemoryPresenter> implements ReciteEnhancementMemoryContract.View {

    @BindView(R.id.rv_recite_review)
    RecyclerView mRvReciteReview;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    ReciteReviewAdapter mAdapter;

    /**
     * Starts this screen from any Context; the intent carries no extras.
     */
    public static void newInstance(Context mContext) {
        Intent mIntent = new Intent(mContext, ReciteEnhancementMemoryActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected ReciteEnhancementMemoryPresenter createPresenter() {
        // The presenter is given this activity as its View.
        return new ReciteEnhancementMemoryPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recite_enhancement_memory;
    }

    @Override
    protected void initView() {
        mTvToolbarTitle.setText(getResources().getString(R.string.SaveReciteActivity_title));
    }

    @Override
    protected void initData() {
        // Loading is left to the presenter; the list is built only when initRecyclerView is called
        // with entries.
        mPresenter.initData();
    }

    @Override
    public void initRecyclerView(List<ReciteReviewEntity> list) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation combined with the PagerSnapHelper below turns the list into a
        // pager that shows one card per page.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvReciteReview.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ReciteReviewAdapter(R.layout.item_recite_review, list);
        mAdapter.bindToRecyclerView(mRvReciteReview);
        // The completion view is appended after the entries, so it becomes the final page.
        View completeView = mPresenter.getCompleteView();
        mAdapter.addFooterView(completeView,0,1);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter mAdapter, View view, int pos) {
                // The parameter shadows the mAdapter field; it is the adapter that fired the
                // click, and data is its live backing list.
                List<ReciteReviewEntity> data = mAdapter.getData();
                switch (view.getId()) {
                    case R.id.tv_false:
                        // Both branches run the same steps in the same order: flag the entry as
                        // committed, rebind the list, scroll one page on, then save. No header is
                        // added, so pos is also the adapter position, and for the last entry pos +
                        // 1 is the completion footer.
                        data.get(pos).setCommit(true);
                        mAdapter.notifyDataSetChanged();
                        mRvReciteReview.smoothScrollToPosition(pos + 1);
                        // The second argument records the answer: "0" for tv_false here, "1" for
                        // tv_true below.
                        mPresenter.saveResult(data.get(pos).getId(),"0");
                        break;
                    case R.id.tv_true:
                        data.get(pos).setCommit(true);
                        mAdapter.notifyDataSetChanged();
                        mRvReciteReview.smoothScrollToPosition(pos + 1);
                        mPresenter.saveResult(data.get(pos).getId(),"1");
                        break;
                }
            }
        });
        // Shown in place of the cards when the list is empty.
        mAdapter.setEmptyView(R.layout.layout_empty);
        mRvReciteReview.setAdapter(mAdapter);
        // Snaps each scroll or fling to a single card.
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvReciteReview);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * The back icon simply finishes the activity.
     */
    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        finish();
    }
}
