/*
 * Runs a sprint review task as a horizontally paged list, with one page per question and a final
 * completion page. initData hands loading to the presenter, and the task content arrives through
 * initRecyclerView. Tapping a page's true, false or show-answer button updates that question's
 * flags. A true answer is counted and passed to the presenter to save, and both true and false
 * page forward. When scrolling settles on the completion page, the screen shows how many questions
 * were mastered and how many remain, using a total fixed when the list was built.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.module.problem.adapter.RushDetailAdapter;
import com.sytavik.funxue.module.questionbook.contract.RushDetailContract;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.module.questionbook.presenter.RushDetailPresenter;

import java.util.List;

/**
 * 冲刺详情
 */
public class RushDetailActivity extends BaseActivity<RushDetailContract.View, RushDetailPresenter>
        implements RushDetailContract.View {
    /**
     * 冲刺任务句柄Key
     */
    private static final String sTASK_ID = "id";
    @BindView(R.id.rv_review)
    RecyclerView mRvReview;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_count)
    TextView mTvToolbarCount;
    private RushDetailAdapter mAdapter;
    /**
     * 冲刺完成视图结果文本
     */
    private TextView mTvResult;
    /**
     * 答对的题目数
     */
    private int mRightNumber = 0;
    /**
     * 冲刺任务中的题目数量（不包含最后的冲刺完成界面）
     */
    private int mTotalNumber;

    /**
     * The task id travels as a string extra under sTASK_ID and is read back by getRushTaskId.
     */
    public static void newInstance(Context context, String taskId) {
        Intent intent = new Intent(context, RushDetailActivity.class);
        intent.putExtra(sTASK_ID, taskId);
        context.startActivity(intent);
    }

    @Override
    protected RushDetailPresenter createPresenter() {
        return new RushDetailPresenter(this);
    }

    @Override
    protected void initView() {
        initToolbar();
    }

    @Override
    protected void initData() {
        mPresenter.initData();
    }

    /**
     * 获取任务ID
     *
     * @return 任务ID
     */
    @Override
    public String getRushTaskId() {
        // Returns null if the activity was started without this extra.
        return getIntent().getStringExtra(sTASK_ID);
    }

    /**
     * 加载冲刺详情页列表
     */
    @Override
    public void initRecyclerView(RushTaskContentEntity data) {
        // Horizontal orientation together with the PagerSnapHelper below makes each item a full
        // page that snaps into place.
        LinearLayoutManager layoutManager = new LinearLayoutManager(RushDetailActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvReview.setLayoutManager(layoutManager);
        // An empty adapter is bound first. When data is non-null it is replaced by one holding the
        // topics, and setAdapter further down installs whichever adapter mAdapter holds at that
        // point.
        mAdapter = new RushDetailAdapter(R.layout.item_rush_detail, null);
        mAdapter.bindToRecyclerView(mRvReview);
        if (data != null) {
            //展示数据
            mAdapter = new RushDetailAdapter(R.layout.item_rush_detail, data.getTopics());
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                List<RushTaskContentEntity.TopicsBean> topics = adapter.getData();
                switch (view.getId()) {
                    // A wrong answer only marks the topic committed and advances. It is neither
                    // saved nor counted, so it shows up later as part of total minus right.
                    case R.id.img_false:
                        //错误
                        topics.get(position).setCommit(true);
                        adapter.notifyDataSetChanged();
                        //滚动到指定页
                        mRvReview.smoothScrollToPosition(position + 1);
                        break;
                    case R.id.img_true: //正确
                        // Correct answers are counted in the activity, not on the topic, and are
                        // saved through the presenter with the task's pid and this topic's id.
                        mRightNumber++;
                        topics.get(position).setCommit(true);
                        adapter.notifyDataSetChanged();
                        //滚动到指定页
                        mRvReview.smoothScrollToPosition(position + 1);
                        //保存答对题目
                        mPresenter.saveResult(
                                String.valueOf(data.getPid()),
                                data.getTopics().get(position).getId());
                        break;
                    case R.id.tv_show_answer://显示答案
                        // Shows the answer without committing or scrolling, so the user can still
                        // mark the question true or false afterwards.
                        topics.get(position).setShowAnswer(true);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            });
        }
        // mTvResult is captured from this footer so the scroll listener can fill in the completion
        // page later.
        View footView = LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete, null);
        Button btnComplete = footView.findViewById(R.id.btn_complete);
        mTvResult = footView.findViewById(R.id.tv_content);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The footer follows all topic pages, so it is the last item in the list. mTotalNumber is
        // computed after this call as the item count minus one: for example, five topics plus the
        // footer give 6 items and a total of 5.
        mAdapter.addFooterView(footView, 0, LinearLayout.VERTICAL);
        mRvReview.setAdapter(mAdapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvReview);
        //去除最后一页的冲刺完成视图，数值更准确
        mTotalNumber = mAdapter.getItemCount() - 1;
        mRvReview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Acts only when scrolling has stopped with the last item, the completion page,
                // fully visible; a partial swipe toward it does nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount()
                        - 1) {
                    // Questions not marked true count as not mastered. With 5 questions, 3 marked
                    // true, 1 false and 1 skipped, falseNumber is 5 − 3 = 2.
                    int falseNumber = mTotalNumber - mRightNumber;
                    String content = "您一共掌握<font color='#FFCC8D'>" + mRightNumber + "</font>道题，还有<font color='#FFCC8D'>" +
                            falseNumber + "</font>道题还没掌握哦！";
                    // Html.fromHtml turns the font tags into spans, so both numbers are drawn in
                    // the highlight color.
                    Spanned htmlSpan = Html.fromHtml(content);
                    mTvResult.setText(htmlSpan);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void initToolbar() {

    }

    /**
     * 显示进度
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * 关闭进度
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }


    /**
     * The back icon and finishActivity both just close the screen. finishActivity lets code that
     * holds only the contract view close it.
     */
    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 关闭页面
     */
    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rush_detail;
    }
}
