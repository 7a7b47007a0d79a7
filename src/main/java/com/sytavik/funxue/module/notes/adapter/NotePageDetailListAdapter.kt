/*
 * Shows each note page in a zoomable PhotoView and loads its picture with a loading placeholder.
 */
package com.sytavik.funxue.module.notes.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.entity.NotePageEntity

class NotePageDetailListAdapter(layoutResId: Int, data: MutableList<NotePageEntity>?) :
    BaseQuickAdapter<NotePageEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NotePageEntity?) {
        val photoView = helper.getView<PhotoView>(R.id.photoView)!!
        (item?.image_data ?: item?.image)?.let {
            // The source is image_data when present, otherwise image; when both are null, or the
            // item is null, no load starts and the view keeps its earlier picture.
            ImageLoadUtil.loadImageWithPlaceholder(
                mContext,
                it,
                photoView, R.mipmap.ic_loading
            )
        }
    }
}
