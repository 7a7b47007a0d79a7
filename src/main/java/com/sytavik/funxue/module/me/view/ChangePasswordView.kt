/*
 * Callbacks a view gets after a password reset or code request succeeds.
 */
package com.sytavik.funxue.module.me.view

import com.seldato.modulecommon.base.BaseView

interface ChangePasswordView : BaseView {
    /**
     * 重置密码成功
     */
    fun resetPasswordSucceed()

    fun getCodeSucceed()
}
