/*
 * Registers through the register page of the login screen, which asks the server to send an SMS
 * code and reads that code back from the server. A correct code leads on to
 * InfoPerfectionActivity. A wrong code, or the right one after the server clock has moved past its
 * lifetime, is refused with a toast. A phone number that is already registered gets no code.
 */
package com.sytavik.funxue.module.login

import android.view.View
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.stopCountdowns
import com.sytavik.funxue.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.Duration

/** Register with an SMS code on the login screen's register page. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @After
    fun clock() {
        // One test shifts the server clock; putting back the system clock keeps later tests from
        // seeing expired codes.
        TestBackend.server.setClock(Clock.systemDefaultZone())
        stopCountdowns()
    }

    /** The register page filled in, with the code the server sent to [phone]. */
    private fun filledIn(page: View, phone: String): String {
        // Each call uses a fresh number, so the server records exactly one code for it.
        page.type(R.id.edit_phone, phone)
        page.tap(R.id.tv_send_code)
        waitFor(what = "the SMS code") { TestBackend.server.smsCode(phone) != null }
        page.type(R.id.edit_nickname, "小红")
        page.type(R.id.edit_password, "secret1")
        page.tap(R.id.checkbox_protocol)
        return TestBackend.server.smsCode(phone)!!
    }

    @Test
    fun registersWithTheCodeAndGoesOnToCompleteTheProfile() {
        val (login, page) = loginPage(1)
        page.type(R.id.edit_verification_code, filledIn(page, TestBackend.newPhone()))
        page.tap(R.id.btn_login)
        assertEquals(InfoPerfectionActivity::class.java.name, nextStarted(login).component?.className)
    }

    @Test
    fun aWrongOrExpiredCodeIsRefused() {
        val (_, page) = loginPage(1)
        val code = filledIn(page, TestBackend.newPhone())
        // Picks a code sure to differ from the real one: for a real code of "000000" it types
        // "111111", and for any other code it types "000000".
        page.type(R.id.edit_verification_code, if (code == "000000") "111111" else "000000")
        page.tap(R.id.btn_login)
        toastShown("验证码错误")
        // Moving the server clock 11 minutes ahead makes the real code count as expired.
        TestBackend.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(11)))
        page.type(R.id.edit_verification_code, code)
        page.tap(R.id.btn_login)
        toastShown("验证码已过期，请重新获取")
    }

    @Test
    fun aPhoneAlreadyRegisteredGetsNoCode() {
        val (_, page) = loginPage(1)
        page.type(R.id.edit_phone, TestBackend.signUp())
        page.tap(R.id.tv_send_code)
        toastShown("该手机号已注册")
        // The refused request leaves the send button enabled, so another try is possible.
        assertTrue(page.findViewById<View>(R.id.tv_send_code).isEnabled)
    }
}
