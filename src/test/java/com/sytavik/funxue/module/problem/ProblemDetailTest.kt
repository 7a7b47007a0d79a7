/*
 * Opens ProblemDetailActivity with the extras the list sends and waits until its scroll view is
 * visible, the sign that the question's data is shown. The first test builds a question with one
 * note-page link and one recite link through the API, checks what the detail shows, toggles
 * mastery and deletes the question. It checks every effect against the server. The second test
 * saves and masters a question as one member, signs up a second member, and opens that question in
 * classmate mode. Screens opened through Screens are destroyed after each test.
 */
package com.sytavik.funxue.module.problem

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** A question's detail (ProblemDetailActivity): mastery, links, delete; and a classmate's question. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ProblemDetailTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Destroys every screen opened during the test, including the second detail in the first test.
     */
    @After
    fun closeScreens() = Screens.closeAll()

    /** The detail as the list opens it (ProblemListActivity → ProblemDetailActivity.newInstance), its data shown. */
    private fun open(id: Int, classmateMode: Boolean = false): ProblemDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity::class.java).putExtra("id", id)
        // The extra is left out entirely rather than set to false.
        if (classmateMode) intent.putExtra("classmate_mode", true)
        val detail = Screens.open(ProblemDetailActivity::class.java, intent)
        waitFor { detail.findViewById<View>(R.id.scrollview).visibility == View.VISIBLE }
        return detail
    }

    @Test
    fun detailShowsTheQuestionAndItsLinksMasteryStaysAndDeleteTakesItsLinksAlong() {
        TestBackend.signUp()
        val id = Questions.add("数学", "勾股定理", 4)
        val page = Questions.addNotePage()
        val recite = Questions.addRecite()
        val api = RetrofitHelper.getApi()
        // One link to the note page and one to the recite, so each related list should show
        // exactly one row.
        api.addQuestionLink(id.toString(), "note", page).blockingFirst()
        api.addQuestionLink(id.toString(), "recite", recite).blockingFirst()

        val detail = open(id)
        assertEquals("勾股定理", detail.findViewById<TextView>(R.id.tv_knowledge_point).text.toString())
        assertEquals(4f, detail.findViewById<RatingBar>(R.id.ratingbar_important).rating)
        val notes = detail.findViewById<RecyclerView>(R.id.rv_related_notes)
        val recites = detail.findViewById<RecyclerView>(R.id.rv_related_recite)
        waitFor { notes.items.size == 1 && recites.items.size == 1 }
        notes.row(0).performClick()
        // The note row hands on the page id as a string, the recite row hands on the recite id as
        // an int, hence toInt().
        assertEquals(page, nextStarted(detail).getStringExtra("page_id"))
        recites.row(0).performClick()
        assertEquals(recite.toInt(), nextStarted(detail).getIntExtra("id", 0))

        // the mastery switch is stored: a detail opened again shows it on
        val master = detail.findViewById<CompoundButton>(R.id.switch_master)
        assertFalse(master.isChecked)
        master.performClick()
        // The switch is saved asynchronously; polling the server until mastery_degree reads "1"
        // proves it was stored.
        waitFor { api.getQuestionDetail(id).blockingFirst().data.mastery_degree == "1" }
        assertTrue(open(id).findViewById<CompoundButton>(R.id.switch_master).isChecked)

        // delete, confirmed: the question is gone and so are its links, seen from the page and the recite
        detail.findViewById<View>(R.id.img_delete).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { detail.isFinishing }
        // A statue of 0 for the deleted id, and empty wrongtopic lists on both sides, show that
        // the links went with the question.
        assertEquals(0, api.getQuestionDetail(id).blockingFirst().statue)
        assertTrue(api.getNoteLink(page).blockingFirst().data.wrongtopic.isEmpty())
        assertTrue(api.getReciteLink(recite).blockingFirst().data.wrongtopic.isEmpty())
    }

    @Test
    fun aClassmatesQuestionIsReadInClassmateModeWithTheSwitchLocked() {
        TestBackend.signUp()
        val theirs = Questions.add("化学", "化学方程式")
        RetrofitHelper.getApi().editMasteryDegree(theirs.toString()).blockingFirst()
        // Signing up again switches the session to a new member, so the question now belongs to
        // someone else.
        TestBackend.signUp()

        val detail = open(theirs, classmateMode = true)
        assertEquals("化学", detail.findViewById<TextView>(R.id.tv_subject).text.toString())
        val master = detail.findViewById<CompoundButton>(R.id.switch_master)
        assertTrue(master.isChecked)
        // a finger's tap (the screen makes the switch unclickable; a program's performClick would still toggle it)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down event followed by an up event at the switch's centre, both with time 0 and no
            // modifier state.
            master.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, master.width / 2f, master.height / 2f, 0))
        }
        // Runs anything the touch posted to the main looper before the switch's state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(master.isChecked)
        // The server still has mastery "1", so the locked switch changed nothing.
        assertEquals("1", RetrofitHelper.getApi().getQuestionDetail(theirs).blockingFirst().data.mastery_degree)
    }
}
