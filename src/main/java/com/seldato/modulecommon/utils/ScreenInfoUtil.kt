/*
 * Screen helpers: dp-to-px conversion from the current DisplayMetrics, screen height in pixels,
 * and the window alpha used to dim an Activity.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.content.Context

/**
 * 屏幕信息
 */
object ScreenInfoUtil {
    /** dp 转 px（四舍五入），用当前的 density，所以跟随 ScreenAdaptationUtil 的设置 */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** 屏幕高度（px） */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 设置窗口透明度，弹窗时变暗用，1f 恢复 */
    fun setActivityAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        // The attributes must be assigned back to the window for the new alpha to take effect.
        activity.window.attributes = params
    }
}
