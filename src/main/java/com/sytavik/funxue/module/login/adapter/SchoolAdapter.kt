/*
 * Binds each SchoolEntity's schoolname into tv_name of the row layout and registers tv_name as a
 * child click target, so the adapter's child click listener fires for it.
 */
package com.sytavik.funxue.module.login.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.entity.SchoolEntity

class SchoolAdapter (layoutResId: Int, data: MutableList<SchoolEntity>?) : BaseQuickAdapter<SchoolEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SchoolEntity) {
        helper.setText(R.id.tv_name,item.schoolname).addOnClickListener(R.id.tv_name)
    }
}
