/*
 * View contract for the login screen. On top of BaseView, it fills in the saved account and
 * password and opens the main activity.
 */
package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface LoginView : BaseView {
    /**
     * 填入保存的账号和密码
     */
    fun setEditTextInfo()

    /**
     * 启动MainActivity
     */
    fun startMainActivity()
}
