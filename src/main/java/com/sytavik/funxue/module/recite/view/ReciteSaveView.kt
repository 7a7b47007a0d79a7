/*
 * Contract a recite save screen fulfils: it exposes its context and scroll view, builds the
 * subject list and hears of add or edit success.
 */
package com.sytavik.funxue.module.recite.view

import android.content.Context
import android.widget.ScrollView
import com.seldato.modulecommon.base.BaseView

interface ReciteSaveView: BaseView {

    fun getContext(): Context

    fun getScrollView(): ScrollView

    fun initSubjectRecyclerView()

    fun addReciteSucceed()

    fun editReciteSucceed()
}
