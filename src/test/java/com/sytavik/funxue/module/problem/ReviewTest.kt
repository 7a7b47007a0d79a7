/*
 * Drives the spaced review of saved questions, once through the screens and once straight through
 * the API with the server day moved. Both tests start from a fresh sign-up on a backend started
 * once for the class. The UI test checks the due counts per subject tab and after answering. The
 * API test traces the review interval day by day.
 */
package com.sytavik.funxue.module.problem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.problem.activity.CommonReviewActivity
import com.sytavik.funxue.module.problem.activity.DirectReviewActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @After
    fun clock() = resetServerClock()

    @Test
    fun dailyReviewWalksTheDueQuestionsAndCountsTheResults() {
        TestBackend.signUp()
        saveQuestion("数学", "1+1=?")
        saveQuestion("数学", "2+3=?")
        saveQuestion("语文", "静夜思")
        val review = openFromProblemTab<CommonReviewActivity>(R.id.tv_review)
        waitFor { review.findViewById<TextView>(R.id.tv_todayReview).text == "3" }
        val tabs = review.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.view.performClick() // 数学
        // Only the 2 math questions of the 3 count on this tab.
        waitFor { review.findViewById<TextView>(R.id.tv_todayReview).text == "2" }

        review.findViewById<View>(R.id.btn_direct_review).performClick()
        val direct = Robolectric.buildActivity(DirectReviewActivity::class.java, nextStarted(review)).setup().get()
        val list = direct.findViewById<RecyclerView>(R.id.rv_review)
        waitFor { list.adapter?.itemCount == 3 } // two questions and the closing page
        row(list, 0).findViewById<View>(R.id.tv_true).performClick()
        row(list, 1).findViewById<View>(R.id.tv_false).performClick()

        val again = openFromProblemTab<CommonReviewActivity>(R.id.tv_review)
        // The plain assert below runs only after the week count has arrived. 3 saved less the 2
        // just answered, right or wrong, leaves 1.
        waitFor { again.findViewById<TextView>(R.id.tv_fourth_week_number).text == "2" }
        assertEquals("1", again.findViewById<TextView>(R.id.tv_todayReview).text)
    }

    @Test
    fun rightAnswersSpaceTheReviewsOutWrongOnesBringThemBackAndMasteredOnesRest() {
        TestBackend.signUp()
        serverDay(0)
        saveQuestion("物理", "匀速直线运动")
        val api = RetrofitHelper.getApi()
        // The server day is set first, so every count is read as of that day.
        fun dueOn(day: Long): Int {
            serverDay(day)
            return api.getRegularReview("").blockingFirst().data.review_total
        }
        fun answer(day: Long, result: String) {
            serverDay(day)
            // Answers the first entry of the review data; only one question is saved in this test.
            api.saveReviewResult(api.getRegularReviewData("").blockingFirst().data[0].id, result, "1").blockingFirst()
        }
        assertEquals(1, dueOn(0)) // due the day it is added
        answer(0, "1")
        assertEquals(listOf(0, 1), listOf(dueOn(0), dueOn(1))) // first right answer: 1 day
        answer(1, "1")
        assertEquals(listOf(0, 1), listOf(dueOn(2), dueOn(3))) // second: 2 days
        answer(3, "0")
        assertEquals(1, dueOn(4)) // a wrong one: the next day
        serverDay(10) // the reviews of days 0, 1 and 3 in the week before last
        assertEquals(listOf("3", "0"), api.getRegularReview("").blockingFirst().data.review_info.map { it.y }.subList(2, 4))
        // After the wrong answer on day 3 the question was due from day 4; once mastered it counts
        // 0 on day 10.
        api.editMasteryDegree(api.getRegularReviewData("").blockingFirst().data[0].id).blockingFirst()
        assertEquals(0, dueOn(10)) // mastered ones rest
    }

    /**
     * Scrolling first makes the list bind a holder for the position: an off-screen row has none,
     * and findViewHolderForAdapterPosition gives null.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
