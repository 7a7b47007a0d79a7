/*
 * Covers the about screen and the update check that MainActivity starts. Every answer comes from
 * the config record that seedConfig writes to the test server. The about test reads the contacts
 * and the app's own version, while the update tests vary only android_version and download_url. A
 * newer version must bring a prompt whose download lands in the xupdate cache folder; the same or
 * an older version must bring none.
 */
package com.sytavik.funxue.module.me

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.seldato.modulecommon.utils.AppInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.main.presenter.MainPresenter
import com.sytavik.funxue.module.me.activity.AboutActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.UpdateHttpService
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The about screen shows the server's contacts; the start-up update check prompts only for a newer version. */
@RunWith(RobolectricTestRunner::class)
class AboutUpdateTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Read from Robolectric each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Rewrites the whole config record; android_version is the value the update check compares
     * with the app's version.
     */
    private fun seedConfig(version: String, downloadUrl: String = "funxue.apk") {
        TestBackend.server.seed("config", """{"qq": "20000", "hotlink": "400-100-2000", "email": "help@funxue.example",
            "name": "趣学", "android_version": "$version", "android_compulsory": "0", "version_desc": "新增背诵打印",
            "download_url": "$downloadUrl"}""")
    }

    @Test
    fun aboutShowsTheServersContacts() {
        TestBackend.signUp()
        seedConfig("1.0.0")
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_about).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, nextStarted(me)).setup().get()
        // Once the QQ field shows the seeded value, the other fields are read without waiting, so
        // they are expected to be filled in the same pass.
        waitFor(what = "the contacts") { about.findViewById<TextView>(R.id.tv_service_qq).text == "20000" }
        assertEquals("400-100-2000", about.findViewById<TextView>(R.id.tv_service_tel).text)
        assertEquals("help@funxue.example", about.findViewById<TextView>(R.id.tv_service_email).text)
        // The version line shows the installed app's version, not the server's.
        assertEquals(AppInfoUtil.getVersionName(about), about.findViewById<TextView>(R.id.tv_version).text)
    }

    @Test
    fun newerVersionIsOfferedAndDownloadedFromTheServer() {
        TestBackend.signUp()
        // the operator publishes the new package on the server
        val apk = "PK-funxue-99".toByteArray()
        val part = MultipartBody.Part.createFormData("file", "funxue-99.apk", RequestBody.create(MediaType.parse("application/octet-stream"), apk))
        // The package is uploaded through the app's API, and the URL it returns becomes
        // download_url; 99.0.0 is above the app's version.
        seedConfig("99.0.0", RetrofitHelper.getApi().uploadImage(part).blockingFirst().data.info.url)

        // Starting the main screen runs the update check.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(what = "the update prompt") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否升级到99.0.0版本？", shadowOf(prompt).title)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        var installer: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the intent is kept
        // from inside the condition; a second read would give null.
        waitFor(what = "the installer") { shadowOf(app).nextStartedActivity?.also { installer = it } != null }
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        // The installer's URI names the downloaded file, which is expected under xupdate in the
        // cache folder and holding the uploaded bytes.
        val downloaded = File(File(app.cacheDir, "xupdate"), installer!!.data!!.lastPathSegment!!)
        assertArrayEquals(apk, downloaded.readBytes())
    }

    @Test
    fun noPromptUnlessTheServersVersionIsNewer() {
        TestBackend.signUp()
        var answers = 0
        val http = UpdateHttpService()
        // Delegates everything to the app's UpdateHttpService and wraps only asyncGet. Each
        // successful answer is counted after the real callback has returned, so the count rises
        // only once the app has handled that answer.
        XUpdate.get().setIUpdateHttpService(object : IUpdateHttpService by http {
            override fun asyncGet(url: String, params: MutableMap<String, Any>, callBack: IUpdateHttpService.Callback) =
                    http.asyncGet(url, params, object : IUpdateHttpService.Callback by callBack {
                        override fun onSuccess(result: String) {
                            callBack.onSuccess(result)
                            answers++
                        }
                    })
        })
        seedConfig(AppInfoUtil.getVersionName(app))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(what = "the check for the same version") { answers == 1 }
        // A version older than the app's, checked by calling the presenter directly.
        seedConfig("0.9")
        MainPresenter().checkAppUpdate(main)
        waitFor(what = "the check for an older version") { answers == 2 }
        // Runs pending main-thread work, so any dialog posted by either answer is shown before the
        // check for none.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
