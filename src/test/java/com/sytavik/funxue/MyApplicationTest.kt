package com.sytavik.funxue

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun startsAsTheManifestsApplication() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MyApplication.getInstance())
    }
}
