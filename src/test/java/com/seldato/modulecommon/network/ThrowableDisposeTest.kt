/*
 * Checks that ThrowableDispose.requestFailed turns each kind of failure into its own toast text,
 * which is read back through Robolectric's ShadowToast.
 */
package com.seldato.modulecommon.network

import com.google.gson.JsonSyntaxException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class ThrowableDisposeTest {

    /**
     * Returns the text of the latest toast, so each call must show one.
     */
    private fun toastFor(throwable: Throwable): String {
        ThrowableDispose.requestFailed(throwable)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun eachKindOfFailureGetsItsOwnMessage() {
        // A 404 with an empty body; the status code appears in the message.
        val notFound = HttpException(Response.error<Any>(404, ResponseBody.create(MediaType.parse("text/plain"), "")))
        assertEquals("服务器异常（404）", toastFor(notFound))
        assertEquals("网络连接失败，请检查网络", toastFor(UnknownHostException("host")))
        assertEquals("网络连接超时", toastFor(SocketTimeoutException()))
        assertEquals("数据解析错误", toastFor(JsonSyntaxException("bad")))
        // Any other exception falls back to a fixed prefix followed by its own message.
        assertEquals("请求失败：boom", toastFor(IllegalStateException("boom")))
    }
}
