/*
 * Checks the weekly report against a test backend. The first test saves questions and a review
 * through the API, opens the report screen from the problem tab, and reads its texts, line charts
 * and pie chart. The second moves the server clock to past days before each save and reads the
 * report data straight from the API. The server clock is reset after each test, so a shifted day
 * does not carry into the next one.
 */
package com.sytavik.funxue.module.me

import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.me.activity.ReportFormActivity
import com.sytavik.funxue.module.problem.openFromProblemTab
import com.sytavik.funxue.module.problem.resetServerClock
import com.sytavik.funxue.module.problem.saveQuestion
import com.sytavik.funxue.module.problem.serverDay
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportFormTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private val api = RetrofitHelper.getApi()

    @After
    fun clock() = resetServerClock()

    @Test
    fun theReportShowsTheWeeksFiguresAndCharts() {
        TestBackend.signUp()
        repeat(3) { saveQuestion("数学", "第${it + 1}题", "函数") }
        saveQuestion("语文", "静夜思")
        // Records one review of the only 语文 question, which is why the review text expects one
        // review and the review chart's last point expects 1.
        api.saveReviewResult(api.getRegularReviewData("语文").blockingFirst().data[0].id, "1", "1").blockingFirst()

        val report = openFromProblemTab<ReportFormActivity>(R.id.tv_report)
        waitFor { report.findViewById<TextView>(R.id.tv_add).text == "近7天新增错题4道" }
        assertEquals("近7天复习1次", report.findViewById<TextView>(R.id.tv_review).text)
        assertEquals("未掌握最多的科目：数学（3道）", report.findViewById<TextView>(R.id.tv_most_wrong).text)
        // Index 6 is the seventh and last point of each line chart, and the expected 4 and 1 show
        // that it is today.
        fun todayOn(chart: Int) = report.findViewById<LineChart>(chart).data.getDataSetByIndex(0).getEntryForIndex(6).y
        assertEquals(listOf(4f, 1f), listOf(todayOn(R.id.chart_add), todayOn(R.id.chart_review)))
        val subjects = report.findViewById<PieChart>(R.id.chart_subject).data.getDataSetByIndex(0)
        assertEquals(listOf("数学" to 3f, "语文" to 1f),
            (0 until subjects.entryCount).map { (subjects.getEntryForIndex(it) as PieEntry).let { e -> e.label to e.y } })
    }

    @Test
    fun figuresComeFromTheDaysAndMasteryOfTheQuestions() {
        TestBackend.signUp()
        // Days are counted from today. The question saved at -8 falls outside the seven-day
        // window. The two saved at -2 land at index 4 of add_info, and the review at -1 lands at
        // index 5 of review_info, with today at index 6.
        serverDay(-8)
        saveQuestion("物理", "八天前", "力")
        serverDay(-2)
        saveQuestion("物理", "两天前", "力")
        saveQuestion("物理", "也是两天前", "电")
        serverDay(-1)
        // Masters the first listed 物理 question, which the expected point figures show to be a 力
        // one. That leaves two of three unmastered, and 1/3 gives 33%.
        api.editMasteryDegree(api.getRegularReviewData("物理").blockingFirst().data[0].id).blockingFirst()
        api.saveReviewResult(api.getRegularReviewData("物理").blockingFirst().data[0].id, "0", "1").blockingFirst()
        serverDay(0)
        val data = api.getReportData().blockingFirst().data

        assertEquals(listOf("0", "0", "0", "0", "2", "0", "0"), data.add_info!!.map { it.num })
        assertEquals(listOf("0", "0", "0", "0", "0", "1", "0"), data.review_info!!.map { it.num })
        val physics = data.topic_info!!.single()
        assertEquals(listOf(3, 2, "已掌握33%"), listOf(physics.total, physics.failing_to_master_number, physics.description))
        assertEquals(listOf("力" to 1, "电" to 0), physics.point_info!!.map { it.point_name to it.mastery })
    }
}
