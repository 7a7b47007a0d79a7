/*
 * Contract the login fragment's presenter uses to move on to the main screen and to reach the
 * hosting Activity.
 */
package com.sytavik.funxue.module.login.view

import android.app.Activity
import com.seldato.modulecommon.base.BaseView

interface LoginFragmentView : BaseView {
    /**
     * 启动MainActivity
     */
    fun startMainActivity()

    /**
     * 获取Fragment的所在的Activity对象
     */
    fun getFragmentActivity(): Activity
}
