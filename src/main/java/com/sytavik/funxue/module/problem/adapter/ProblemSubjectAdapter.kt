/*
 * Binds each subject entity to a summary card showing its name, total, mastery, knowledge-point
 * and review counts as text, plus an icon chosen by subject name. convert fills in the text first
 * and then calls setIcon, which maps an exact match among ten names to a bundled drawable. Taps on
 * the card container are registered as child clicks, so the adapter's child-click listener
 * receives them.
 */
package com.sytavik.funxue.module.problem.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.entity.SubjectEntity

class ProblemSubjectAdapter(layoutResId: Int, data: List<SubjectEntity>?) :
    BaseQuickAdapter<SubjectEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SubjectEntity) {
        // The numeric fields are converted to strings before setText, because passing a bare Int
        // would select the overload that treats it as a string resource id.
        helper.setText(R.id.tv_subject_name, item.subject_name)
            .setText(R.id.tv_wrongNumber, item.total.toString())
            .setText(R.id.tv_mastery, item.mastery_number.toString())
            .setText(R.id.tv_knowledgePoint, item.point_number.toString())
            .setText(R.id.tv_reviewNumber, item.review_number.toString())
            .addOnClickListener(R.id.cv_item)

        val imgIcon = helper.getView<ImageView>(R.id.img_icon)
        setIcon(item.subject_name, imgIcon)
    }

    /**
     * Matching is exact, so a name that differs in any way, such as extra whitespace, falls to
     * else. That branch clears the image so a recycled card doesn't keep another subject's icon.
     */
    private fun setIcon(subjectName: String, imageView: ImageView) {
        when (subjectName) {
            "语文" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_subject_chinese, imageView)
            }
            "数学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_math, imageView)
            }
            "英语" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_english, imageView)
            }
            "物理" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_physical, imageView)
            }
            "化学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_chemistry, imageView)
            }
            "生物" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_biological, imageView)
            }
            "科学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_science, imageView)
            }
            "政治" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_politics, imageView)
            }
            "历史" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_history, imageView)
            }
            "地理" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_questionbook_subject_geography, imageView)
            }
            else -> {
                imageView.setImageDrawable(null)
            }
        }
    }

}
