/*
 * Extends BaseView with one callback that receives a nullable list of RushTaskListEntity items.
 */
package com.sytavik.funxue.module.problem.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity

interface RushTaskListView : BaseView {

    fun setTaskData(data: List<RushTaskListEntity>?)

}
