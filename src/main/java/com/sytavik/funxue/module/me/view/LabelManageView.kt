/*
 * Callbacks that tell a label-management screen to set up its toolbar and to show three separate
 * TagBean lists: tags, question types and sources.
 */
package com.sytavik.funxue.module.me.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.me.entity.TagBean

interface LabelManageView : BaseView {
    /**
     * 初始化toolbar
     */
    fun initToolbar()

    /**
     * 设置标签数据
     */
    fun setTagData(data: List<TagBean>)

    /**
     * 设置题型数据
     */
    fun setQuestionTypeData(data: List<TagBean>)

    /**
     * 设置来源数据
     */
    fun setSourceData(data: List<TagBean>)
}
