package com.seldato.modulecommon.base

/**
 * View层基类接口
 */
interface BaseView {

    /** 显示加载 */
    fun showLoading()

    /** 隐藏加载 */
    fun hideLoading()
}
