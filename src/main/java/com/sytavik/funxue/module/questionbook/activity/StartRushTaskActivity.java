/*
 * Shows a summary of one rush task and lets the user start it. The task id arrives as an intent
 * extra. initData fetches that task's total and cost time behind a loading dialog. It then either
 * fills the info text, or, when the total is empty or "0", shows a nothing-to-review message and
 * relabels the start button. The start button later reads mReviewTotal to decide whether to just
 * close, or to open RushDetailActivity with the same id first.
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
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.GetResourcesUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 开始冲刺任务
 */
public class StartRushTaskActivity extends BaseActivity {

    /**
     * Intent extra key. newInstance writes it, and initData and onViewClicked read it back.
     */
    private static final String sTASK_ID = "id";
    @BindView(R.id.btn_start)
    Button mBtnStart;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;

    /**
     * Set only by a successful fetch. Until then it keeps its initial null.
     */
    private String mReviewTotal;

    public static void newInstance(Context context, String taskId) {
        Intent intent = new Intent(context, StartRushTaskActivity.class);
        intent.putExtra(sTASK_ID, taskId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_rush_task;
    }

    @Override
    protected void initView() {
        mTvToolbarTitle.setText(R.string.selectBrushingFragment_title);
    }

    @Override
    protected void initData() {
        // Both callbacks below hide this dialog before doing anything else.
        showLoadingDialog();
        mCompositeDisposable.add(
                RetrofitHelper.getApi().getRushData(getIntent().getStringExtra(sTASK_ID))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<RushTaskContentEntity>>() {
                            @Override
                            public void accept(Response<RushTaskContentEntity> rushCountDataEntityResponse) throws Exception {
                                hideLoadingDialog();
                                // A status of 1 with null data still takes the toast branch, so
                                // the button keeps its default label.
                                if (rushCountDataEntityResponse.getStatue() == 1
                                        && rushCountDataEntityResponse.getData() != null) {
                                    mReviewTotal = rushCountDataEntityResponse.getData().getTotal();
                                    String costTime = rushCountDataEntityResponse.getData().getCost_time();
                                    if (StringUtil.isEmpty(mReviewTotal) || mReviewTotal.equals("0")) {
                                        mTvInfo.setText(R.string.toast_review_today_null);
                                        mBtnStart.setText(R.string.brushingFragment_complete);
                                    } else {
                                        // Passes the total and then the cost time, in that order,
                                        // to the template resource.
                                        String content = GetResourcesUtil.getStringReplace(mContext, R.string
                                                .startBrushingFragment_content, mReviewTotal, costTime);
                                        mTvInfo.setText(content);
                                    }
                                } else {
                                    ToastUtil.showShort(mContext, rushCountDataEntityResponse.getInfo());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadingDialog();
                                // Unlike the list screen, the raw exception message is shown to
                                // the user here.
                                ToastUtil.showShort(mContext, throwable.getMessage());
                                LogUtil.d(throwable.getMessage());
                            }
                        }));
    }

    @OnClick({R.id.btn_start, R.id.img_toolbar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Uses the same test as initData, so the button's label and its action agree. With
                // nothing to review, the button only closes the screen.
                if (StringUtil.isEmpty(mReviewTotal) || mReviewTotal.equals("0")) {
                    finish();
                } else {
                    String taskId = getIntent().getStringExtra(sTASK_ID);
                    // The id is read from the intent again and passed on. This screen then
                    // finishes, so pressing back from the detail screen skips it.
                    RushDetailActivity.newInstance(mContext, taskId);
                    finish();
                }
                break;
            case R.id.img_toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
