package com.sytavik.funxue

/**
 * 全局常量和登录后的用户 id
 */
object Constants {

    /** 当前用户的 id（MyInfoBean.id），取到个人资料后设置，用作推送别名 */
    var sMid: String? = null

    /** 应用内广播的 action */
    object BroadcastAction {
        /** 微信授权完成，extras：OPEN_ID、ACCESS_TOKEN */
        const val WECHAT_LOGIN = "com.sytavik.funxue.WECHAT_BROADCAST"
    }
}
