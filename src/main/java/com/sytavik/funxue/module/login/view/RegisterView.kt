/*
 * Callbacks a registration presenter uses to drive the send-code countdown and close the screen.
 */
package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface RegisterView : BaseView {
    /**
     * Takes the remaining seconds already formatted as text.
     */
    fun setCountDownText(second: String)
    /**
     * 完成自己的Activity
     */
    fun finishActivity()

    /**
     * 禁用发送验证码
     */
    fun disableSendButton()

    /**
     * 启用发送验证码
     */
    fun enableSendButton()
}
