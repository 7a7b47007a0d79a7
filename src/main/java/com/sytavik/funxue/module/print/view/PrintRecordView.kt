/*
 * Print record screen contract: receives a possibly null, mutable list of PrintRecordBean entries
 * to show.
 */
package com.sytavik.funxue.module.print.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.print.entity.PrintRecordBean

/**
 * 查看打印记录列表界面View
 */
interface PrintRecordView : BaseView {

    fun setListData(data: MutableList<PrintRecordBean>?)

}
