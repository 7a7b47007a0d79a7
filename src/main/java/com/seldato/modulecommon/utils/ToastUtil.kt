/*
 * Shows system toasts through BaseApplication.context, so callers need no Context of their own.
 * Every public overload ends in toast(). The string-resource variants resolve the text first.
 * Error and warning messages use the long duration, and the others use the short one. toast()
 * drops null or empty text, and when it is called off the main thread it posts the toast to a
 * handler bound to the main looper.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.seldato.modulecommon.BaseApplication

/**
 * 吐司工具：用应用的 Context 弹出系统 Toast，不需要传 Context
 */
object ToastUtil {

    /**
     * Bound to the main looper when the object is first initialised, so posts from any thread run
     * on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(text: String?) = toast(text, Toast.LENGTH_SHORT)

    /**
     * The id is resolved through the application context, and an unknown id throws before anything
     * is shown.
     */
    fun show(@StringRes resId: Int) = show(getString(resId))

    /** 错误提示，显示时间较长 */
    fun showError(text: String?) = toast(text, Toast.LENGTH_LONG)

    fun showError(@StringRes resId: Int) = showError(getString(resId))

    fun showInfo(text: String?) = toast(text, Toast.LENGTH_SHORT)

    fun showInfo(@StringRes resId: Int) = showInfo(getString(resId))

    fun showWarning(text: String?) = toast(text, Toast.LENGTH_LONG)

    fun showWarning(@StringRes resId: Int) = showWarning(getString(resId))

    fun showSuccess(text: String?) = toast(text, Toast.LENGTH_SHORT)

    fun showSuccess(@StringRes resId: Int) = showSuccess(getString(resId))

    /** 旧版页面的写法：带 Context 的短提示 */
    @JvmStatic
    fun showShort(context: Context?, text: String?) = show(text)

    /**
     * The context argument is ignored and the application context is used instead, as in the
     * String overload above.
     */
    @JvmStatic
    fun showShort(context: Context?, @StringRes resId: Int) = show(resId)

    private fun getString(@StringRes resId: Int): String = BaseApplication.context.getString(resId)

    private fun toast(text: String?, duration: Int) {
        // 空文本不提示
        if (text.isNullOrEmpty()) return
        // 蓝牙打印等回调可能在子线程，Toast 只能在有 Looper 的线程弹出，统一切到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the toast is shown at once, so calls keep their order.
            Toast.makeText(BaseApplication.context, text, duration).show()
        } else {
            // The lambda captures text and duration, and the toast appears only once the main
            // looper runs it.
            mainHandler.post { Toast.makeText(BaseApplication.context, text, duration).show() }
        }
    }
}
