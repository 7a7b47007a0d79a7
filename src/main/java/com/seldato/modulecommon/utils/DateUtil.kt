/*
 * Date formatting, parsing and relative-time text, each using the default locale. A new
 * SimpleDateFormat is made on each call because that class is not thread-safe.
 */
package com.seldato.modulecommon.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期工具
 */
object DateUtil {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** 按格式取当前时间，如 "yyyy-MM-dd" */
    @JvmStatic
    fun getCurrentTime(pattern: String): String = dateToString(Date(), pattern)

    @JvmStatic
    fun dateToString(date: Date, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * 按格式解析时间字符串；为空或格式不对时返回 Date(0)
     */
    fun stringToDate(text: String?, pattern: String): Date {
        // Null, empty and unparseable text all give the epoch (Date(0)), so callers cannot tell a
        // failed parse from a real 1970 date.
        if (text.isNullOrEmpty()) return Date(0)
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    fun dateToLong(date: Date): Long = date.time

    /**
     * 把时间戳（毫秒）描述为距现在多久：刚刚、N分钟前、N小时前、N天前，一个月以前的显示日期
     */
    fun getTimeDescription(time: Long): String {
        // Integer division floors each unit. For example, 90 minutes ago gives "1小时前" and 47 hours
        // ago gives "1天前". A time in the future makes diff negative and falls into "刚刚".
        val diff = System.currentTimeMillis() - time
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            // From 30 days onward the absolute local date is shown instead of a count.
            diff < 30 * DAY -> "${diff / DAY}天前"
            else -> dateToString(Date(time), "yyyy-MM-dd")
        }
    }
}
