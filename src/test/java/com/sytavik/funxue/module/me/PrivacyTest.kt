/*
 * Checks the privacy switches against the user's stored info and against what another user can
 * then do. attention is set to 0 through the API before the screen opens, and the view switch is
 * turned off on screen. A second sign-up then tries to follow the first user and to read that
 * user's question bank.
 */
package com.sytavik.funxue.module.me

import android.view.View
import android.widget.Switch
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.me.activity.PrivacyActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privacy switches show what is stored, store a change, and keep classmates out. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun switchesShowAndStoreTheSettingsThatClassmatesMeet() {
        TestBackend.signUp()
        val api = RetrofitHelper.getApi()
        // The first user's id, needed after switching users.
        val myId = api.myInfo.blockingFirst().data.id
        api.editInfo("attention", "0").blockingFirst()

        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_privacy).performClick()
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, nextStarted(me)).setup().get()
        val follow = privacy.findViewById<Switch>(R.id.switch_follow)
        val view = privacy.findViewById<Switch>(R.id.switch_view)
        // The follow switch going off shows that the stored attention value of 0 was loaded.
        waitFor(what = "the stored settings shown") { !follow.isChecked }
        assertTrue(view.isChecked)
        view.performClick()
        waitFor(what = "view off stored") { api.myInfo.blockingFirst().data.view == "0" }

        // A second user signs up, and the same api object is used for the calls that follow.
        TestBackend.signUp(nickname = "同学")
        // Both requests are refused with a statue of 0.
        assertEquals(0, api.follow(myId).blockingFirst().statue)
        assertEquals(0, api.getQuestionBankList(myId, 1, "", "", "", "").blockingFirst().statue)
    }
}
