/*
 * An end-to-end test of the daily recite review. It stores two recites through the app's own API
 * against the test backend, opens the recite tab and follows the steady entry into
 * ReciteReviewActivity. It then checks four things: the due cards come back in stored order, the
 * stored mask fractions land in place over the first card's photo, a tap reveals a mask, and
 * answering both cards empties the server's review list. The backend starts once per class in the
 * companion object, and the test signs up before it stores anything.
 */
package com.sytavik.funxue.module.recite

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.recite.activity.ReciteReviewActivity
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import com.sytavik.funxue.widget.ReciteRectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The recites due today from the recite tab, each mask revealed by a tap, each answer saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ReciteReviewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun reviewsTheRecitesDueToday() {
        TestBackend.signUp()
        // Only the first recite carries masks, in the quote-entity form the server returns, so
        // exactly the first card should show two; the second uses the empty "[]" default.
        storeRecite("语文", coordinate = quotForm(MASKS))
        storeRecite("英语")
        val main = openReciteTab()
        main.findViewById<View>(R.id.rl_steady).performClick()
        val review = Robolectric.buildActivity(ReciteReviewActivity::class.java, nextStarted(main)).setup().get()
        val cards = review.findViewById<RecyclerView>(R.id.rv_recite_review)
        waitFor(what = "today's recites") { cards.items<ReciteReviewEntity>().size == 2 }
        assertEquals(listOf("语文", "英语"), cards.items<ReciteReviewEntity>().map { it.subject_name })

        val first = cards.row(0)
        val frame = first.findViewById<FrameLayout>(R.id.frame_recite_rect_view)
        // Two children means one view per entry of MASKS.
        waitFor(what = "the masks over the first card") { frame.childCount == 2 }
        val photo = first.findViewById<View>(R.id.review_img)
        val mask = frame.getChildAt(0) as ReciteRectView
        val r = mask.region
        // The mask's corner is checked as a fraction of the shown photo, within 0.01: a photo laid
        // out 400 px wide must put it near x 40.
        assertEquals(0.1f, r[0].x.toFloat() / photo.width, 0.01f)
        assertEquals(0.2f, r[0].y.toFloat() / photo.height, 0.01f)
        assertFalse(mask.isChecked)
        // Taps 5 px inside the mask's first corner.
        tap(mask, r[0].x + 5f, r[0].y + 5f)
        assertTrue("a tap reveals what the mask hides", mask.isChecked)

        // Keeps the current mask views so a re-bind can be told apart by a new child view.
        val masks = (0 until frame.childCount).map { frame.getChildAt(it) }
        answer(first.findViewById(R.id.tv_true))
        val answered = cards.row(0).findViewById<FrameLayout>(R.id.frame_recite_rect_view)
        // Waits until the answered row holds a mask view that was not there before, which shows
        // the adapter bound the row again.
        waitFor(what = "the first card bound again") { (0 until answered.childCount).any { answered.getChildAt(it) !in masks } }
        // After that re-bind there are still two masks, so masks from the other recite were not
        // added to this row.
        assertEquals("the answered card keeps its recite's masks only", 2, answered.childCount)
        answer(cards.row(1).findViewById(R.id.tv_false))
        val api = RetrofitHelper.getApi()
        // The review list is read straight from the API and is empty only once both answers are
        // stored.
        waitFor(what = "both answers saved") { api.reciteReviewList.blockingFirst().data.isEmpty() }
        // The button that ends the review sits in the row after the two cards.
        cards.row(2).findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(review.isFinishing)
    }

    /** Taps an answer as a user can: only where it shows on the screen, under the card's photo. */
    private fun answer(view: View) {
        // getGlobalVisibleRect returns false when no part of the view is visible on screen, so the
        // test fails rather than clicking a hidden answer.
        assertTrue("the answer row shows under the photo", view.getGlobalVisibleRect(Rect()))
        view.performClick()
    }
}
