/*
 * Interface for the screen that saves a recognised problem. The presenter pushes link data and
 * knowledge point labels to it, signals save completion, and reads back the question id and the
 * next-question flag.
 */
package com.sytavik.funxue.module.camera.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.link.entity.ProblemLinkEntity

interface SaveProblemView : BaseView {

    //show link data
    fun setLinkData(data: ProblemLinkEntity?)

    //set knowledge point data
    fun setKnowledgePointAdapter(data: List<String>)

    fun saveResultComplete()

    fun hasNextQuestion(): Boolean?

    fun getQuestionId(): String

    fun editQuestion(resultBean: IdentifyResultsBean.ResultBean)

}
