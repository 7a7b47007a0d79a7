/*
 * Drives the login screen and the password reset against the backend. Before each test a new
 * account is signed up and the stored username, password and cookie are removed, so each test
 * starts logged out with an account that exists. One test logs in and checks that the account is
 * stored and that MainActivity loads the same member. Another checks that a wrong password is
 * refused. The last two run the reset flow with the SMS code the server recorded, and check that a
 * number that is not registered gets no code.
 */
package com.sytavik.funxue.module.login

import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.Constants
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.ResetPasswordActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.stopCountdowns
import com.sytavik.funxue.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log in with phone and password, and reset a forgotten password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Stops countdowns after each test so none keep running into the next.
     */
    @After
    fun countdowns() = stopCountdowns()

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private lateinit var phone: String

    /** An account on the server, nothing stored on this device. */
    @Before
    fun account() {
        phone = TestBackend.signUp()
        // signUp leaves the account and session stored; clearing them makes the login screen start
        // as on a fresh device.
        listOf("username", "password", "cookie").forEach { SharedPreferencesUtil.remove(it) }
    }

    @Test
    fun logsInWithPhoneAndPasswordKeepsTheAccountAndMainStartsInTheSession() {
        val (login, page) = loginPage()
        page.type(R.id.edit_phone, phone)
        page.type(R.id.edit_password, "secret1")
        // The agreement box is ticked before every login tap in these tests.
        page.tap(R.id.checkbox_protocol)
        page.tap(R.id.btn_login)
        val main = nextStarted(login)
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The account is stored exactly as typed, ready for a later silent login at the splash.
        assertEquals(phone to "secret1", SharedPreferencesUtil["username", ""] to SharedPreferencesUtil["password", ""])
        // Read with the new session, this is the id MainActivity should load for itself.
        val mid = RetrofitHelper.getApi().myInfo.blockingFirst().data.id
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // MainActivity fetches the member's info on start and keeps the id in Constants.sMid.
        waitFor(what = "MainActivity's getMyInfo") { Constants.sMid == mid }
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val (login, page) = loginPage()
        page.type(R.id.edit_phone, phone)
        page.type(R.id.edit_password, "secret2")
        page.tap(R.id.checkbox_protocol)
        page.tap(R.id.btn_login)
        toastShown("密码错误")
        // A refused login starts no other screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun resetsAForgottenPasswordWithACode() {
        val (login, page) = loginPage()
        page.tap(R.id.tv_forgot_password)
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, nextStarted(login)).setup().get()
        // The reset screen has no fragment page, so its decor view is the root for type and tap.
        val screen = reset.window.decorView
        screen.type(R.id.edit_username, phone)
        screen.tap(R.id.tv_get_code)
        // The code exists only once the server has handled the request, so the test polls for it.
        waitFor(what = "the SMS code") { TestBackend.server.smsCode(phone) != null }
        screen.type(R.id.edit_verification_code, TestBackend.server.smsCode(phone)!!)
        screen.tap(R.id.btn_next)
        screen.type(R.id.edit_newPassword, "secret9")
        screen.type(R.id.edit_confirmPassword, "secret9")
        screen.tap(R.id.btn_complete)
        waitFor(what = "the reset screen to close") { reset.isFinishing }
        // The server now refuses the old password with statue 0 and accepts the new one with
        // statue 1.
        assertEquals(0, RetrofitHelper.getApi().login(phone, "secret1").blockingFirst().statue)
        assertEquals(1, RetrofitHelper.getApi().login(phone, "secret9").blockingFirst().statue)
    }

    @Test
    fun aResetCodeIsRefusedForAPhoneNotRegistered() {
        // Opened directly with no intent, since this check needs no login screen behind it.
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get().window.decorView
        reset.type(R.id.edit_username, TestBackend.newPhone())
        reset.tap(R.id.tv_get_code)
        toastShown("该手机号未注册")
    }
}
