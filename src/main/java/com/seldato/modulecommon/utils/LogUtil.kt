/*
 * Forwards debug and wtf logging to Logger.
 */
package com.seldato.modulecommon.utils

import com.orhanobut.logger.Logger

/**
 * 日志：交给 Logger（BaseApplication 里已添加 AndroidLogAdapter）
 */
object LogUtil {
    @JvmStatic
    fun d(any: Any?) {
        Logger.d(any)
    }

    fun wtf(message: String) {
        Logger.wtf(message)
    }
}
