/*
 * Binds a list of image URL strings to cover images, one per item, through ImageLoadUtil.
 */
package com.sytavik.funxue.module.notes.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R

class NoteCoverAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val imgCover = helper.getView<ImageView>(R.id.img_note_cover)!!
        // A null item starts no load, so a recycled view keeps whatever image it last showed.
        item?.let { ImageLoadUtil.loadImage(mContext, it, imgCover) }
    }
}
