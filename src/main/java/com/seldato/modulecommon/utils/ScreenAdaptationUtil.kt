/*
 * Sets Activity density so the screen width equals 360dp, and can put back the system values saved
 * at startup. initAppDensity must run first, because it sets the lateinit application and the
 * saved densities the other methods use. The application's font-scale changes are tracked through
 * a ComponentCallbacks, and setDensity writes both the application's and the Activity's
 * DisplayMetrics.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

/**
 * 屏幕适配：按设计稿宽度（dp）重设 density，退出时恢复系统的 density
 */
object ScreenAdaptationUtil {
    private const val DESIGN_WIDTH_DP = 360f

    private var appDensity = 0f
    private var appScaledDensity = 0f
    private lateinit var application: Application

    fun initAppDensity(application: Application) {
        this.application = application
        val metrics = application.resources.displayMetrics
        appDensity = metrics.density
        appScaledDensity = metrics.scaledDensity
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // 系统字体大小改变后，记下新的 scaledDensity
                if (newConfig.fontScale > 0) {
                    // Reads the updated scaledDensity so the font-size ratio used in
                    // resetScreenDensity follows the user's setting.
                    appScaledDensity = application.resources.displayMetrics.scaledDensity
                }
            }

            override fun onLowMemory() {}
        })
    }

    /** 按设计稿宽度设置当前 Activity 的 density */
    @JvmStatic
    fun resetScreenDensity(activity: Activity) {
        val appMetrics = application.resources.displayMetrics
        // For example, 1080px wide / 360 gives density 3.0 and densityDpi 480.
        val density = appMetrics.widthPixels / DESIGN_WIDTH_DP
        // The scaled density keeps the system's font-to-density ratio. For example, system density
        // 2.75 with scaledDensity 3.025 (ratio 1.1) and new density 3.0 gives scaledDensity 3.3.
        setDensity(activity, density, density * (appScaledDensity / appDensity))
    }

    /** 恢复系统的 density */
    fun setDefaultScreenDensity(activity: Activity) {
        setDensity(activity, appDensity, appScaledDensity)
    }

    private fun setDensity(activity: Activity, density: Float, scaledDensity: Float) {
        val dpi = (160 * density).toInt()
        // Both sets of metrics are changed, so sizes computed from the application context match
        // the Activity's.
        for (metrics in listOf(application.resources.displayMetrics, activity.resources.displayMetrics)) {
            metrics.density = density
            metrics.scaledDensity = scaledDensity
            metrics.densityDpi = dpi
        }
    }
}
