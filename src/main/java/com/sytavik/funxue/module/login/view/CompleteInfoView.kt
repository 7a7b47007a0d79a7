package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface CompleteInfoView : BaseView {
    /**
     * 设置学校
     * @param schoolName 学校名
     */
    fun setSchoolName(schoolName: String)

    /**
     * 设置年级
     * @param grade 年级
     */
    fun setGrade(grade: String)

    /**
     * 设置班级
     * @param className 班级名
     */
    fun setClass(className: String)

    /**
     * 启动MainActivity
     */
    fun toMainActivity()
}
