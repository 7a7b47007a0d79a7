/*
 * Binds each link entry to a grid cell by loading its image into a rounded view. The cell shows or
 * hides a delete button based on one shared flag, which is read only at bind time, so a change
 * needs a rebind.
 */
package com.sytavik.funxue.module.link.adapter

import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.entity.LinkEntity

class LinkAdapter(layoutResId: Int, data: List<LinkEntity>?): BaseQuickAdapter<LinkEntity, BaseViewHolder>(layoutResId, data) {
    var isShowDeleteButton = false

    override fun convert(helper: BaseViewHolder, item: LinkEntity) {
        val roundedImage = helper.getView<RoundedImageView>(R.id.img_related)
        ImageLoadUtil.loadImage(mContext, item.img_url, roundedImage)
        if (isShowDeleteButton) {
            helper.getView<Button>(R.id.btn_delete).visibility = View.VISIBLE
            // Registered only in delete mode, so button taps reach the owner's child-click
            // listener only then.
            helper.addOnClickListener(R.id.btn_delete)
        } else {
            helper.getView<Button>(R.id.btn_delete).visibility = View.INVISIBLE
        }
    }
}
