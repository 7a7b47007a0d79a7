/*
 * Changes the password from the me screen with an SMS code, then checks the result against the
 * login API. The screen moves through three steps with btn_reset: phone, then code, then new
 * password. It reuses the phone field for the code in the second step.
 */
package com.sytavik.funxue.module.me

import android.view.View
import android.widget.EditText
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.me.activity.ChangePasswordActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.stopCountdowns
import com.sytavik.funxue.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new password with an SMS code, from the me screen; back at login the new one works. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    /**
     * The send-code step starts a countdown, which is stopped after each test.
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

    @Test
    fun newPasswordWithACodeThenItLogsIn() {
        // signUp gives the account a known password, so the old password can be tested afterwards.
        val phone = TestBackend.signUp(password = "secret1")
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_resetPassword).performClick()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java, nextStarted(me)).setup().get()
        val field = screen.findViewById<EditText>(R.id.edit_phone)
        val next = screen.findViewById<View>(R.id.btn_reset)

        field.setText(phone)
        next.performClick()
        // The send-code label becoming visible marks the end of the phone step.
        waitFor(what = "the code sent") { screen.findViewById<View>(R.id.tv_send_code).visibility == View.VISIBLE }
        field.setText(TestBackend.server.smsCode(phone))
        next.performClick()
        screen.findViewById<EditText>(R.id.edit_password).setText("newpass2")
        screen.findViewById<EditText>(R.id.edit_confirmPassword).setText("newpass2")
        next.performClick()

        // Success returns the user to the login screen.
        assertEquals(LoginActivity::class.java.name, nextStarted(screen).component?.className)
        val api = RetrofitHelper.getApi()
        // A statue of 0 means the old password is refused, and 1 means the new one is accepted.
        assertEquals(0, api.login(phone, "secret1").blockingFirst().statue)
        assertEquals(1, api.login(phone, "newpass2").blockingFirst().statue)
    }
}
