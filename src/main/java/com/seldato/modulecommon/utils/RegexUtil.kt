package com.seldato.modulecommon.utils

/**
 * 正则校验
 */
object RegexUtil {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isPhoneNumber(text: String): Boolean = PHONE.matches(text)
}
