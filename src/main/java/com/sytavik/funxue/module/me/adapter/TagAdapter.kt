/*
 * Binds each TagBean's name to a row, in an adapter whose base class adds drag-and-swipe item
 * handling.
 */
package com.sytavik.funxue.module.me.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.TagBean

class TagAdapter(layoutResId: Int, data: List<TagBean>?) :
    BaseItemDraggableAdapter<TagBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TagBean) {
        helper.setText(R.id.tv_name, item.name)
    }
}
