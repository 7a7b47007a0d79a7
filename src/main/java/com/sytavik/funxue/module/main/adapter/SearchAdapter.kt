/*
 * Binds search results to a list through BaseQuickAdapter, choosing each row's layout by itemType:
 * 1 is a question and 2 is a recitation. convert sends each row to setQuestionContent or
 * setReciteContent. The question path also calls setLabel to pick a subject icon from the subject
 * name. Images load through ImageLoadUtil, and tappable views are registered with
 * addOnClickListener so that the host's child-click listener receives taps on them.
 */
package com.sytavik.funxue.module.main.adapter

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.entity.SearchEntity

class SearchAdapter(layoutResId: Int, data: List<SearchEntity>?) : BaseQuickAdapter<SearchEntity, BaseViewHolder>(layoutResId, data) {

    /**
     * Rows whose itemType is neither 1 nor 2 are not bound here, so their views keep whatever the
     * holder last showed.
     */
    override fun convert(helper: BaseViewHolder, item: SearchEntity) {
        // 1: question item, 2: recitation item
        if (item.itemType == 1) {
            setQuestionContent(helper, item)
        } else if (item.itemType == 2) {
            setReciteContent(helper, item)
        }

    }

    private fun setReciteContent(helper: BaseViewHolder, item: SearchEntity) {
        ImageLoadUtil.loadImage(mContext, item.img_url, helper.getView<View>(R.id.img_recite) as ImageView)
        // On recitation rows only the image reports child clicks, and the print selector is set
        // GONE on every bind.
        helper.addOnClickListener(R.id.img_recite)
        val imgPrint = helper.getView<ImageView>(R.id.img_print_selector)
        imgPrint.visibility = View.GONE
    }

    private fun setQuestionContent(helper: BaseViewHolder, item: SearchEntity) {
        setLabel(item.subject_name, helper.getView<View>(R.id.img_label) as ImageView)

        ImageLoadUtil.loadImage(mContext, item.img_url, helper.getView<View>(R.id.img_scale) as ImageView)
        // The review count gets a 次 suffix, so review_number 3 becomes "3次". Both the whole row
        // and the more button report child clicks.
        helper.setText(R.id.tv_date, item.add_time)
                .setText(R.id.tv_title, item.titledesc)
                .setText(R.id.tv_review_times, item.review_number.toString() + "次")
                .addOnClickListener(R.id.ll_item, R.id.iv_more)
        helper.getView<View>(R.id.iv_more).visibility = View.VISIBLE

        // Only the exact string "0" shows the no text in light gray. Any other value shows the yes
        // text in color_50bc26.
        if (item.mastery_degree == "0") {
            helper.setText(R.id.tv_mastery_degree, R.string.no)
                    .setTextColor(R.id.tv_mastery_degree, ContextCompat.getColor(mContext, R.color.color_text_light_gray))
        } else {
            helper.setText(R.id.tv_mastery_degree, R.string.yes)
                    .setTextColor(R.id.tv_mastery_degree, ContextCompat.getColor(mContext, R.color.color_50bc26))
        }
    }

    /**
     * Matching is exact, so a name that differs from the ten listed subjects even by a space falls
     * to the else branch.
     */
    private fun setLabel(subjectName: String, labelView: ImageView) {
        // An unknown subject name clears the label icon.
        when (subjectName) {
            "数学" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_math, labelView)
            "科学" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_science, labelView)
            "化学" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_chemistry, labelView)
            "生物" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_biological, labelView)
            "物理" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_physical, labelView)
            "语文" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_chinese, labelView)
            "历史" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_history, labelView)
            "地理" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_geography, labelView)
            "英语" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_english, labelView)
            "政治" -> ImageLoadUtil.loadImage(mContext,R.mipmap.ic_problem_politics, labelView)
            else -> labelView.setImageDrawable(null)
        }
    }
}
