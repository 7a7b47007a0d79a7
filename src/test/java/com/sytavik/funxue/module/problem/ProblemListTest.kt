/*
 * Opens ProblemListActivity either from a subject card or directly with defaultSubject, and
 * compares its rows with the ids the questions were saved under. Newest questions come first. The
 * first test filters by knowledge point from a popup, opens a row's detail, and then switches the
 * subject to 全部, which drops the point filter. The second test saves thirteen 数学 questions to
 * check paging and the end footer. It then checks that the importance and mastery filters combine.
 */
package com.sytavik.funxue.module.problem

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.problem.activity.ProblemListActivity
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** A subject's questions (ProblemListActivity), its filters and paging. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ProblemListTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * Turns the adapter's QuestionEntity ids into ints, so they compare with what Questions.add
     * returns.
     */
    private fun ids(list: RecyclerView) = list.items.map { (it as QuestionEntity).id.toInt() }

    @Test
    fun subjectCardOpensItsListFilteredByKnowledgePointAndATapOpensTheDetail() {
        TestBackend.signUp()
        val function = Questions.add("数学", "一次函数")
        val triangle = Questions.add("数学", "三角形")
        Questions.add("英语", "被动语态")
        val main = Screens.open(MainActivity::class.java)
        val subjects = main.findViewById<RecyclerView>(R.id.rv_subject)
        waitFor { subjects.childCount == 2 }
        subjects.row(0).findViewById<View>(R.id.cv_item).performClick()
        val list = Screens.open(ProblemListActivity::class.java, nextStarted(main))
        val rows = list.findViewById<RecyclerView>(R.id.rv_problem)
        waitFor { rows.items.isNotEmpty() }
        // triangle was saved after function, and newest first puts it ahead.
        assertEquals(listOf(triangle, function), ids(rows))

        // the knowledge-point filter: 数学 is preselected, its points listed after 全部
        list.findViewById<View>(R.id.tv_knowledge_point).performClick()
        val points = popupList(R.id.rv_knowledge_point)
        assertEquals(listOf("全部", "一次函数", "三角形"), points.items)
        // Row 0 is 全部, so row 1 picks 一次函数 and leaves one question.
        points.row(1).performClick()
        waitFor { rows.items.size == 1 }
        assertEquals(listOf(function), ids(rows))

        rows.row(0).findViewById<View>(R.id.ll_item).performClick()
        val detail = nextStarted(list)
        assertEquals(ProblemDetailActivity::class.java.name, detail.component?.className)
        assertEquals(function, detail.getIntExtra("id", 0))

        // the subject switched to 全部: the point picked under 数学 filters no more
        list.findViewById<View>(R.id.tv_knowledge_point).performClick()
        // Row 0 of the subject list is 全部; with it the list goes back to all three questions, 英语
        // included.
        popupList(R.id.rv_subject).row(0).performClick()
        waitFor { rows.items.size == 3 }
    }

    @Test
    fun filtersCombineAndPagingStopsAfterTheLastPage() {
        TestBackend.signUp()
        // Eleven at importance 3 and two at importance 5 make 13, one full page of 10 plus 3.
        repeat(11) { Questions.add("数学", "圆", 3) }
        val mastered = Questions.add("数学", "圆", 5)
        Questions.add("数学", "圆", 5)
        // Only the first of the two importance-5 questions is mastered, so the filters can tell
        // the two apart.
        RetrofitHelper.getApi().editMasteryDegree(mastered.toString()).blockingFirst()
        val list = Screens.open(ProblemListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ProblemListActivity::class.java).putExtra("defaultSubject", "数学"))
        val rows = list.findViewById<RecyclerView>(R.id.rv_problem)

        // 13 questions: 10 on the first page, 3 more at the end of the list, then no more pages
        waitFor { rows.items.size == 10 }
        // Scrolling to the last row is what makes the list load the next page.
        rows.row(rows.adapter!!.itemCount - 1)
        waitFor { rows.items.size == 13 }
        val end = rows.row(rows.adapter!!.itemCount - 1)
        // The footer row shows 没有更多数据 once the second page turns out to be the last.
        waitFor { end.text("没有更多数据") != null }

        // importance 5 and mastered: one; importance 5 and not mastered: the other; mastered and importance 3: none
        list.findViewById<View>(R.id.tv_importance).performClick()
        // Picks the importance-5 row of the filter popup, which leaves the two importance-5
        // questions.
        popupList(R.id.rv_filter).row(5).performClick()
        waitFor { rows.items.size == 2 }
        list.findViewById<View>(R.id.tv_master).performClick()
        // Row 1 of the mastery popup keeps the mastered one, and it combines with the importance
        // filter already set.
        popupList(R.id.rv_filter).row(1).performClick()
        waitFor { rows.items.size == 1 }
        assertEquals(listOf(mastered), ids(rows))
        list.findViewById<View>(R.id.tv_importance).performClick()
        // Importance 3 while mastered matches none of the questions, so the list empties and shows
        // 暂无数据.
        popupList(R.id.rv_filter).row(3).performClick()
        waitFor { rows.items.isEmpty() && rows.text("暂无数据") != null }
    }
}
