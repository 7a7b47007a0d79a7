/*
 * Binds each question entity to a list row: a subject label icon, a preview image with a loading
 * placeholder, time, tag, review count and mastery text, plus a print selector and a delete button
 * whose visibility follows two adapter-wide flags. convert runs on every row bind and calls
 * setLabel for the icon. Rows are recycled, so every visibility and icon branch sets both outcomes
 * and no row keeps a previous item's state. Clicks on the row container and on the delete button
 * go to the adapter's child-click listener rather than being handled here.
 */
package com.sytavik.funxue.module.problem.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.entity.QuestionEntity

class ItemProblemListAdapter(layoutResId: Int, data: List<QuestionEntity>?) :
    BaseQuickAdapter<QuestionEntity, BaseViewHolder>(layoutResId, data) {
    /**
     * Read only inside convert, so after changing it the caller must rebind the rows, for example
     * by notifying a data change, before the selectors appear or hide.
     */
    var printMode: Boolean = false
    /**
     * Follows the same rebinding rule as printMode and controls each row's delete button.
     */
    var isShowDeleteButton: Boolean = false

    override fun convert(helper: BaseViewHolder, item: QuestionEntity) {
        val imgLabel = helper.getView<ImageView>(R.id.img_label)
        setLabel(item.subject_name, imgLabel)
        ImageLoadUtil.loadImageWithPlaceholder(
            mContext,
            item.img_url,
            helper.getView(R.id.img_scale) as ImageView,
            R.mipmap.ic_loading
        )
        helper.setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_tag, item.titledesc)
            .setText(R.id.tv_review_times, item.review_number.toString() + "次")
            .addOnClickListener(R.id.ll_item)
            .addOnClickListener(R.id.btn_delete)

        // Only the exact string "0" counts as not mastered and shows in light gray; any other
        // value, including an empty string, shows the yes text in the other colour.
        if (item.mastery_degree == "0") {
            helper.setText(R.id.tv_mastery, R.string.no)
                .setTextColor(R.id.tv_mastery, ContextCompat.getColor(mContext, R.color.color_text_light_gray))
        } else {
            helper.setText(R.id.tv_mastery, R.string.yes)
                .setTextColor(R.id.tv_mastery, ContextCompat.getColor(mContext, R.color.color_50bc26))
        }
        val imgPrintSelector = helper.getView(R.id.img_print_selector) as ImageView
        // The selected state is drawn even when print mode is off; the view simply stays hidden
        // until printMode makes it visible.
        if (item.selected) {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_selected, imgPrintSelector)
        } else {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_unselected, imgPrintSelector)
        }
        if (printMode) {
            imgPrintSelector.visibility = View.VISIBLE
        } else {
            imgPrintSelector.visibility = View.GONE
        }

        val btnDelete = helper.getView(R.id.btn_delete) as Button
        if (isShowDeleteButton) {
            btnDelete.visibility = View.VISIBLE
        } else {
            btnDelete.visibility = View.GONE
        }
    }


    /**
     * Picks a bundled icon by exact subject name. An unmatched name clears the image, so a
     * recycled view shows no icon left over from another subject.
     */
    private fun setLabel(subjectName: String, imageView: ImageView) {
        when (subjectName) {
            "语文" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_chinese, imageView)
            }
            "数学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_math, imageView)
            }
            "英语" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_english, imageView)
            }
            "物理" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_physical, imageView)
            }
            "化学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_chemistry, imageView)
            }
            "生物" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_biological, imageView)
            }
            "科学" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_science, imageView)
            }
            "政治" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_politics, imageView)
            }
            "历史" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_history, imageView)
            }
            "地理" -> {
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_problem_geography, imageView)
            }
            else -> {
                imageView.setImageDrawable(null)
            }
        }

    }
}
