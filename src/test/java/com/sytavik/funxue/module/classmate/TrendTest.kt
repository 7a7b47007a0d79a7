/*
 * Checks the classmate trends list end to end: one member posts ten questions and then one recite
 * item at a fresh school, and a second member at the same school signs up last, so the session is
 * the viewer's. The test opens the classmate tab, waits for a first page of ten rows and scrolls
 * to load the eleventh. It then checks order, type and author, taps a row, an avatar and a
 * question row, and copies a question into the viewer's own book, reading that book back from the
 * server.
 */
package com.sytavik.funxue.module.classmate

import android.view.View
import android.widget.TextView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.classmate.Classmates.classmateTab
import com.sytavik.funxue.module.classmate.Classmates.member
import com.sytavik.funxue.module.classmate.Classmates.newSchool
import com.sytavik.funxue.module.classmate.Classmates.question
import com.sytavik.funxue.module.classmate.Classmates.recite
import com.sytavik.funxue.module.classmate.Classmates.row
import com.sytavik.funxue.module.classmate.Classmates.rows
import com.sytavik.funxue.module.classmate.Classmates.waitRows
import com.sytavik.funxue.module.classmate.activity.ClassmateInfoActivity
import com.sytavik.funxue.module.classmate.entity.TrendEntity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The classmate trends (MainActivity → classmate tab → TrendFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TrendTest {
    companion object {
        /**
         * Runs once for the class, so every test here talks to the same running backend.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun classmatesNewItemsShowNewestFirstPagedOpenAndCopyIntoMyBook() {
        // A fresh school keeps trends from other tests' members out of this list.
        val school = newSchool()
        // The author's id, matched against every trend's mid and the avatar tap's extra.
        val red = member("小红", school)
        for (n in 1..10) question("数学", "<p>第${n}题</p>")
        recite("语文")
        // Signed up last, so the screens run in this viewer's session and the viewer's trends are
        // the author's.
        member("小明", school)
        val (main, tab) = classmateTab()
        val list = waitRows({ tab.view }, R.id.rv_trend, 10)
        // Eleven items exist but only ten arrived, so reaching the list's end makes the next page
        // load.
        list.scrollToPosition(10)
        waitFor(what = "the second page") { rows<TrendEntity>(list).size == 11 }
        val trends = rows<TrendEntity>(list)
        // Newest first: the recite, posted after the ten questions, is type "2" at index 0,
        // followed by ten type "1" questions.
        assertEquals(listOf("2") + List(10) { "1" }, trends.map { it.type })
        assertEquals(trends.map { it.id.toInt() }.sortedDescending(), trends.map { it.id.toInt() })
        assertEquals(setOf(red), trends.map { it.mid }.toSet())

        // Back to the top, so rows 0 and 1 get view holders when row() lays the list out.
        list.scrollToPosition(0)
        row(list, 0).performClick()
        assertEquals(trends[0].id, nextStarted(main).getIntExtra("id", 0).toString())
        row(list, 1).findViewById<View>(R.id.img_avatar).performClick()
        assertEquals(red, nextStarted(main).getStringExtra(ClassmateInfoActivity.sID))
        row(list, 1).performClick()
        // The started intent is only recorded, so the detail screen is built from it to see what
        // it loads.
        val detail = Robolectric.buildActivity(ProblemDetailActivity::class.java, nextStarted(main)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_subject).text == "数学" }

        row(list, 1).findViewById<View>(R.id.tv_add_problem_list).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已加入我的错题本" }
        val mine = RetrofitHelper.getApi().getQuestionBankList(null, 1, "", "", null, "").blockingFirst().data.list
        // Row 1 is the newest question, posted as "<p>第10题</p>" in the loop's last pass (n = 10),
        // and its title comes back as "第10题".
        assertEquals(listOf("第10题"), mine.map { it.titledesc })
    }
}
