/*
 * Fills each note card with its cover image, name, subject and creation time.
 */
package com.sytavik.funxue.module.notes.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.entity.NoteEntity

class NotesAdapter(layoutResId: Int, data: MutableList<NoteEntity>?) :
    BaseQuickAdapter<NoteEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NoteEntity?) {
        val imgCover = helper.getView<ImageView>(R.id.img_note_cover)!!
        // A null image starts no load, so no placeholder is shown either and the view keeps its
        // earlier content.
        item?.image?.let {
            ImageLoadUtil.loadImageWithPlaceholder(
                mContext,
                it,
                imgCover,
                R.mipmap.ic_loading
            )
        }
        // setText returns the holder, so the three fields chain; when the item is null, each field
        // gets a null value.
        helper.setText(R.id.tv_note_name, item?.name)
            .setText(R.id.tv_note_subject, item?.subject)
            .setText(R.id.tv_create_time, item?.create_time)
    }
}
