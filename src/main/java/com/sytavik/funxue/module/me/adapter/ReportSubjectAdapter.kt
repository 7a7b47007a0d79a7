/*
 * Binds each subject item to a row showing its subject name, its total question count with a
 * suffix, and a swatch filled with the item's color.
 */
package com.sytavik.funxue.module.me.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.ReportBean

class ReportSubjectAdapter(layoutResId: Int, data: MutableList<ReportBean.TopicInfoBean>?) :
    BaseQuickAdapter<ReportBean.TopicInfoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ReportBean.TopicInfoBean?) {
        helper.setText(R.id.tv_subject,item?.subject_name)
            .setText(R.id.tv_number,"${item?.total}题")
        val view = helper.getView<View>(R.id.view_color)
        // The swatch is colored only for a non-null item.
        if (item != null) {
            view.setBackgroundColor(item.color)
        }
    }
}
