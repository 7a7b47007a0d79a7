/*
 * Binds each SubjectBean to a label cell: it sets the name text, routes taps on tv_item to the
 * adapter's child-click listener, and picks the selected or normal background from the item's
 * flag.
 */
package com.sytavik.funxue.module.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.SubjectBean

class SubjectAdapter(layoutResId: Int, data: List<SubjectBean>?) : BaseQuickAdapter<SubjectBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SubjectBean) {
        helper.setText(R.id.tv_item, item.name).addOnClickListener(R.id.tv_item)
        // selected is nullable and is unwrapped with !!, so every item must have it set before it
        // is bound.
        if (item.selected!!) {
            helper.setBackgroundRes(R.id.tv_item, R.drawable.bg_label_selected)
        } else {
            helper.setBackgroundRes(R.id.tv_item, R.drawable.bg_label_normal)
        }
    }
}
