package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface BindPhoneView : BaseView {
    /**
     * 显示密码输入界面
     */
    fun showPasswordEditText()

    /**
     * 启动MainActivity
     */
    fun startMainActivity()

    /**
     * 启动InfoPerfectionActivity
     */
    fun startInfoPerfectionActivity()

    /**
     * 设置自动倒计时的秒数
     * @param second 秒数
     */
    fun setCountDownText(second: String)

    /**
     * 设置获取验证码的enable状态
     * @param enable 是否可点击
     */
    fun enableSendButton(enable: Boolean?)
}
