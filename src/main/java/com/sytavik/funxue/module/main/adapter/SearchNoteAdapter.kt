/*
 * Shows each note-page search result as one image, with ic_loading as the placeholder while it
 * loads.
 */
package com.sytavik.funxue.module.main.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.entity.SearchNoteEntity

class SearchNoteAdapter(layoutResId: Int, data: List<SearchNoteEntity>?) : BaseQuickAdapter<SearchNoteEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SearchNoteEntity?) {
        val notePageImg = helper.getView<View>(R.id.img_note_page)!! as ImageView
        // A null item or null image skips loading and leaves the ImageView as it was.
        item?.image?.let { ImageLoadUtil.loadImageWithPlaceholder(mContext, it, notePageImg, R.mipmap.ic_loading) }
    }
}
