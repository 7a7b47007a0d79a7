/*
 * Round-trips values through SharedPreferencesUtil's put and its indexed get. The second index
 * argument is the value returned for an absent key. The tests also check that values land in the
 * preferences file named FILE_NAME, and that both remove and putting null take a key out.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilTest {

    @Test
    fun eachTypeComesBackAsStored() {
        SharedPreferencesUtil.put("s", "abc")
        SharedPreferencesUtil.put("i", 7)
        SharedPreferencesUtil.put("l", 1_600_000_000_000L)
        SharedPreferencesUtil.put("b", true)
        SharedPreferencesUtil.put("f", 1.5f)

        // Each read's type comes from its default and the declared variable, one for each of the
        // five stored types.
        val s: String = SharedPreferencesUtil["s", ""]
        val i: Int = SharedPreferencesUtil["i", 0]
        val l: Long = SharedPreferencesUtil["l", 0L]
        val b: Boolean = SharedPreferencesUtil["b", false]
        val f: Float = SharedPreferencesUtil["f", 0f]
        // Comparing all five as one list means a single failure shows every value read back.
        assertEquals(listOf<Any>("abc", 7, 1_600_000_000_000L, true, 1.5f), listOf<Any>(s, i, l, b, f))
    }

    @Test
    fun absentOrRemovedKeyGivesTheDefault() {
        assertEquals("2000-01-01", SharedPreferencesUtil["never", "2000-01-01"])
        SharedPreferencesUtil.put("token", "t")
        SharedPreferencesUtil.remove("token")
        assertEquals("", SharedPreferencesUtil["token", ""])
    }

    /** The legacy SharedPreferencesUtil reads the same file, so values must land in it. */
    @Test
    fun valuesLiveInTheSharedConfigFile() {
        SharedPreferencesUtil.put("cookie", "c=1")
        val prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE)
        assertEquals("c=1", prefs.getString("cookie", null))
        // Putting null takes the key out of the file instead of storing a null string.
        SharedPreferencesUtil.put("cookie", null)
        assertFalse(prefs.contains("cookie"))
    }
}
