package com.sytavik.funxue.module.me.view

import android.content.Context
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.me.entity.ReportBean

interface ReportFormView : BaseView {
    /**
     * A property, so callers can read a Context straight from the view.
     */
    val context: Context

    /**
     * 设置报表数据
     */
    fun setReportData(data: ReportBean)
}
