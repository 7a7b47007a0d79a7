/*
 * Checks the question-book home tab of MainActivity for a member with three questions in two
 * subjects and one rush task. It waits for each part in turn: the subject cards, the two badges
 * and the banner. Tapping the banner must start WebViewActivity with the server's banner URL.
 * Tapping the 数学 card must start ProblemListActivity with that subject preselected.
 */
package com.sytavik.funxue.module.problem

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.activity.WebViewActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.problem.activity.ProblemListActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** The question-book home (ProblemFragment, MainActivity's first tab). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ProblemHomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun homeShowsSubjectCardsFromTheQuestionsTheBadgeAndTheBanner() {
        TestBackend.signUp()
        // Two 数学 questions and one 英语 question, so exactly two subject cards should appear.
        Questions.add("数学", "函数")
        Questions.add("数学", "几何")
        Questions.add("英语", "时态")
        // A 数学 rush task due seven days from today; it yields the rush badge count of 1.
        val task = RetrofitHelper.getApi().addRushTask("期中冲刺", LocalDate.now().plusDays(7).toString(), "数学").blockingFirst()
        assertEquals(task.info, 1, task.statue)
        val main = Screens.open(MainActivity::class.java)
        val subjects = main.findViewById<RecyclerView>(R.id.rv_subject)
        // childCount counts the attached rows, which here is the two cards.
        waitFor { subjects.childCount == 2 }

        // 数学 card: 2 questions, 0 mastered, 2 knowledge points, 2 due; all 3 new questions are due today
        val math = subjects.getChildAt(0)
        // The five fields are read in this order: name, questions, mastered, knowledge points,
        // due.
        assertEquals(listOf("数学", "2", "0", "2", "2"), listOf(R.id.tv_subject_name, R.id.tv_wrongNumber, R.id.tv_mastery,
            R.id.tv_knowledgePoint, R.id.tv_reviewNumber).map { math.findViewById<TextView>(it).text.toString() })
        // badges: 3 questions due today, 1 rush task with work today
        val review = main.findViewById<TextView>(R.id.tv_review_number)
        val rush = main.findViewById<TextView>(R.id.tv_brushing_number)
        // The badges stay hidden until their counts arrive, so the test waits for both before
        // reading them.
        waitFor { review.visibility == View.VISIBLE && rush.visibility == View.VISIBLE }
        assertEquals(listOf("3", "1"), listOf(review.text.toString(), rush.text.toString()))

        // the banner shows the server's home banner; a tap opens its link
        val banner = main.findViewById<View>(R.id.banner)
        waitFor { banner.visibility == View.VISIBLE }
        // Taps the first ImageView found depth-first under the banner, the page shown first.
        banner.all().filterIsInstance<ImageView>().first().performClick()
        val web = nextStarted(main)
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        // The backend serves the banner page under files/static, and its full URL is passed as
        // extra_url.
        assertEquals(TestBackend.server.rootUrl() + "files/static/banner-1.html", web.getStringExtra("extra_url"))

        // a card opens that subject's list
        math.findViewById<View>(R.id.cv_item).performClick()
        val list = nextStarted(main)
        assertEquals(ProblemListActivity::class.java.name, list.component?.className)
        // The subject reaches the list through the defaultSubject extra.
        assertEquals("数学", list.getStringExtra("defaultSubject"))
    }
}
