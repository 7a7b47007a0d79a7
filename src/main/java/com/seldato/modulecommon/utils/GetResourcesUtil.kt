package com.seldato.modulecommon.utils

import android.content.Context
import androidx.annotation.StringRes

/**
 * 资源工具
 */
object GetResourcesUtil {
    /** 取带占位符（%1$s、%d 等）的字符串并填入参数 */
    @JvmStatic
    fun getStringReplace(context: Context, @StringRes resId: Int, vararg args: Any?): String =
            context.getString(resId, *args)
}
