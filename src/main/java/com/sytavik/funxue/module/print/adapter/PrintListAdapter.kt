/*
 * Renders QuestionEntity rows in one of two forms chosen by mType. sQUESTION rows show a subject
 * icon, picture, time, text, review count and mastery state, while sRECITE rows show only a
 * tappable picture. Every row also has a print-selection marker: its image follows item.selected
 * and its visibility follows printMode. Because convert reads printMode only when a row is bound,
 * changing it has no visible effect until rows are bound again.
 */
package com.sytavik.funxue.module.print.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.entity.QuestionEntity

/**
 * mType is compared against sQUESTION and sRECITE; any other value binds only the print-selection
 * marker.
 */
class PrintListAdapter(layoutResId: Int, data: List<QuestionEntity>?, private val mType: Int) :
    BaseQuickAdapter<QuestionEntity, BaseViewHolder>(layoutResId, data) {
    /**
     * A plain field with no setter logic, so setting it does not refresh any row by itself.
     */
    var printMode = false

    override fun convert(helper: BaseViewHolder, item: QuestionEntity) {
        if (mType == sQUESTION) {
            val label = helper.getView<ImageView>(R.id.img_label)
            setLabel(item.subject_name, label)
            val scale = helper.getView<ImageView>(R.id.img_scale)
            ImageLoadUtil.loadImage(mContext, item.img_url, scale)
            helper.setText(R.id.tv_time, item.add_time)
                .setText(R.id.tv_content, item.titledesc)
                .setText(R.id.tv_review_times, item.review_number.toString() + "次")
                .addOnClickListener(R.id.ll_item, R.id.edit_lay)
            // Only the exact string "0" counts as not mastered; any other value, including an
            // empty string, shows yes in green.
            if (item.mastery_degree == "0") {
                helper.setText(R.id.tv_present, R.string.no)
                    .setTextColor(R.id.tv_present, ContextCompat.getColor(mContext, R.color.color_text_light_gray))
            } else {
                helper.setText(R.id.tv_present, R.string.yes)
                    .setTextColor(R.id.tv_present, ContextCompat.getColor(mContext, R.color.color_50bc26))
            }
        }
        if (mType == sRECITE) {
            val recite = helper.getView<ImageView>(R.id.img_recite)
            ImageLoadUtil.loadImage(mContext, item.img_url, recite)
            helper.addOnClickListener(R.id.img_recite)
        }
        val selector = helper.getView<ImageView>(R.id.img_print_selector)
        // selected must be non-null; with null, the !! makes binding throw NullPointerException.
        if (item.selected!!) {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_selected, selector)
        } else {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_unselected, selector)
        }
        if (printMode) {
            selector.visibility = View.VISIBLE
        } else {
            selector.visibility = View.GONE
        }
    }

    /**
     * 设置学科标签
     *
     * @param subjectName 化学、物理、生物、数学、地理、历史、英语、语文、政治、科学
     */

    private fun setLabel(subjectName: String, imageView: ImageView) {
        // Subjects are matched by exact Chinese name; an unknown name clears the image, so a
        // recycled row does not keep another subject's icon.
        when (subjectName) {
            "化学" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_chemistry, imageView)
            "历史" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_history, imageView)
            "地理" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_geography, imageView)
            "数学" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_math, imageView)
            "政治" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_politics, imageView)
            "物理" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_physical, imageView)
            "生物" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_biological, imageView)
            "科学" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_science, imageView)
            "英语" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_english, imageView)
            "语文" -> ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_chinese, imageView)
            else -> imageView.setImageDrawable(null)
        }
    }

    companion object {
        /**
         * Values compared against the mType given to the constructor.
         */
        const val sQUESTION = 1
        const val sRECITE = 2
    }
}
