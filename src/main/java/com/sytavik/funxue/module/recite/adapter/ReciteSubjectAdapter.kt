/*
 * Binds subject names to list rows. Each row shows an icon chosen from its name, and the icon is
 * registered with the adapter's child-click listener, so a tap reports the row's position. Only
 * the icon changes per name. The same layout and click wiring apply to every entry, including
 * names with no matching icon.
 */
package com.sytavik.funxue.module.recite.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R

/**
 * 背诵首页 科目adapter
 */
class ReciteSubjectAdapter(layoutResId: Int, data: List<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Registered on each bind because the row holders are reused across positions.
        helper.addOnClickListener(R.id.img_subject)
        val subjectImg: ImageView = helper.getView(R.id.img_subject)
        setIcon(item, subjectImg)
    }

    /**
     * Matching is exact string equality. A name with extra whitespace, or any spelling other than
     * the ten listed, takes the else branch.
     */
    private fun setIcon(subjectName: String, imageView: ImageView) {
        // Only these exact subject names load an icon; any other name clears the ImageView.
        when (subjectName) {
            "语文" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_chinese, imageView)
            "数学" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_math, imageView)
            "英语" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_english, imageView)
            "化学" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_chemistry, imageView)
            "地理" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_geography, imageView)
            "政治" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_politics, imageView)
            "物理" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_physical, imageView)
            "历史" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_history, imageView)
            "生物" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_biological, imageView)
            "科学" ->
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_recite_science, imageView)
            else -> {
                // A reused row may still show the icon of the subject bound there before. Clearing
                // the image keeps an unmatched name from showing that stale icon.
                imageView.setImageDrawable(null)
            }
        }

    }
}
