/*
 * Binds each question entity to a card with a subject label image, the question image, the day
 * part of its add time, a practice count, the title text, a mastery switch, an importance rating
 * and a print selection mark. Two flags change how cards look: classmate mode stops the user from
 * toggling the mastery switch, and print mode shows the selection mark. Taps on the card body and
 * on the switch reach the hosting screen through the base adapter's child click callbacks. Both
 * flags are read only while binding, so a change shows once the list is rebound.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.QuestionEntity;
import com.seldato.modulecommon.utils.GetResourcesUtil;
import com.seldato.modulecommon.utils.ImageLoadUtil;

import java.util.List;

/**
 * 题目列表适配器
 */
public class ItemQuestionListAdapter extends BaseQuickAdapter<QuestionEntity, BaseViewHolder> {

    /**
     * When true, each card's mastery switch is bound so the user can't toggle it.
     */
    private Boolean mIsClassmateMode = false;

    /**
     * When true, the print selection mark is shown on each card.
     */
    private Boolean mIsPrintMode = false;

    public ItemQuestionListAdapter(int layoutResId, @Nullable List<QuestionEntity> data) {
        super(layoutResId, data);
    }

    public Boolean getPrintMode() {
        return mIsPrintMode;
    }

    public void setPrintMode(Boolean printMode) {
        mIsPrintMode = printMode;
    }

    public Boolean getClassmateMode() {
        return mIsClassmateMode;
    }

    public void setClassmateMode(Boolean mode) {
        mIsClassmateMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionEntity item) {
        //题目类别标签
        ImageView imgLabel = helper.getView(R.id.img_label);
        //根据标签科目,加入标签
        String subject = item.getSubject_name();
        setLabel(subject,imgLabel);
        //题目截图
        ImageView droppable = helper.getView(R.id.img_scale);
        ImageLoadUtil.loadImage(mContext,item.getImg_url(),droppable);
        //添加时间
        String[] split = item.getAdd_time().split(" ");
        // Keeps only the text before the first space, so a value of the form "day time" shows just
        // "day"; a value with no space is shown whole.
        String time = split[0];
        //练习次数
        String number = "0";
        // When the entity has no review number, the practice count text is built with "0" instead.
        String defaultTimes = GetResourcesUtil.getStringReplace(mContext,R.string.questionBankActivity_times_number,number);
        String times = item.getReview_number() != null ?
                GetResourcesUtil.getStringReplace(mContext,R.string.questionBankActivity_times_number,item.getReview_number())
                : defaultTimes;

        helper.setText(R.id.tv_time,time)
                .setText(R.id.tv_content,item.getTitledesc())
                .setText(R.id.tv_times,times)
                .addOnClickListener(R.id.ll_item)
                .addOnClickListener(R.id.switch_master);

        //掌握程度
        Switch swMaster = helper.getView(R.id.switch_master);
        // Only the exact value "0" means not mastered; any other value turns the switch on.
        if (item.getMastery_degree().equals("0")){
            swMaster.setChecked(false);
        }else {
            swMaster.setChecked(true);
        }

        // setClickable(false) has to come after the addOnClickListener call above, because setting
        // a click listener on an Android view makes it clickable again. The touch listener
        // consumes move events so the thumb can't be dragged and passes every other event on.
        if(mIsClassmateMode){
            swMaster.setClickable(false);
            swMaster.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getActionMasked() == MotionEvent.ACTION_MOVE;
                }
            });
        }
        //重要程度
        RatingBar ratingBar = helper.getView(R.id.ratingbar_important);
        // The importance degree string is parsed as a whole number of stars, for example "3" gives
        // a rating of 3.
        int important = Integer.valueOf(item.getImportance_degree());
        ratingBar.setRating(important);

        // The icon is picked from the entity's selected flag on every bind, so a recycled card
        // never keeps another question's mark.
        ImageView imgRadio = helper.getView(R.id.img_print_selector);
        if(item.getSelected()){
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_selected,imgRadio);
        }else{
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_unselect,imgRadio);
        }

        if(mIsPrintMode){
            imgRadio.setVisibility(View.VISIBLE);
        }else {
            imgRadio.setVisibility(View.GONE);
        }

    }

    /**
     * 设置科目标签
     *
     * @param subject  科目名称
     * @param imgLabel 标签ImageView
     */
    private void setLabel(String subject, ImageView imgLabel) {

        // Ten subject names each load their own label drawable. Any other name clears the image so
        // a recycled view doesn't keep an earlier item's label.
        switch (subject) {
            case "语文":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_chinese, imgLabel);
                break;
            case "数学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_math, imgLabel);
                break;
            case "英语":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_english, imgLabel);
                break;
            case "生物":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_biological, imgLabel);
                break;
            case "历史":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_history, imgLabel);
                break;
            case "地理":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_geography, imgLabel);
                break;
            case "政治":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_politics, imgLabel);
                break;
            case "物理":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_physical, imgLabel);
                break;
            case "化学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_chemistry, imgLabel);
                break;
            case "科学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_question_science, imgLabel);
                break;
            default:
                imgLabel.setImageDrawable(null);
                break;
        }

    }
}
