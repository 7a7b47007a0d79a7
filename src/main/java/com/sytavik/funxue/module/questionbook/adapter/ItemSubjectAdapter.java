/*
 * Binds each subject entity to a card with its name and an icon picked from that name. The card
 * also shows four counts: total, mastered, knowledge points and today's reviews. Only the whole
 * card is registered as a child click, so the hosting screen receives one click per subject
 * through the base adapter's callbacks.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.SubjectEntity;
import com.seldato.modulecommon.utils.GetResourcesUtil;
import com.seldato.modulecommon.utils.ImageLoadUtil;

import java.util.List;

/**
 * 学科适配器
 */
public class ItemSubjectAdapter extends BaseQuickAdapter<SubjectEntity, BaseViewHolder> {

    public ItemSubjectAdapter(int layoutResId, @Nullable List<SubjectEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectEntity item) {
        // Each count goes to GetResourcesUtil.getStringReplace with its own string resource, so
        // the wording around each number lives in resources and the entity supplies only the
        // value.
        helper.setText(R.id.tv_subject_name, item.getSubject_name())
                .setText(R.id.tv_wrongNumber, GetResourcesUtil.getStringReplace(mContext,R.string.wrongFragment_wrong_number, item.getTotal()))
                .setText(R.id.tv_mastered, GetResourcesUtil.getStringReplace(mContext,R.string.wrongFragment_mastered, item.getMastery_number()))
                .setText(R.id.tv_knowledgePoint, GetResourcesUtil.getStringReplace(mContext,R.string.wrongFragment_knowledge_point, item.getPoint_number()))
                .setText(R.id.tv_todayReview,GetResourcesUtil
                        .getStringReplace(mContext,R.string.wrongFragment_today_review, item.getReview_number()))
                .addOnClickListener(R.id.cv_item);

        //学科图标
        ImageView imgIcon = helper.getView(R.id.img_icon);
        // The icon is chosen from the display name itself, so only a name that matches a case in
        // setIcon exactly gets an icon.
        String subject = item.getSubject_name();
        setIcon(subject,imgIcon);

    }

    /**
     * 设置科目图标
     *
     * @param subject  科目名称
     * @param imgIcon 图标ImageView
     */
    private void setIcon(String subject, ImageView imgIcon) {

        // Matches the same ten subject names as the question list labels but maps them to this
        // screen's own icons. An unmatched name clears the drawable so a recycled card never shows
        // an earlier subject's icon.
        switch (subject) {
            case "语文":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_chinese, imgIcon);
                break;
            case "数学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_math, imgIcon);
                break;
            case "英语":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_english, imgIcon);
                break;
            case "生物":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_biological, imgIcon);
                break;
            case "历史":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_history, imgIcon);
                break;
            case "地理":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_geography, imgIcon);
                break;
            case "政治":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_politics, imgIcon);
                break;
            case "物理":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_physical, imgIcon);
                break;
            case "化学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_chemistry, imgIcon);
                break;
            case "科学":
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_science, imgIcon);
                break;
            default:
                imgIcon.setImageDrawable(null);
                break;
        }

    }
}
