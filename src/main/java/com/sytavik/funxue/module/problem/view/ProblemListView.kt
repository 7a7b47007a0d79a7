package com.sytavik.funxue.module.problem.view

import android.content.Context
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.problem.entity.QuestionListEntity

interface ProblemListView : BaseView {

    /**
     * Null is a valid return value, so callers must handle having no classmate id.
     */
    fun getClassmateId(): String?

    fun getContext(): Context

    fun setRecyclerViewData(data: QuestionListEntity)

    fun setCurrentPage(currentPage: Int)

    /** A later page failed to load: the page counter goes back and load-more can be retried. **/
    fun loadMoreFail(page: Int)

    fun hideSwipeLoading()

    fun openPrintMode()

    fun setSubjectText(subject: String)

    fun setImportanceText(importance: String)

    fun setMasterText(master: String)
}
