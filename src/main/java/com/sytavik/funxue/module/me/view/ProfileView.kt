/*
 * Callbacks that give a screen its MyInfoBean data and report that WeChat or QQ was unbound.
 */
package com.sytavik.funxue.module.me.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.me.entity.MyInfoBean

interface ProfileView : BaseView {
    /**
     * 设置个人信息
     */
    fun setInfo(myInfoBean: MyInfoBean)

    /**
     * 解绑微信成功
     */
    fun unbindWeChatSucceed()

    /**
     * 解绑QQ成功
     */
    fun unbindQQSucceed()
}
