/*
 * Sets status bar flags and colors on an Activity's window. System UI flags are ORed onto the
 * current ones, so earlier settings from these methods stay in effect when calls are combined.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏：各方法只加上自己的标志，可以叠加调用（如先 setLightMode 再 setColor）
 */
object StatusBarUtil {

    /** 全屏，隐藏状态栏 */
    @JvmStatic
    fun hideStatusBar(activity: Activity) {
        // FLAG_FULLSCREEN is not cleared anywhere in this object.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** 透明状态栏，内容延伸到状态栏下面 */
    fun transparent(activity: Activity) {
        val window = activity.window
        // statusBarColor only takes effect when the translucent flag is cleared and the window
        // draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the layout
        // insets from changing when the bars show or hide.
        addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT
    }

    /** 浅色状态栏：图标和文字变深色（6.0 起） */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so earlier versions keep light
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /** 设置状态栏颜色 */
    @JvmStatic
    fun setColor(activity: Activity, @ColorRes colorRes: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    private fun addSystemUiFlags(activity: Activity, flags: Int) {
        val decorView = activity.window.decorView
        // ORing keeps flags already set, for example by transparent, in place.
        decorView.systemUiVisibility = decorView.systemUiVisibility or flags
    }
}
