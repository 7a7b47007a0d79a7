/*
 * Binds each print record into a list row. The title, time and total count are always shown, and
 * the annotation flag chooses between a marked block with the right-answer count and an unmarked
 * label.
 */
package com.sytavik.funxue.module.print.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.entity.PrintRecordBean

class PrintRecordAdapter(
    layoutResId: Int,
    data: List<PrintRecordBean>?
) : BaseQuickAdapter<PrintRecordBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PrintRecordBean) {
        helper.setText(R.id.tv_record_title, item.print_name)
            .setText(R.id.tv_print_time, item.add_time)
        helper.getView<TextView>(R.id.tv_all_number).text = item.totalnum
        if (item.annotation == 1) {
            helper.getView<LinearLayout>(R.id.ll_marked).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_unmarked).visibility = View.GONE
            // An empty or null count is written back into the bean as the zero placeholder, so the
            // item keeps that value after binding.
            if (TextUtils.isEmpty(item.rightnum)) {
                item.rightnum = "0题"
            }
            helper.getView<TextView>(R.id.tv_right_number).text = item.rightnum
        } else {
            helper.getView<LinearLayout>(R.id.ll_marked).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_unmarked).visibility = View.VISIBLE
        }
    }
}
