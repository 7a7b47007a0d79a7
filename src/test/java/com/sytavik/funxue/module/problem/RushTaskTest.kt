/*
 * Covers the drill task. One test creates it over the screens, works through the day's share on
 * swiped cards and deletes it. The other checks through the API how the daily share is split. A
 * day's share is the subject's remaining questions divided by the days left to the deadline,
 * rounded up, and a card answered right leaves today's share. Each test signs up anew, and the
 * server day moved by serverDay is reset after each test.
 */
package com.sytavik.funxue.module.problem

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.problem.activity.AddTaskActivity
import com.sytavik.funxue.module.problem.activity.ExerciseDetailActivity
import com.sytavik.funxue.module.problem.activity.SelectTaskActivity
import com.sytavik.funxue.module.problem.activity.TaskListActivity
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RushTaskTest {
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
    fun aTaskSharesOutTheSubjectsQuestionsAndCountsTheMasteredCards() {
        TestBackend.signUp()
        repeat(4) { saveQuestion("数学", "第${it + 1}题") }
        val tasks = openFromProblemTab<TaskListActivity>(R.id.tv_brushing)
        val list = tasks.findViewById<RecyclerView>(R.id.rv_task)
        waitFor { list.findViewById<View>(R.id.rl_add_task) != null }
        list.findViewById<View>(R.id.rl_add_task).performClick()
        // This intent is kept because the list later receives its result for it.
        val toAdd = nextStarted(tasks)
        val add = Robolectric.buildActivity(AddTaskActivity::class.java, toAdd).setup().get()
        add.findViewById<EditText>(R.id.edit_name).setText("期中冲刺")
        pickDay(add, 1) // tomorrow: the 4 questions over 2 days
        add.findViewById<View>(R.id.btn_save).performClick()
        // Saving starts the select screen straight away and returns OK to the list.
        val toSelect = nextStarted(add)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        shadowOf(tasks).receiveResult(toAdd, Activity.RESULT_OK, null)
        // 2 rows are the new task plus the add tile; after the delete below only 1 is left.
        waitFor { list.adapter!!.itemCount == 2 }

        val select = Robolectric.buildActivity(SelectTaskActivity::class.java, toSelect).setup().get()
        waitFor { select.findViewById<TextView>(R.id.tv_info).text.startsWith("本次任务共2道题") }
        select.findViewById<View>(R.id.btn_start).performClick()
        val exercise = Robolectric.buildActivity(ExerciseDetailActivity::class.java, nextStarted(select)).setup().get()
        val cards = exercise.findViewById<RecyclerView>(R.id.card_stack_view)
        // Three cards: the day's 2 questions and a closing card.
        waitFor { cards.adapter?.itemCount == 3 }
        exercise.findViewById<View>(R.id.img_true).performClick()
        // Waiting for top index 1 makes sure the first card is gone before the second tap, so each
        // tap answers its own card.
        waitFor { topPosition(cards) == 1 }
        exercise.findViewById<View>(R.id.img_false).performClick()
        waitFor { cards.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "您一共掌握1道题，有1道题还没掌握哦！" }

        list.findViewById<View>(R.id.btn_task).performClick()
        val reopened = Robolectric.buildActivity(SelectTaskActivity::class.java, nextStarted(tasks)).setup().get()
        // Today's share of 2 less the 1 mastered card leaves 1.
        waitFor { reopened.findViewById<TextView>(R.id.tv_info).text.startsWith("本次任务共1道题") }

        list.findViewById<View>(R.id.btn_task).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun theDailyShareSpreadsWhatIsLeftOverTheDaysToTheDeadline() {
        TestBackend.signUp()
        serverDay(0)
        repeat(5) { saveQuestion("物理", "第${it + 1}题") }
        saveQuestion("化学", "另一科")
        val api = RetrofitHelper.getApi()
        // The deadline is built from the test machine's date, two days after day 0, so days 0, 1
        // and 2 make 3 days.
        val pid = api.addRushTask("物理冲刺", LocalDate.now().plusDays(2).toString(), "物理").blockingFirst().data.pid.toString()
        fun share(day: Long): RushTaskContentEntity {
            serverDay(day)
            return api.getRushData(pid).blockingFirst().data
        }
        val first = share(0)
        assertEquals("2", first.total) // 5 over 3 days
        // Saving both of the day's questions masters them: physics mastery reads "2", and the
        // chemistry question is not counted.
        first.topics.forEach { api.saveExerciseResult(pid, it.id).blockingFirst() }
        assertEquals("2", api.getRegularReview("物理").blockingFirst().data.mastery_degree)
        // Day 0: 2 less the 2 answered is 0. Day 1: 3 left over 2 days is 1.5, rounded up to 2.
        // Day 2: all 3 left over 1 day. Day 3 is past the deadline: 0.
        assertEquals(listOf("0", "2", "3", "0"), listOf(share(0), share(1), share(2), share(3)).map { it.total })
        // on day 3 the deadline of day 2 is past: refused
        assertEquals(0, api.addRushTask("过期", LocalDate.now().plusDays(2).toString(), "物理").blockingFirst().statue)
    }

    /**
     * The card stack's top index is 0 before any swipe and 1 after the first.
     */
    private fun topPosition(cards: RecyclerView) =
        (cards.layoutManager as com.yuyakaido.android.cardstackview.CardStackLayoutManager).topPosition

    /** Taps the deadline, which offers no day before today, and confirms the day [days] from today. */
    private fun pickDay(add: AddTaskActivity, days: Int) {
        add.findViewById<View>(R.id.tv_time).performClick()
        // Calendar.add rolls over month and year ends, so "tomorrow" on a month's last day is
        // still right.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // minDate is epoch millis, turned into a date in the device zone so it can be compared
        // with today.
        val first = Instant.ofEpochMilli(dialog.datePicker.minDate).atZone(ZoneId.systemDefault()).toLocalDate()
        assertEquals(LocalDate.now(), first)
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through without
        // adjustment.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The save that follows runs only once the dialog is gone.
        waitFor { !dialog.isShowing }
    }
}
