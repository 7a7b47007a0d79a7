/*
 * Checks RegexUtil.isPhoneNumber on eleven-digit numbers. The prefixes 13 and 19 pass. Prefix 12,
 * ten or twelve digits, a letter, a leading space and the empty string all fail.
 */
package com.seldato.modulecommon.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegexUtilTest {

    @Test
    fun acceptsElevenDigitMobileNumbersOnly() {
        assertTrue(RegexUtil.isPhoneNumber("13812345678"))
        assertTrue(RegexUtil.isPhoneNumber("19912345678"))
        for (bad in listOf("12812345678", "1381234567", "138123456789", "1381234567a", " 13812345678", "")) {
            assertFalse(bad, RegexUtil.isPhoneNumber(bad))
        }
    }
}
