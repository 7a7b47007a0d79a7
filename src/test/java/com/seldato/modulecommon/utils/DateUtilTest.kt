/*
 * Checks DateUtil's parsing, formatting and millisecond conversion, then the relative descriptions
 * that getTimeDescription gives for growing ages.
 */
package com.seldato.modulecommon.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class DateUtilTest {

    @Test
    fun convertsBetweenTextDateAndMillis() {
        val date = DateUtil.stringToDate("2020-03-04 05:06", "yyyy-MM-dd HH:mm")
        // Built in the default time zone with seconds and milliseconds cleared, so the parsing has
        // to use the default zone as well.
        val expected = Calendar.getInstance().apply { clear(); set(2020, Calendar.MARCH, 4, 5, 6) }.timeInMillis
        assertEquals(expected, DateUtil.dateToLong(date))
        assertEquals("2020-03-04", DateUtil.dateToString(date, "yyyy-MM-dd"))
        // 空或格式不对的文本得到 Date(0)
        assertEquals(0L, DateUtil.stringToDate(null, "yyyy-MM-dd").time)
        assertEquals(0L, DateUtil.stringToDate("yesterday", "yyyy-MM-dd").time)
    }

    @Test
    fun describesHowLongAgo() {
        val now = System.currentTimeMillis()
        val minute = 60_000L
        assertEquals("刚刚", DateUtil.getTimeDescription(now - 10_000))
        // Each age is one second past its mark, so the descriptions for 5 minutes, 3 hours and 2
        // days are not tested on a boundary.
        assertEquals("5分钟前", DateUtil.getTimeDescription(now - 5 * minute - 1000))
        assertEquals("3小时前", DateUtil.getTimeDescription(now - 3 * 60 * minute - 1000))
        assertEquals("2天前", DateUtil.getTimeDescription(now - 2 * 24 * 60 * minute - 1000))
        val old = now - 40 * 24 * 60 * minute
        // At 40 days, the description falls back to the plain yyyy-MM-dd date.
        assertEquals(DateUtil.dateToString(java.util.Date(old), "yyyy-MM-dd"), DateUtil.getTimeDescription(old))
    }
}
