package com.sytavik.funxue.module.print.view

import android.app.Activity
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.problem.entity.QuestionListEntity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity

/**
 * 选择打印题目界面View
 */
interface PrintListView : BaseView {

    /**
     * Exposes the hosting Activity to whoever drives this view.
     */
    fun getActivity(): Activity

    /**
     * Integer type flag, unlike the String type of the preview view.
     */
    fun getType(): Int

    fun setReciteData(data: ReciteListEntity)

    fun setQuestionData(data: QuestionListEntity)

    /**
     * Keeps the view's page counter in step with loaded data.
     */
    fun setCurrentPage(currentPage: Int)

    /** A later page failed to load: the page counter goes back and load-more can be retried. **/
    fun loadMoreFail(page: Int)

    fun hideSwipeLoading()

    fun openPrintMode()

}
