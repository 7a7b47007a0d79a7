/*
 * Screen actions SplashPresenter chooses between: showAd after a successful auto-login, otherwise
 * the login or main screen.
 */
package com.sytavik.funxue.module.login.view

import com.seldato.modulecommon.base.BaseView

interface SplashView : BaseView {
    /**
     * 启动 MainActivity
     */
    fun startMainActivity()

    /**
     * 显示广告
     */
    fun showAd()

    /**
     * 启动 LoginActivity
     */
    fun startLoginActivity()
}
