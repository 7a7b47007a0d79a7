/*
 * Reviews recognized questions one at a time from an IdentifyResultsBean passed in the Intent. The
 * user can adjust the knowledge point and importance, save, skip, or flag a recognition error.
 * mCurrentIndex marks the entry on screen, and in add mode only entries whose errorcode is 1 are
 * shown; hasNextQuestion moves the index forward to the next such entry. The mode is taken from
 * the Intent: without a question id, a save goes to the presenter as a new question, and with one
 * it is sent as an edit. Contract methods such as SaveResultComplete, editQuestion and
 * setKnowledgePointAdapter let the presenter side drive the next step.
 */
package com.sytavik.funxue.module.addquestion.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.addquestion.contract.SaveResultContract;
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean;
import com.sytavik.funxue.module.addquestion.presenter.SaveResultPresenter;
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity;
import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.sytavik.funxue.utils.StringUtil;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：题目识别结果保存 页面</p>
 *
 */
public class SaveResultActivity extends BaseActivity<SaveResultContract.View, SaveResultPresenter> implements SaveResultContract.View {
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.img_question)
    ImageView mImgQuestion;
    @BindView(R.id.img_answer)
    ImageView mImgAnswer;
    @BindView(R.id.rl_show_answer)
    RelativeLayout mRlShowAnswer;
    @BindView(R.id.expandable_answer)
    ExpandableLayout mExpandableAnswer;
    @BindView(R.id.rl_show_remark)
    RelativeLayout mRlShowRemark;
    @BindView(R.id.expandable_remark)
    ExpandableLayout mExpandableRemark;
    @BindView(R.id.wv_solution)
    WebView mWvSolution;
    @BindView(R.id.img_remark)
    ImageView mImgRemark;
    @BindView(R.id.autoTv_knowledgePoint)
    AutoCompleteTextView mAutoTvKnowledgePoint;
    @BindView(R.id.recyclerview_subject)
    RecyclerView mRecyclerviewSubject;
    @BindView(R.id.recyclerview_label)
    RecyclerView mRecyclerviewTag;
    @BindView(R.id.recyclerview_source)
    RecyclerView mRecyclerviewSource;
    @BindView(R.id.recyclerview_questionType)
    RecyclerView mRecyclerviewQuestionType;
    @BindView(R.id.ratingbar_important)
    RatingBar mRatingbarImportant;
    @BindView(R.id.tv_identify_failure)
    TextView mTvIdentifyFailure;
    @BindView(R.id.lLayout_save)
    LinearLayout mLLayoutSave;
    @BindView(R.id.tv_ignore)
    TextView mTvIgnore;
    @BindView(R.id.tv_save)
    TextView mTvSave;

    private static final String IDENTIFY_RESULT = "results";  //识别结果
    private static final String QUESTION_ID ="questionID";

    /**
     * Starts at 0; edit mode never moves it before the first display.
     */
    private int mCurrentIndex;  //当前操作区域
    private IdentifyResultsBean mIdentifyResults;

    /**
     * 新建自身实例
     *
     * @param context context
     */
    public static void newInstance(Context context, IdentifyResultsBean results) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra(IDENTIFY_RESULT, results);
        context.startActivity(intent);
    }

    /**
     * 新建自身实例
     *
     * @param context context
     */
    public static void newInstance(Context context,String questionId, IdentifyResultsBean results) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra(QUESTION_ID,questionId);
        intent.putExtra(IDENTIFY_RESULT, results);
        context.startActivity(intent);
    }

    @Override
    protected SaveResultPresenter createPresenter() {
        return new SaveResultPresenter(this);
    }

    @Override
    protected void initView() {
        mTvToolbarTitle.setText(R.string.addQuestionDetailActivity_title);
        mWvSolution.getSettings().setJavaScriptEnabled(true);
        mAutoTvKnowledgePoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change asks the presenter for matching knowledge points, and the answers
                // come back through setKnowledgePointAdapter. The setText call in setViewContent
                // also triggers this lookup each time a result is displayed.
                mPresenter.getKnowledgePointList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        mIdentifyResults = (IdentifyResultsBean) getIntent().getSerializableExtra(IDENTIFY_RESULT);
        // Add mode starts at the first entry with errorcode 1. For errorcodes [0, 1, 0, 1] the
        // loop stops at index 1.
        if (getType() == TYPE_ADD) {
            for (mCurrentIndex = 0; mCurrentIndex < mIdentifyResults.getSubject().size(); mCurrentIndex++) {
                IdentifyResultsBean.ResultBean resultBean = mIdentifyResults.getSubject().get(mCurrentIndex);
                if (resultBean.getErrorcode() == 1) {
                    setViewContent(resultBean);
                    break;
                }
            }
            // If no entry has errorcode 1 (for example [0, 0]), the loop runs past the end and the
            // screen closes without showing anything.
            if (mCurrentIndex >= mIdentifyResults.getSubject().size()) {
                finish();
            }
        } else {
            // Edit mode shows index 0 directly, without checking its errorcode.
            setViewContent(mIdentifyResults.getSubject().get(mCurrentIndex));
        }

    }

    public static final int TYPE_ADD = 0;  //作为新增
    public static final int TYPE_EDIT = 1; //作为编辑

    /**
     * 获取类型
     */
    public int getType() {
        // A missing or empty question id means add mode; anything else means edit mode.
        return TextUtils.isEmpty(getIntent().getStringExtra(QUESTION_ID))?TYPE_ADD:TYPE_EDIT;
    }


    @Override
    public String getQuestionId(){
        return getIntent().getStringExtra(QUESTION_ID);
    }

    /**
     * 显示结果
     */
    private void setViewContent(IdentifyResultsBean.ResultBean resultBean) {
        // Without an image URL the question image is hidden rather than left empty.
        if (StringUtil.isNotNull(resultBean.getImg_url())) {
            mImgQuestion.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(this, resultBean.getImg_url(), mImgQuestion);
        } else {
            mImgQuestion.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(resultBean.getMisexplain_img())) {
            ImageLoadUtil.loadImage(this, resultBean.getMisexplain_img(), mImgAnswer);
        }
        if (StringUtil.isNotNull(resultBean.getRemark_img())) {
            // Loaded through a custom target rather than straight into the view, so the bitmap can
            // be rescaled first.
            Glide.with(mContext).load(resultBean.getRemark_img()).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    int width = drawable.getBitmap().getWidth();
                    int height = drawable.getBitmap().getHeight();
                    // Tall images are scaled to a height of 1200 while keeping their aspect ratio.
                    // An 800x2000 image becomes 480x1200. Heights from 1001 to 1199 are enlarged
                    // to 1200, and the width never drops below 1.
                    if (height > 1000) {
                        width = Math.max(1, width * 1200 / height);
                        height = 1200;
                    }
                    Bitmap bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, false);
                    mImgRemark.setImageBitmap(bitmap);
                }
            });
        }
        //作为编辑数据时需要隐藏是否识别错误
        if(getType() == TYPE_EDIT){
            mTvIdentifyFailure.setVisibility(View.GONE);
            mTvToolbarTitle.setText(R.string.addQuestionDetailActivity_title_edit);
            mTvIgnore.setText(R.string.cancel);
            mWvSolution.getSettings().setJavaScriptEnabled(true);
            mWvSolution.loadUrl(resultBean.getPositive_solution());
        }else{
            mWvSolution.loadDataWithBaseURL(null, resultBean.getPositive_solution(), "text/html", "utf-8", null);
        }
        mAutoTvKnowledgePoint.setText(resultBean.getKpoint_name());
        // The presenter fills each list from the option lists in mIdentifyResults and preselects
        // the values recorded for this result.
        mPresenter.setSubjectData(mRecyclerviewSubject, resultBean.getSubject_name());
        mPresenter.setTagData(mRecyclerviewTag, R.string.addQuestionDetailActivity_add_tag, mIdentifyResults.getTag(), resultBean.getTag());
        mPresenter.setSourceData(mRecyclerviewSource, R.string.addQuestionDetailActivity_add_source, mIdentifyResults.getSource(), resultBean.getQsource_name());
        mPresenter.setQuestionTypeData(mRecyclerviewQuestionType, R.string.addQuestionDetailActivity_add_question_type, mIdentifyResults.getQuestion_type(), resultBean.getQtype_name());
        // The importance string is parsed as a whole number of stars, so "4" gives a rating of 4.
        if (StringUtil.isNotNull(resultBean.getImportance_degree())) {
            mRatingbarImportant.setRating(Integer.valueOf(resultBean.getImportance_degree()));
        }
    }

    @Override
    public void setKnowledgePointAdapter(List<String> list) {
        // A null list is ignored, so the previous suggestions stay attached.
        if (list != null) {
            ArrayAdapter<String> adapter
                    = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, list);
            mAutoTvKnowledgePoint.setAdapter(adapter);
        }
    }

    @OnClick({R.id.img_toolbar_back, R.id.rl_show_answer, R.id.rl_show_remark, R.id.img_question, R.id.img_answer, R.id.img_remark, R.id.tv_ignore, R.id.tv_save, R.id.tv_identify_failure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
            case R.id.img_question:
                // Each of these images opens the full-screen viewer using the clicked view itself.
                ShowImageActivity.Companion.newInstance(this, view);
                break;
            case R.id.img_answer:
                ShowImageActivity.Companion.newInstance(this, view);
                break;
            case R.id.img_remark:
                ShowImageActivity.Companion.newInstance(this, view);
                break;
            case R.id.tv_ignore:
                // Skipping saves nothing and moves on exactly as a completed save would.
                SaveResultComplete();
                break;
            case R.id.tv_save:
                showLoading();
                // The entry under the current index is the one being saved; the index only moves
                // later, in SaveResultComplete.
                IdentifyResultsBean.ResultBean resultBean = mIdentifyResults.getSubject().get(mCurrentIndex);
                //如果是新增题目
                if (getType() == TYPE_ADD) {
                    mPresenter.saveQuestion(resultBean.getImg_url(), resultBean.getMisexplain_img(), resultBean.getRemark_img(),
                            resultBean.getTitle(), resultBean.getPositive_solution(),
                            mAutoTvKnowledgePoint.getText().toString(), String.valueOf(mRatingbarImportant.getRating()));
                } else {  //修改题目
                    mPresenter.editQuestion(mAutoTvKnowledgePoint.getText().toString(), String.valueOf(mRatingbarImportant.getRating()));
                }
                break;
            case R.id.tv_identify_failure:
                // Opens the presenter's dialog for reporting that the current entry was recognized
                // wrongly.
                mPresenter.showAddDialog(mIdentifyResults.getSubject().get(mCurrentIndex));
                break;
            default:
                break;
        }
    }

    @Override
    public void SaveResultComplete() {
        // hasNextQuestion has already moved mCurrentIndex to the next entry when it returns true.
        if (hasNextQuestion()) {
            setViewContent(mIdentifyResults.getSubject().get(mCurrentIndex));
        } else {
            //发送刷新事件
            Event<Integer> event = new Event<>(2236962);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    public Boolean hasNextQuestion() {
        // Advances the index one step at a time until it reaches an entry with errorcode 1. From
        // index 1 in [0, 1, 0, 1] it passes 2 and stops at 3 with true. From 3 the loop does not
        // run, and the call returns false.
        while (mCurrentIndex < mIdentifyResults.getSubject().size() - 1) {
            mCurrentIndex++;
            if (mIdentifyResults.getSubject().get(mCurrentIndex).getErrorcode() == 1) {
                return true;
            }
        }
        // On false the index is left at the last entry, or unchanged if it was already there.
        return false;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    //编辑题目成功后
    @Override
    public void editQuestion(IdentifyResultsBean.ResultBean resultBean){
        // Only a result whose errorcode is 1 replaces the current entry and is redisplayed; any
        // other result leaves both the list and the screen as they were.
        if (resultBean.getErrorcode() == 1) {
            mIdentifyResults.getSubject().set(mCurrentIndex,resultBean);
            setViewContent(resultBean);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_save_result;
    }
}
