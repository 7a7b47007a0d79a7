package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.login.entity.SchoolEntity

interface SchoolView : BaseView {
    /**
     * 选择学校
     * @param name 学校名
     */
    fun selectSchool(name: String)

    /**
     * 选择本地位置
     * @param location 本地位置
     */
    fun setSchoolLocation(location: String)

    /**
     * 给区域选择传入数据
     */
    fun setSchoolData(data: List<SchoolEntity>)
}
