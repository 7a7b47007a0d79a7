package com.sytavik.funxue.module.classmate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.classmate.Classmates.classmateTab
import com.sytavik.funxue.module.classmate.Classmates.member
import com.sytavik.funxue.module.classmate.Classmates.newSchool
import com.sytavik.funxue.module.classmate.Classmates.privacy
import com.sytavik.funxue.module.classmate.Classmates.question
import com.sytavik.funxue.module.classmate.Classmates.recite
import com.sytavik.funxue.module.classmate.Classmates.row
import com.sytavik.funxue.module.classmate.Classmates.rows
import com.sytavik.funxue.module.classmate.Classmates.waitRows
import com.sytavik.funxue.module.classmate.activity.ClassmateBookActivity
import com.sytavik.funxue.module.classmate.activity.ClassmateInfoActivity
import com.sytavik.funxue.module.classmate.entity.ClassmateListEntity
import com.sytavik.funxue.module.classmate.entity.TrendEntity
import com.sytavik.funxue.module.classmate.fragment.AddClassmateFragment
import com.sytavik.funxue.module.classmate.fragment.ClassmateFragment
import com.sytavik.funxue.module.classmate.fragment.TrendFragment
import com.sytavik.funxue.module.classmate.fragment.SubjectFragment
import com.sytavik.funxue.module.problem.activity.ProblemListActivity
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.module.recite.activity.ReciteListActivity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Find, follow and browse classmates (classmate tab → AddClassmateFragment → book → classmate → subjects → lists). */
@RunWith(RobolectricTestRunner::class)
class ClassmateBookTest {
    /**
     * Started once for the class, before any test builds the application that reads the backend
     * setting.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Fails if the intent targets another activity. Otherwise it builds that activity through
     * setup, so its views exist when it returns.
     */
    private inline fun <reified A : Activity> open(intent: Intent): A {
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Waits for n rows in the book's list and returns their nicknames in row order.
     */
    private fun nicknames(book: ClassmateBookActivity, n: Int) =
        rows<ClassmateListEntity.ListBean>(waitRows({ book.window.decorView }, R.id.rv_classmateBook, n)).map { it.nickname }

    /** The classmate tab's "classmates" page, once it shows my class; also the tab. */
    private fun classmatesPage(school: String): Triple<Activity, ClassmateFragment, View> {
        val (main, tab) = classmateTab()
        tab.view!!.findViewById<View>(R.id.tv_classmate).performClick()
        // single() fails unless exactly one AddClassmateFragment is attached to the tab.
        val page = tab.childFragmentManager.fragments.filterIsInstance<AddClassmateFragment>().single().view!!
        // The page counts as ready once its class label shows the school name followed by a fixed
        // class label.
        waitFor { page.findViewById<TextView>(R.id.tv_class).text == "$school 初一3班" }
        return Triple(main, tab, page)
    }

    @Test
    fun findAClassmateFollowAndBrowseTheirBooks() {
        // A new school keeps members from other tests out of this test's school-wide lists.
        val school = newSchool()
        val red = member("小红", school)
        question("数学", "<p>1+1=?</p>")
        recite("语文")
        member("小明", school)
        val (main, _, page) = classmatesPage(school)
        page.findViewById<View>(R.id.rl_class).performClick()
        val book = open<ClassmateBookActivity>(nextStarted(main))
        // The class book lists only the other member, not the last one added.
        assertEquals(listOf("小红"), nicknames(book, 1))

        row(book.findViewById(R.id.rv_classmateBook), 0).findViewById<View>(R.id.rl_item).performClick()
        val info = open<ClassmateInfoActivity>(nextStarted(book))
        // The info screen is opened with the id that member returned.
        assertEquals(red, info.intent.getStringExtra(ClassmateInfoActivity.sID))
        val follow = info.findViewById<TextView>(R.id.btn_follow)
        // Waits until both the profile and the follow state have loaded before tapping.
        waitFor { info.findViewById<TextView>(R.id.tv_nickname).text == "小红" && follow.text == "关注" }
        follow.performClick()
        waitFor { follow.text == "取消关注" }
        // Following sets RESULT_OK on the info screen.
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)

        // The first two SubjectFragments are the question list and the recite list. The
        // destructuring needs at least two.
        val (questions, recites) = info.supportFragmentManager.fragments.filterIsInstance<SubjectFragment>()
        // Row 0 of each list is the single subject that member's item was added under.
        row(questions.view!!.findViewById(R.id.rv_subjects), 0).performClick()
        val problems = open<ProblemListActivity>(nextStarted(info))
        val asked = rows<QuestionEntity>(waitRows({ problems.window.decorView }, R.id.rv_problem, 1))
        // The problem list shows the title's text without its HTML tags.
        assertEquals(listOf("1+1=?"), asked.map { it.titledesc })
        row(recites.view!!.findViewById(R.id.rv_subjects), 0).performClick()
        val reciteList = open<ReciteListActivity>(nextStarted(info))
        val cards = rows<ReciteListEntity.Recite>(waitRows({ reciteList.window.decorView }, R.id.rv_problem, 1))
        assertEquals(listOf("语文"), cards.map { it.subject_name })
    }

    /**
     * Opens a book directly with its type extra, such as "school" or "follow" below.
     */
    private fun book(type: String) = Robolectric.buildActivity(ClassmateBookActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ClassmateBookActivity::class.java).putExtra(ClassmateBookActivity.sTYPE, type)).setup().get()

    private fun info(id: String) = Robolectric.buildActivity(ClassmateInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ClassmateInfoActivity::class.java).putExtra(ClassmateInfoActivity.sID, id)).setup().get()

    /**
     * Reads trend nicknames straight from the API, passing "1" as the list argument.
     */
    private fun trendsOf() = RetrofitHelper.getApi().getTrendList("1").blockingFirst().data.list.map { it.nickname }

    @Test
    fun classBookHoldsMyClassSchoolBookMySchoolAndTrendsMyClassOnly() {
        val school = newSchool()
        member("小红", school)
        question("数学", "<p>红</p>")
        // Same school, another class ("4").
        member("Green", school, clazz = "4")
        question("数学", "<p>绿</p>")
        // A member from another school.
        member("Grey", newSchool())
        question("数学", "<p>灰</p>")
        member("小明", school)
        val (main, tab, page) = classmatesPage(school)
        assertEquals("${school}的校友", page.findViewById<TextView>(R.id.tv_school).text)
        page.findViewById<View>(R.id.rl_class).performClick()
        // The class book holds only the member in the same class.
        assertEquals(listOf("小红"), nicknames(open(nextStarted(main)), 1))
        page.findViewById<View>(R.id.rl_school).performClick()
        // The school book also holds the other class's member. Row order isn't checked, so the
        // test compares sets.
        assertEquals(setOf("小红", "Green"), nicknames(open(nextStarted(main)), 2).toSet())
        // Only the same-class member's question appears as a trend, although all three members
        // added one.
        val trends = waitRows({ tab.childFragmentManager.fragments.filterIsInstance<TrendFragment>().single().view }, R.id.rv_trend, 1)
        assertEquals(listOf("小红"), rows<TrendEntity>(trends).map { it.nickname })
    }

    @Test
    fun followTogglesMyFollowListAndTrends() {
        val school = newSchool()
        val green = member("Green", school, clazz = "4")
        question("数学", "<p>绿</p>")
        member("小明", school)
        val schoolBook = book("school")
        // Only waits for the row to appear, so it can be tapped.
        nicknames(schoolBook, 1)
        row(schoolBook.findViewById(R.id.rv_classmateBook), 0).findViewById<View>(R.id.rl_item).performClick()
        val first = open<ClassmateInfoActivity>(nextStarted(schoolBook))
        val follow = first.findViewById<TextView>(R.id.btn_follow)
        waitFor { first.findViewById<TextView>(R.id.tv_nickname).text == "Green" && follow.text == "关注" }
        follow.performClick()
        waitFor { follow.text == "取消关注" }
        // After following, the trends list shows the followed member.
        assertEquals(listOf("Green"), trendsOf())

        val followBook = book("follow")
        assertEquals(listOf("Green"), nicknames(followBook, 1))
        row(followBook.findViewById(R.id.rv_classmateBook), 0).findViewById<View>(R.id.rl_item).performClick()
        val opened = nextStarted(followBook)
        // The follow book opens the followed member's info screen by that member's id.
        assertEquals(green, opened.getStringExtra(ClassmateInfoActivity.sID))
        val again = open<ClassmateInfoActivity>(opened)
        val unfollow = again.findViewById<TextView>(R.id.btn_follow)
        waitFor { unfollow.text == "取消关注" }
        unfollow.performClick()
        waitFor { unfollow.text == "关注" }
        // Hands the info screen's result code back to the follow book as the result of the start
        // it made. The follow book's list is then expected to empty.
        shadowOf(followBook).receiveResult(opened, shadowOf(again).resultCode, null)
        nicknames(followBook, 0)
        // Unfollowing removes the member from the trends as well.
        assertEquals(listOf<String>(), trendsOf())
    }

    @Test
    fun viewOffHidesMyItemsAndAttentionOffRefusesFollowers() {
        val school = newSchool()
        val blue = member("小蓝", school)
        question("数学", "<p>蓝</p>")
        recite("语文")
        // Both privacy switches are set to "0": view hides the member's items, attention refuses
        // followers.
        privacy("view", "0")
        privacy("attention", "0")
        member("小明", school)
        // No trends appear, even though this member added a question.
        assertEquals(listOf<String>(), trendsOf())
        val page = info(blue)
        val follow = page.findViewById<TextView>(R.id.btn_follow)
        waitFor { page.findViewById<TextView>(R.id.tv_nickname).text == "小蓝" }
        val subjects = page.supportFragmentManager.fragments.filterIsInstance<SubjectFragment>()
        // Both subject lists on the info screen stay empty.
        assertEquals(listOf(0, 0), subjects.map { rows<Any>(it.view!!.findViewById(R.id.rv_subjects)).size })
        follow.performClick()
        // The follow attempt is refused with a toast, and the button label stays unchanged.
        waitFor { ShadowToast.getTextOfLatestToast() == "对方不允许被关注" }
        assertEquals("关注", follow.text)

        // Opening the member's question list directly still shows a refusal toast and no rows.
        ProblemListActivity.newInstance(page, blue, "数学")
        val list = open<ProblemListActivity>(nextStarted(page))
        waitFor { ShadowToast.getTextOfLatestToast() == "该同学未公开学习内容" }
        assertEquals(0, rows<Any>(list.findViewById(R.id.rv_problem)).size)
    }
}
