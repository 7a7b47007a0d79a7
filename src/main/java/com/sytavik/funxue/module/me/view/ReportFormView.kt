package com.sytavik.funxue.module.me.view

import android.content.Context
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.me.entity.ReportBean

interface ReportFormView : BaseView {
    /**
     * The activity implements it with getContext(); the presenter calls view.getContext().
     */
    fun getContext(): Context

    /**
     * 设置报表数据
     */
    fun setReportData(data: ReportBean)
}
