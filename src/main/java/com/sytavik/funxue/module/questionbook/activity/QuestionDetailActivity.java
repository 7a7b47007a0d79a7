/*
 * Shows one saved question: its image, correction image, remark image, a web-page solution,
 * subject and tag labels, a mastery switch and an importance rating. initData asks the presenter
 * for the question whose id came in the intent. The presenter calls back setView, which fills the
 * views and shows the content hidden in initView. An EventBus subscriber, registered in initView
 * and removed in onDestroy, reloads the question when a matching event arrives. In classmate mode
 * the mastery switch is locked, and the action popup is told the mode.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity;
import com.sytavik.funxue.module.questionbook.contract.QuestionDetailContract;
import com.sytavik.funxue.module.problem.entity.ProblemDetailEntity;
import com.sytavik.funxue.module.questionbook.presenter.QuestionDetailPresenter;
import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.sytavik.funxue.utils.StringUtil;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionDetailActivity extends BaseActivity<QuestionDetailContract.View, QuestionDetailPresenter> implements QuestionDetailContract.View {

    /**
     * Intent extra keys for the question id and the classmate-mode flag.
     */
    private static final String sID = "id";
    private static final String CLASSMATE_MODE = "classmate_mode";
    @BindView(R.id.img_question)
    ImageView mImgQuestion;
    @BindView(R.id.img_answer)
    ImageView mImgAnswer;
    @BindView(R.id.wv_solution)
    WebView mWvSolution;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.tv_knowledge_point)
    TextView mTvKnowledgePoint;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.tv_source)
    TextView mTvSource;
    @BindView(R.id.tv_question_type)
    TextView mTvQuestionType;
    @BindView(R.id.img_show_action)
    ImageView mImgShowAction;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.rl_show_answer)
    RelativeLayout mRlShowAnswer;
    @BindView(R.id.rl_show_remark)
    RelativeLayout mRlShowRemark;
    @BindView(R.id.ll_share_content)
    LinearLayout mLLayoutShareContent;
    @BindView(R.id.switch_master)
    Switch mSwitchMaster;
    @BindView(R.id.ratingbar_important)
    RatingBar mRatingbarImportant;
    @BindView(R.id.layout_content)
    ScrollView mLayoutContent;
    @BindView(R.id.img_remark)
    ImageView mImgRemark;
    @BindView(R.id.expandable_remark)
    ExpandableLayout mExpandableRemark;
    @BindView(R.id.expandable_answer)
    ExpandableLayout mExpandableAnswer;

    /**
     * Opens the detail without the mode flag, so classmate mode reads as false.
     */
    public static void newInstance(Context context, int id) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(sID, id);
        context.startActivity(intent);
    }

    /**
     * Opens the detail with the mode flag. true locks the mastery switch and is passed on to the
     * action popup.
     */
    public static void newInstance(Context context, Boolean classmateMode, int id) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(CLASSMATE_MODE, classmateMode);
        intent.putExtra(sID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected QuestionDetailPresenter createPresenter() {
        return new QuestionDetailPresenter(this);
    }

    @Override
    protected void initView() {
        // Registered before any data loads so refresh events are not missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initToolbar();
        // The content stays invisible but still takes up layout space until setView fills it.
        showContent(false);
        Boolean mIsClassmate = getIntent().getBooleanExtra(CLASSMATE_MODE, false);
        if (mIsClassmate) {
            // Turning off clicks only blocks taps; the touch listener below also covers drags and
            // lets other events through.
            mSwitchMaster.setClickable(false);
            mSwitchMaster.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //拦截滑动，禁止拖动开关
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void initData() {
        mPresenter.getData(getQuestionId());
    }

    @Override
    public int getQuestionId() {
        return getIntent().getIntExtra(sID, 0);
    }

    private void showContent(Boolean isShow) {
        if (isShow) {
            mLayoutContent.setVisibility(View.VISIBLE);
        } else {
            mLayoutContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread. Only events with code 5592405 reload this question; all others are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getCode() == 5592405) {
            mPresenter.getData(getQuestionId());
        }
    }


    private void initToolbar() {
    }

    @Override
    public void setView(ProblemDetailEntity entity) {
        if (entity == null) {
            return;
        }
        // With no question image URL, the question image is hidden instead of left blank.
        if (StringUtil.isNotNull(entity.getImg_url())) {
            ImageLoadUtil.loadImage(this, entity.getImg_url(), mImgQuestion);
        } else {
            mImgQuestion.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(entity.getMisexplain_img())) {
            ImageLoadUtil.loadImage(this, entity.getMisexplain_img(), mImgAnswer);
        }
        if (StringUtil.isNotNull(entity.getRemark_img())) {
            // The remark image is loaded through a custom Glide target so it can be resized before
            // it is shown.
            Glide.with(mContext).load(entity.getRemark_img()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    BitmapDrawable mBitmapDrawable = (BitmapDrawable) resource;
                    int mWidth = mBitmapDrawable.getBitmap().getWidth();
                    int mHeight = mBitmapDrawable.getBitmap().getHeight();

                    // Heights above 1000 px are redrawn at 1200 px with the width scaled alike, so
                    // 800x1500 becomes 640x1200. Passing false means no filtering is applied when
                    // scaling.
                    if (mHeight > 1000) {
                        mWidth = Math.max(1, mWidth * 1200 / mHeight);
                        mHeight = 1200;
                    }
                    final Bitmap mBitmap = Bitmap.createScaledBitmap(mBitmapDrawable.getBitmap(), mWidth, mHeight, false);
                    mImgRemark.setImageBitmap(mBitmap);
                }
            });
        }

        if (StringUtil.isNotEmpty(entity.getImg_url())) {
            ImageLoadUtil.loadImage(mContext, entity.getImg_url(), mImgQuestion);
        }

        if (StringUtil.isNotEmpty(entity.getMisexplain_img())) {
            mImgAnswer.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(mContext, entity.getMisexplain_img(), mImgAnswer);
        }

        // The solution text is loaded as a URL, with JavaScript on, into the WebView.
        if (StringUtil.isNotEmpty(entity.getPositive_solution())) {
            mWvSolution.getSettings().setJavaScriptEnabled(true);
            mWvSolution.loadUrl(entity.getPositive_solution());
        }

        mTvSubject.setText(entity.getSubject_name());
        mTvKnowledgePoint.setText(entity.getKpoint_name());
        mTvTag.setText(entity.getTag());
        mTvSource.setText(entity.getQsource_name());
        mTvQuestionType.setText(entity.getQtype_name());

        // Removing the listener from an earlier setView stops a reload from sending a mastery edit
        // while the state is restored.
        mSwitchMaster.setOnCheckedChangeListener(null);
        // A mastery_degree of "0" turns the switch off; any other string turns it on.
        if (entity.getMastery_degree().equals("0")) {
            mSwitchMaster.setChecked(false);
        } else {
            mSwitchMaster.setChecked(true);
        }
        // The listener is attached after setChecked, so setting the initial state does not call
        // editMasteryDegree. Each call to setView replaces the listener.
        mSwitchMaster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new checked value is not passed on; the presenter decides what to send.
                mPresenter.editMasteryDegree();

            }
        });
        // The importance string is read as a float, so "3" shows three stars. A non-numeric string
        // throws NumberFormatException.
        mRatingbarImportant.setRating(Float.valueOf(entity.getImportance_degree()));
        showContent(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in initView; without it the bus would keep a reference to
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @OnClick({R.id.img_toolbar_back, R.id.rl_show_answer, R.id.img_show_action, R.id.img_answer, R.id.img_remark, R.id.rl_show_remark, R.id.img_question})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_answer:
                ShowImageActivity.Companion.newInstance(QuestionDetailActivity.this, view);
                break;
            case R.id.img_question:
                ShowImageActivity.Companion.newInstance(QuestionDetailActivity.this, view);
                break;
            case R.id.img_remark:
                ShowImageActivity.Companion.newInstance(QuestionDetailActivity.this, view);
                break;
            case R.id.img_show_action:
                // Reads the mode flag from the intent again so the popup can offer actions that
                // suit the mode.
                Boolean mIsClassmate = getIntent().getBooleanExtra(CLASSMATE_MODE, false);
                mPresenter.showPopupWindowAction(mIsClassmate, mImgShowAction);
                break;
            case R.id.img_toolbar_back:
                finish();
                break;
            case R.id.rl_show_answer:
                if (mExpandableAnswer.isExpanded()) {
                    mExpandableAnswer.collapse();
                } else {
                    mExpandableAnswer.expand();
                }
                break;
            case R.id.rl_show_remark:
                if (mExpandableRemark.isExpanded()) {
                    mExpandableRemark.collapse();
                } else {
                    mExpandableRemark.expand();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getShareContentView() {
        return mLLayoutShareContent;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
