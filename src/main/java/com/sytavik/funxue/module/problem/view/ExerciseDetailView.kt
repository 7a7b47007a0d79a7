/*
 * Extends BaseView: the screen supplies a rush task id as a String, sets up its toolbar and
 * renders one RushTaskContentEntity.
 */
package com.sytavik.funxue.module.problem.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity

interface ExerciseDetailView : BaseView{

    fun getRushTaskId() : String

    fun initToolbar()

    fun initRecyclerView(data: RushTaskContentEntity)

}
