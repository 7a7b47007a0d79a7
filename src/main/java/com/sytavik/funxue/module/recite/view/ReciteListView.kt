package com.sytavik.funxue.module.recite.view

import android.content.Context
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.recite.entity.ReciteListEntity

interface ReciteListView: BaseView {

    val context: Context

    /**
     * May be null, so callers must handle a missing id.
     */
    fun getClassmateId(): String?

    /** 显示数据 **/
    fun setData(data: ReciteListEntity)

    /** 设置学科文字 **/
    fun setSubjectText(subject: String)

    /** 设置重要度文字 **/
    fun setImportanceText(importance: String)

    /** 打开打印模式 **/
    fun openPrintMode()

    fun hideSwipeLoading()

    /**
     * Reports the page index back to the view.
     */
    fun setCurrentPage(currentPage: Int)

    /** A later page failed to load: the page counter goes back and load-more can be retried. **/
    fun loadMoreFail(page: Int)
}
