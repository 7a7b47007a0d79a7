/*
 * Shows note pages as thumbnails with an optional selection marker. Each thumbnail loads from
 * image_data, or from image when image_data is null.
 */
package com.sytavik.funxue.module.notes.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.entity.NotePageEntity

class NotePageListAdapter(layoutResId: Int, data: MutableList<NotePageEntity>?) :
    BaseQuickAdapter<NotePageEntity, BaseViewHolder>(layoutResId, data) {

    /**
     * Only read in convert, so changing it shows or hides the markers only after the caller
     * rebinds the rows.
     */
    var selectMode = false

    override fun convert(helper: BaseViewHolder, item: NotePageEntity?) {
        val imgNotePage = helper.getView<ImageView>(R.id.img_note_page)!!
        (item?.image_data ?: item?.image)?.let {
            ImageLoadUtil.loadImageWithPlaceholder(
                mContext,
                it,
                imgNotePage,
                R.mipmap.ic_loading
            )
        }
        val imgSelector = helper.getView<ImageView>(R.id.img_selector)
        // isSelected is force-unwrapped, so every item bound here must be non-null; its value
        // picks the checked or unchecked icon.
        if (item?.isSelected!!) {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_note_selected, imgSelector)
        } else {
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_note_unselected, imgSelector)
        }
        if (selectMode) {
            imgSelector.visibility = View.VISIBLE
        } else {
            imgSelector.visibility = View.GONE
        }
    }
}
