/*
 * Binds each Recite entry to a list row: it loads the entry's image with a loading placeholder,
 * sends taps on that image to the adapter's child-click listener, and shows a selected or
 * unselected print marker only while printMode is on.
 */
package com.sytavik.funxue.module.recite.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.entity.ReciteListEntity

/**
 * 笔记列表Adapter
 */
class ReciteListAdapter(layoutResId: Int, data: List<ReciteListEntity.Recite>?) :
        BaseQuickAdapter<ReciteListEntity.Recite, BaseViewHolder>(layoutResId, data) {

    /**
     * Read on every bind, so after it changes, rows show the new mode only once they are rebound.
     */
    var printMode = false

    override fun convert(helper: BaseViewHolder, recite: ReciteListEntity.Recite) {
        val iconImg = helper.getView<ImageView>(R.id.img_recite)
        ImageLoadUtil.loadImageWithPlaceholder(mContext, recite.img_url, iconImg, R.mipmap.ic_loading)

        helper.addOnClickListener(R.id.img_recite)

        val selectorImg = helper.getView<ImageView>(R.id.img_print_selector)
        if (printMode) {
            selectorImg.visibility = View.VISIBLE
        } else {
            selectorImg.visibility = View.GONE
        }
        // The marker image is set even while the marker is hidden, so it already matches the
        // selected flag when printMode turns on.
        if (recite.selected) {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_selected, selectorImg)
        } else {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_print_unselected, selectorImg)
        }

    }
}
