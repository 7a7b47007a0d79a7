/*
 * Turns a failed request into a user message by exception type, shows it as an error toast and
 * logs the exception.
 */
package com.seldato.modulecommon.network

import com.google.gson.JsonParseException
import com.seldato.modulecommon.utils.LogUtil
import com.seldato.modulecommon.utils.ToastUtil
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 网络请求失败的统一处理：提示用户并记录日志
 */
object ThrowableDispose {

    fun requestFailed(throwable: Throwable) {
        LogUtil.d(throwable)
        ToastUtil.showError(message(throwable))
    }

    /**
     * Checked top to bottom. For example, an HttpException with code 500 shows "服务器异常（500）". Any
     * other exception shows its message, or its simple class name when the message is null.
     */
    private fun message(throwable: Throwable): String = when (throwable) {
        is HttpException -> "服务器异常（${throwable.code()}）"
        is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
        is SocketTimeoutException, is InterruptedIOException -> "网络连接超时"
        is JsonParseException, is JSONException, is ParseException -> "数据解析错误"
        else -> "请求失败：" + (throwable.message ?: throwable.javaClass.simpleName)
    }
}
