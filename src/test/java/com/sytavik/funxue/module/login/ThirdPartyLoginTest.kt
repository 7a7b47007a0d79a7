/*
 * Drives QQ and WeChat sign-in on the login screen under Robolectric. A QQ tap must end in a toast
 * with no screen opened. The WeChat tests share one path: bindPhoneAfterWeChat replays WeChat's
 * reply through the SDK channel to reach the bind-phone screen, and sendCodeTo fills that screen
 * up to the SMS code. From there an existing phone logs in and a new one registers.
 */
package com.sytavik.funxue.module.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.BindPhoneActivity
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.stopCountdowns
import com.sytavik.funxue.waitFor
import com.sytavik.funxue.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** QQ and WeChat sign-in on the login screen, then binding a phone. */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginTest {
    /**
     * The bind tests tap send-code, so any running countdown is stopped before the next test
     * begins.
     */
    @After
    fun countdowns() = stopCountdowns()

    companion object {
        // Runs once, before any test in the class.
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun qqSignInIsRefusedByItsStandIn() {
        val (login, page) = loginPage()
        // The protocol box is ticked first, so the QQ tap is made with the agreement accepted.
        page.tap(R.id.checkbox_protocol)
        page.tap(R.id.img_login_qq)
        toastShown("QQ is not available on this device")
        // The refusal leaves the user on the login screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /**
     * A WeChat user new to the app, as WeChat hands the authorisation back: the SDK's channel starts the app's
     * WXEntryActivity with a SendAuth.Resp; the login screen then opens the bind-phone screen.
     */
    private fun bindPhoneAfterWeChat(): BindPhoneActivity {
        val (login, _) = loginPage()
        // A fresh number after the c gives each call its own authorisation code.
        val resp = SendAuth.Resp().apply { code = "c" + TestBackend.newPhone() }
        val args = MMessageActV2.Args().apply {
            targetPkgName = RuntimeEnvironment.getApplication().packageName
            bundle = Bundle().also { resp.toBundle(it) }
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args)
        // The channel starts WXEntryActivity through the application, so its intent is read from
        // the application's shadow rather than from the login activity.
        val fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat).setup().get()
        waitFor(what = "WXEntryActivity to close") { entry.isFinishing }
        return Robolectric.buildActivity(BindPhoneActivity::class.java, nextStarted(login)).setup().get()
    }

    private fun BindPhoneActivity.sendCodeTo(phone: String): View = window.decorView.apply {
        type(R.id.edit_phone, phone)
        tap(R.id.tv_send_code)
        // The send-code label starting with 重新发送 marks that the phone check has answered; only
        // after that is the SMS code read.
        waitFor(what = "the phone check") { findViewById<TextView>(R.id.tv_send_code).text.startsWith("重新发送") }
        type(R.id.edit_verification_code, TestBackend.server.smsCode(phone)!!)
    }

    @Test
    fun weChatUserBindsAnExistingPhoneAndLogsInWithWeChatNextTime() {
        val phone = TestBackend.signUp()
        // With the saved login cleared, reaching MainActivity from the splash at the end cannot
        // rest on the phone account's stored password.
        listOf("username", "password", "cookie").forEach { SharedPreferencesUtil.remove(it) }
        val activity = bindPhoneAfterWeChat()
        val bind = activity.sendCodeTo(phone)
        // An already registered phone gets no password row.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.ll_password).visibility)
        bind.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
        assertEquals(MainActivity::class.java.name, startAtSplash().second.component?.className)
    }

    @Test
    fun weChatUserWithANewPhoneRegisters() {
        val activity = bindPhoneAfterWeChat()
        val bind = activity.sendCodeTo(TestBackend.newPhone())
        // A new phone registers, so the password row shows and must be filled.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ll_password).visibility)
        bind.type(R.id.edit_password, "secret1")
        bind.tap(R.id.btn_login)
        assertEquals(InfoPerfectionActivity::class.java.name, nextStarted(activity).component?.className)
    }
}
