/*
 * Contract a recite review screen fulfils: it builds its list from a possibly null list of
 * entries.
 */
package com.sytavik.funxue.module.recite.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity

interface ReciteReviewView: BaseView {

    fun initRecyclerView(data: List<ReciteReviewEntity>?)

}
