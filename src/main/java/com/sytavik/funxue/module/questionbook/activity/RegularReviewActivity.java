/*
 * Shows today's spaced-review summary for wrong questions, and lets the user start a direct review
 * or a print preview of those questions. initData fetches the summary once on an IO thread. On the
 * main thread it fills the three counters and records the count and the id list in fields. The
 * click handler reads those fields later, so both buttons refuse to proceed until a fetch has
 * reported a nonzero count.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity;
import com.sytavik.funxue.module.problem.activity.DirectReviewActivity;
import com.sytavik.funxue.module.problem.entity.RegularReviewEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegularReviewActivity extends BaseActivity{

    @BindView(R.id.btn_print_review)
    Button mBtnPrintReview;
    @BindView(R.id.btn_direct_review)
    Button mBtnDirectReview;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_mastered)
    TextView mTvMastered;
    @BindView(R.id.tv_todayReview)
    TextView mTvTodayReview;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvTitle;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    /**
     * 记录今日复习题目数量
     */
    private int mReviewTotal = 0;
    /**
     * 记录今日复习题ID（在调用服务时，用逗号隔开）
     */
    private String mIdString = "";

    /**
     * Starts the screen with no extras; everything it shows comes from the network call.
     */
    public static void newInstance(Context mContext) {
        Intent intent = new Intent(mContext, RegularReviewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.wrongFragment_review);
    }

    @Override
    protected void initData() {
        getRegularReviewCount();//获取今日需复习错题数量
    }


    /**
     * 获取定期复习今日错题的数量
     */
    private void getRegularReviewCount() {
        // The subscription joins mCompositeDisposable so it is disposed together with the others
        // there. Results are observed on the main thread because both handlers write to views.
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .getRegularReview("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Response<RegularReviewEntity> response) -> {
                            hideLoadingDialog();
                            // Any status other than 1 shows the server's message and leaves the
                            // counters and fields untouched. mReviewTotal then stays 0, and both
                            // review buttons only show the "nothing to review" toast.
                            if(response.getStatue() != 1) {
                                ToastUtil.showShort(mContext, response.getInfo());
                                return;
                            }
                            mTvTotal.setText(response.getData().getTotal());
                            mTvMastered.setText(response.getData().getMastery_degree());
                            mTvTodayReview.setText(String.valueOf(response.getData().getReview_total()));
                            // mReviewTotal gates isNeedReview, so it must be stored here and not
                            // only displayed.
                            mReviewTotal = response.getData().getReview_total();
                            // Each id is followed by a comma, so ids "3" and "7" give "3,7," with
                            // a trailing comma. The string is appended to rather than reset, which
                            // relies on this fetch running once per activity.
                            for (String id : response.getData().getIds()) {
                                mIdString += id + ",";
                            }
                        },
                        e -> {
                            // On a network error the count stays 0; a generic error toast is shown
                            // and the message is logged.
                            hideLoadingDialog();
                            ToastUtil.showShort(mContext,
                                    getResources().getString(R.string.toast_net_error));
                            LogUtil.d(e.getMessage());
                        }));
    }

    @OnClick({R.id.btn_direct_review, R.id.btn_print_review, R.id.img_toolbar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_direct_review://直接复习
                // Direct review opens with argument 1 and closes this screen, whereas print review
                // leaves this screen on the back stack.
                if (isNeedReview()) {
                    DirectReviewActivity.Companion.newInstance(mContext, 1);
                    finish();
                }
                break;
            case R.id.img_toolbar_back:
                finish();
                break;
            case R.id.btn_print_review:
                // The comma-joined ids from the fetch are passed with the type "question". If this
                // is tapped before the fetch returns, mReviewTotal is still 0 and nothing opens.
                if (isNeedReview()) PrintPreviewActivity.Companion.newInstance(mContext,
                        "question", mIdString);
                break;
            default:
                break;
        }
    }

    /**
     * 是否需要复习
     */
    private Boolean isNeedReview() {
        // Zero is both the initial value and the server's "nothing due" answer, so this toast also
        // covers a failed or pending fetch.
        if (mReviewTotal == 0) {
            ToastUtil.showShort(mContext, R.string.toast_review_today_null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the network call is made directly from the activity.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_regular_review;
    }
}
