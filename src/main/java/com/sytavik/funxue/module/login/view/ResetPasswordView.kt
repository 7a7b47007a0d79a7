package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface ResetPasswordView : BaseView {
    /**
     * 完成自己的Activity
     */
    fun finishActivity()

    /**
     * 设置获取验证码是否可用的
     * @param enable 是否可用
     */
    fun setGetCodeEnable(enable: Boolean)

    /**
     * 设置获取验证码的内容
     * @param text 内容
     */
    fun setGetCodeText(text: String)
}
