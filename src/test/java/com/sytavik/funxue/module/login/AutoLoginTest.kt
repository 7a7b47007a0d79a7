/*
 * Starts the app at the splash and checks where it goes next. With the account that signUp leaves
 * stored, the splash shows the server's ad and then starts the main screen. With no stored
 * account, or with a stored password the server refuses, it starts the login screen instead and
 * shows the refusal as a toast.
 */
package com.sytavik.funxue.module.login

import android.view.View
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start at the splash (ad from the server, silent login with the stored account). */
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
    fun storedAccountLogsInSilentlyShowsTheAdAndOpensMain() {
        // Leaves a valid account stored on the device, which the splash uses to log in silently.
        TestBackend.signUp()
        val (splash, next) = startAtSplash()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.rl_ad).visibility)
        assertEquals(MainActivity::class.java.name, next.component?.className)
    }

    @Test
    fun noStoredAccountOrARefusedLoginOpensLogin() {
        // Nothing is stored yet in this test, so the splash goes straight to login.
        assertEquals(LoginActivity::class.java.name, startAtSplash().second.component?.className)
        TestBackend.signUp()
        // Replaces the stored password, so the silent login is attempted and refused.
        SharedPreferencesUtil.put("password", "wrong")
        assertEquals(LoginActivity::class.java.name, startAtSplash().second.component?.className)
        toastShown("密码错误")
    }
}
