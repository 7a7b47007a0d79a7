/*
 * Extends BaseView with one callback that hands ReviewEntity items to a recycler view.
 */
package com.sytavik.funxue.module.problem.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.problem.entity.ReviewEntity

interface DirectReviewView : BaseView {

    fun initRecyclerView(data: List<ReviewEntity>)

}
