/*
 * Fetches how many items are due for memory review and the estimated time. It shows both in a
 * template sentence and lets the learner start that review. initData runs the request on an IO
 * thread and handles the reply on the main thread. The reply fills mReviewTotal and mCostTime,
 * which the start button reads later. There is no presenter, and the subscription is kept so that
 * onDestroy can cancel it.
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
import com.sytavik.funxue.module.questionbook.entity.ImprovesMemoryInfoBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.GetResourcesUtil;
import com.sytavik.funxue.utils.LogUtil;
import com.sytavik.funxue.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImprovesMemoryInfoActivity extends BaseActivity {

    @BindView(R.id.btn_start)
    Button mBtnStart;

    /**
     * Stays "0" until a successful reply arrives. Pressing start before then, or after a failed
     * load, only shows a toast.
     */
    private String mReviewTotal = "0";
    /**
     * Only used to fill the content sentence.
     */
    private String mCostTime = "0";
    private Disposable mDisposable;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, ImprovesMemoryInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_improves_memory_info;
    }

    /**
     * Returns no presenter; the network call is made directly in initData.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mTvToolbarTitle.setText(R.string.ImprovesMemoryInfoActivity_title);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReviewTotal.equals("0")) {
                    ToastUtil.showShort(mContext, R.string.toast_review_today_null);
                } else {
                    // Opens DirectReviewActivity in memory mode and closes this screen, so going
                    // back from the review skips it.
                    DirectReviewActivity.newInstance(mContext, DirectReviewActivity.sTYPE_MEMORY);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both the success and the error consumer hide this dialog again.
        showLoadingDialog();
        mDisposable = RetrofitHelper.getApi().getImprovesMemoryInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ImprovesMemoryInfoBean>>() {
                    @Override
                    public void accept(Response<ImprovesMemoryInfoBean> response) throws Exception {
                        hideLoadingDialog();
                        // Status 1 means success. Any other status shows the server's info text
                        // and leaves the totals as they were.
                        if (response.getStatue() == 1) {
                            ImprovesMemoryInfoBean entity = response.getData();
                            mReviewTotal = entity.getReview_total();
                            mCostTime = entity.getCost_time();
                            // Puts the total and the cost time into the content string, in that
                            // order.
                            String content = GetResourcesUtil.getStringReplace(mContext, R.string.ImprovesMemoryInfoActivity_content, mReviewTotal, mCostTime);
                            mTvContent.setText(content);
                        } else {
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingDialog();
                        // Network and parsing failures end here as well; the throwable's message
                        // is only logged.
                        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                        LogUtil.d(throwable.getMessage());
                    }
                });
    }

    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a late reply from touching views after the
        // activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
