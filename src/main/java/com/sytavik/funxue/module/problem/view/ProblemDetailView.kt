/*
 * Extends BaseView, exposing a question id, a FragmentActivity and a NestedScrollView, and
 * receiving detail data, an IdentifyResultsBean to edit and link data.
 */
package com.sytavik.funxue.module.problem.view

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.link.entity.ProblemLinkEntity
import com.sytavik.funxue.module.problem.entity.ProblemDetailEntity

interface ProblemDetailView : BaseView {

    val questionId: Int

    val activity: FragmentActivity

    val shareContentView: NestedScrollView

    fun isClassmateMode(): Boolean

    fun setData(data: ProblemDetailEntity)

    fun editQuestion(data: IdentifyResultsBean)

    /**
     * The parameter is nullable, so implementations must handle the case where there is no link
     * data.
     */
    fun setLinkData(data: ProblemLinkEntity?)
}
