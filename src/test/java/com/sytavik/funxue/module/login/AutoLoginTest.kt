package com.sytavik.funxue.module.login

import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.SplashActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.nextStarted
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoLoginTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun storedAccountLogsInSilentlyAndOpensMain() {
        TestBackend.signUp()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
    }
}
