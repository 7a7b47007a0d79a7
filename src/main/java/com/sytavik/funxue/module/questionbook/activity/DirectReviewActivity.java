/*
 * Shows a row of review cards that the learner swipes one at a time. On each card the learner can
 * reveal the answer and mark it right or wrong. The type extra in the launch intent decides which
 * presenter query initData starts. The presenter then passes the card list back through
 * initRecyclerView. Each right or wrong mark goes to the presenter's saveResult with "1" or "0".
 * Loading dialogs and finishing pass from the contract's view methods to the base activity.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.module.questionbook.adapter.ReviewAdapter;
import com.sytavik.funxue.module.questionbook.contract.DirectReviewContract;
import com.sytavik.funxue.module.questionbook.entity.ReviewEntity;
import com.sytavik.funxue.module.questionbook.presenter.DirectReviewPresenter;

import java.util.List;

public class DirectReviewActivity extends BaseActivity<DirectReviewContract.View, DirectReviewPresenter> implements DirectReviewContract.View {

    private int mTempePosition;
    public static final int sTYPE_REVIEW = 1; //复习
    public static final int sTYPE_MEMORY = 2; //提高记忆力
    /**
     * Intent extra key that holds either sTYPE_REVIEW or sTYPE_MEMORY for initData to read.
     */
    public static final String sTYPE = "type";
    @BindView(R.id.rv_review)
    RecyclerView mRvReview;

    private ReviewAdapter mAdapter;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;

    /**
     * Starts this screen with type stored under sTYPE, so both review modes share one activity.
     */
    public static void newInstance(Context context, int type) {
        Intent intent = new Intent(context, DirectReviewActivity.class);
        intent.putExtra(sTYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_direct_review;
    }

    @Override
    protected DirectReviewPresenter createPresenter() {
        return new DirectReviewPresenter(this);
    }

    @Override
    protected void initView() {
        initToolbar();
    }

    @Override
    protected void initData() {
        Integer intExtra = getIntent().getIntExtra(sTYPE, sTYPE_REVIEW);
        // With no extra, the default sTYPE_REVIEW applies. A value other than 1 or 2 falls to
        // default, so no data is requested and initRecyclerView is never called.
        switch (intExtra) {
            case sTYPE_REVIEW:
                mPresenter.getReviewData();
                break;
            case sTYPE_MEMORY:
                mPresenter.getImprovesMemoryData();
                break;
            default:
                break;
        }
    }

    @Override
    public void initToolbar() {
        mTvToolbarTitle.setText(R.string.reviewFragment_title);
    }

    /**
     * The presenter calls this with the loaded cards. It builds a horizontal list, binds the
     * adapter, adds the presenter's completion view and wires the card buttons.
     */
    @Override
    public void initRecyclerView(List<ReviewEntity> data) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvReview.setLayoutManager(mLayoutManager);
        mAdapter = new ReviewAdapter(R.layout.item_review, data);
        mAdapter.bindToRecyclerView(mRvReview);
        View completeView = mPresenter.getCompleteView();
        // The completion view is added as a footer, so swiping past the last card brings the
        // learner to it.
        mAdapter.addFooterView(completeView, 0, LinearLayout.VERTICAL);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap changes the tapped card's ReviewEntity in place, and the whole list is
                // then redrawn.
                List list = adapter.getData();
                mTempePosition = position;
                switch (view.getId()) {
                    // A wrong mark flags the card as committed and saves "0" for its id. The
                    // tv_true case does the same with "1".
                    case R.id.tv_false:
                        ((ReviewEntity) list.get(position)).setCommit(true);
                        mPresenter.saveResult(((ReviewEntity) list.get(position)).getId(), "0");
                        break;
                    // Revealing the answer only changes local state; nothing goes to the
                    // presenter.
                    case R.id.tv_show_answer:
                        ((ReviewEntity) list.get(position)).setShowAnswer(true);
                        break;
                    case R.id.tv_true:
                        ((ReviewEntity) list.get(position)).setCommit(true);
                        mPresenter.saveResult(((ReviewEntity) list.get(position)).getId(), "1");
                        break;
                    default: break;
                }
                // Rebinding every card is what makes the flags set above visible.
                adapter.notifyDataSetChanged();;
            }
        });
        mRvReview.setAdapter(mAdapter);
        // The snap helper makes each fling stop on one whole card, like a page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRvReview);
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

    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        finish();
    }
}
