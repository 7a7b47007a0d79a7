/*
 * Works through ProfileActivity, reached from the me screen by openProfile, which returns the
 * controller so a test can pause and resume the screen. The avatar test runs gallery, crop and
 * upload by handing each result back to the profile by hand. The field test goes through
 * ProfileEditActivity, and the QQ test binds an account through the API before unbinding it on
 * screen. The last test logs out and restarts at the splash.
 */
package com.sytavik.funxue.module.me

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.sytavik.funxue.Constants
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.login.activity.SplashActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.me.activity.ProfileActivity
import com.sytavik.funxue.module.me.activity.ProfileEditActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The profile from the me screen: avatar, fields, unbinding QQ, logging out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ProfileTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Fetched from RetrofitHelper on each use.
     */
    private val api get() = RetrofitHelper.getApi()

    /** Me → the profile row → ProfileActivity. */
    private fun openProfile(): ActivityController<ProfileActivity> {
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_editProfile).performClick()
        return Robolectric.buildActivity(ProfileActivity::class.java, nextStarted(me)).setup()
    }

    @Test
    fun avatarFromTheGalleryIsCroppedUploadedAndSaved() {
        TestBackend.signUp()
        // Storage permissions are granted before a photo is chosen.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = openProfile().get()
        profile.findViewById<View>(R.id.rl_avatar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_gallery).performClick()
        // The gallery pick is started for a result with ACTION_GET_CONTENT.
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        // the gallery hands back a photo
        val photo = File(profile.cacheDir, "photo.png")
        // A 40 by 30 PNG is written with the JVM's ImageIO, so the cropper gets a real, non-square
        // picture.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        // Returning the file URI as the pick's result makes the profile start the cropper.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(profile).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // The button is found by position in the cropper's layout: content child 0, then its child
        // 1, then that child's child 2. Any change to that layout moves it.
        val screen = cropper.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        ((screen.getChildAt(1) as LinearLayout).getChildAt(2) as Button).performClick() // 裁成正方形
        // The cropper's result is handed back to the profile by hand.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        // The stored avatar URL changing to an uploaded file's path marks that the upload and the
        // save are both done.
        waitFor(what = "the uploaded avatar") { api.myInfo.blockingFirst().data.headimgurl.contains("/files/up-") }
    }

    @Test
    fun fieldsAreSavedAndShownAndAWrongPhoneIsRefused() {
        TestBackend.signUp()
        val controller = openProfile()
        val profile = controller.get()
        // Taps a profile row, opens the edit screen it starts, enters the value and taps save,
        // then returns the edit screen so the caller can check it.
        fun edit(row: Int, value: String): ProfileEditActivity {
            profile.findViewById<View>(row).performClick()
            val edit = Robolectric.buildActivity(ProfileEditActivity::class.java, nextStarted(profile)).setup().get()
            edit.findViewById<EditText>(R.id.edit_content).setText(value)
            edit.findViewById<View>(R.id.tv_save).performClick()
            return edit
        }

        // Five digits are not a phone number, so the edit is refused and the screen stays open.
        val badPhone = edit(R.id.rl_tel, "12345")
        assertEquals(profile.getString(R.string.toast_is_not_phone), ShadowToast.getTextOfLatestToast())
        assertFalse(badPhone.isFinishing)
        val nickname = edit(R.id.rl_nickname, "小红")
        val realName = edit(R.id.rl_realName, "王小红")
        // Each edit screen finishes once its save has been answered.
        waitFor(what = "both edits saved") { nickname.isFinishing && realName.isFinishing }

        // Pausing and resuming the profile is expected to reload it with the saved fields.
        controller.pause().resume()
        waitFor(what = "the profile reloaded") { profile.findViewById<TextView>(R.id.tv_realName).text == "王小红" }
        assertEquals("小红", profile.findViewById<TextView>(R.id.tv_nickname).text)
        // The school row opens InfoPerfectionActivity instead of an edit screen.
        profile.findViewById<View>(R.id.rl_school).performClick()
        assertEquals(InfoPerfectionActivity::class.java.name, nextStarted(profile).component?.className)
    }

    @Test
    fun boundQqIsUnbound() {
        val phone = TestBackend.signUp()
        // Signs in as a QQ account whose id is built from the phone, then binds that account to
        // the phone with an SMS code.
        val three = api.thirdPartyLogin("app", "qq", "qq-$phone", "token").blockingFirst().data.threeid
        api.phoneCheck(phone).blockingFirst()
        val bound = api.bindPhone("", "小明", phone, three, TestBackend.server.smsCode(phone)).blockingFirst()
        assertEquals(bound.info, 1, bound.statue)

        val profile = openProfile().get()
        val qq = profile.findViewById<TextView>(R.id.tv_qq)
        // While QQ is bound the label shows R.string.bind; after unbinding it shows
        // R.string.unbind.
        waitFor(what = "QQ shown as bound") { qq.text == profile.getString(R.string.bind) }
        qq.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(what = "QQ unbound") { qq.text == profile.getString(R.string.unbind) }
        // The server's qq flag is 0 after unbinding.
        assertEquals(0, api.myInfo.blockingFirst().data.qq)
    }

    @Test
    fun logOutForgetsTheAccountAndThePushAliasSoTheNextStartStopsAtLogin() {
        TestBackend.signUp()
        // Cleared first, so the wait below sees the value that MainActivity sets.
        Constants.sMid = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(what = "the push alias set") { Constants.sMid != null }
        val mid = Constants.sMid

        val profile = openProfile().get()
        profile.findViewById<View>(R.id.ll_signOut).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(profile).component?.className)
        // The log shows that the alias removed is the one set at start.
        assertTrue(ShadowLog.getLogs().any { it.msg == "deleteAlias true: alias $mid removed" })

        // A fresh start from the splash goes to login.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component?.className)
    }
}
