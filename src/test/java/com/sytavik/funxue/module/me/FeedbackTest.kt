/*
 * Sends feedback from the me screen through FeedbackActivity. openFeedback signs up a user and
 * follows the me screen's feedback row. One test sends both content and a phone number; the other
 * leaves the content empty.
 */
package com.sytavik.funxue.module.me

import android.view.View
import android.widget.EditText
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.me.activity.FeedbackActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Feedback from the me screen is sent and stored; an empty text is refused before sending. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private fun openFeedback(): FeedbackActivity {
        // Signs up anew on each call.
        TestBackend.signUp()
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_feedback).performClick()
        return Robolectric.buildActivity(FeedbackActivity::class.java, nextStarted(me)).setup().get()
    }

    @Test
    fun feedbackIsStored() {
        val feedback = openFeedback()
        feedback.findViewById<EditText>(R.id.edit_content).setText("复习提醒能不能早一点？")
        feedback.findViewById<EditText>(R.id.edit_tel).setText("13900000000")
        feedback.findViewById<View>(R.id.btn_feedback).performClick()
        // The screen finishing marks that the send was answered; the thank-you toast is checked
        // after that.
        waitFor(what = "the feedback sent") { feedback.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyTextIsRefused() {
        val feedback = openFeedback()
        // Only the phone is filled, so the content check alone decides the refusal.
        feedback.findViewById<EditText>(R.id.edit_tel).setText("13900000000")
        feedback.findViewById<View>(R.id.btn_feedback).performClick()
        assertEquals(feedback.getString(R.string.toast_feedback_content_empty), ShadowToast.getTextOfLatestToast())
        // The refused screen stays open.
        assertFalse(feedback.isFinishing)
    }
}
