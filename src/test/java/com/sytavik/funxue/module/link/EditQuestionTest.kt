/*
 * Edits a question through its detail screen, covering the fields and the note and recite links.
 * The test creates a question, a note page and a recite item, then opens the detail screen and
 * follows its edit button to SaveProblemActivity. There it links the page and the recite through
 * their picker screens, unlinks the page again and changes the subject, knowledge point and
 * importance. It saves, hands the result back to the detail screen and checks the new values both
 * there and on the server, from the recite's and the page's side. Each picker round trip goes
 * through addLink, because screens started for a result only record their intent and never deliver
 * a result unless the test does it.
 */
package com.sytavik.funxue.module.link

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.link.activity.AddNoteLinkActivity
import com.sytavik.funxue.module.link.activity.AddReciteLinkActivity
import com.sytavik.funxue.module.problem.Questions
import com.sytavik.funxue.module.problem.Screens
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.problem.items
import com.sytavik.funxue.module.problem.row
import com.sytavik.funxue.module.problem.text
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Editing a question and its links (detail → SaveProblemActivity in edit mode → AddNoteLink / AddReciteLink). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class EditQuestionTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Closes the screens opened during the test, so none of them carry over into the next one.
     */
    @After
    fun closeScreens() = Screens.closeAll()

    /** Taps the "add" footer of a link list, picks with [pick] on the picker it opens, and hands its result back. */
    private fun <T : Activity> addLink(save: Activity, links: RecyclerView, picker: Class<T>, pick: (Activity) -> Unit) {
        (links.row(links.items.size) as ViewGroup).getChildAt(0).performClick()
        // The footer's start is read from the for-result list, which keeps the intent needed to
        // hand the result back.
        val picking = shadowOf(save).nextStartedActivityForResult
        // Draining it here keeps the plain list in step, so no stale picker start is left behind.
        shadowOf(save).nextStartedActivity // the same start, in the list of plain starts
        // Fails early if the footer opens some other screen than the one this link list expects.
        assertEquals(picker.name, picking.intent.component?.className)
        val picker = Screens.open(picker, picking.intent)
        pick(picker)
        // The picker sets its result and finishes on its own once an item is picked.
        waitFor { picker.isFinishing }
        // Sends the picker's result to the edit screen's onActivityResult, which is how the new
        // link reaches the list.
        shadowOf(save).receiveResult(picking.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun editedFieldsAreStoredAndLinksAddedAndRemovedShowOnBothSides() {
        TestBackend.signUp()
        // The ids of the question, the page and the recite are kept for the server-side checks at
        // the end.
        val id = Questions.add("数学", "圆", 3)
        val page = Questions.addNotePage()
        val recite = Questions.addRecite()
        val detail = Screens.open(ProblemDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity::class.java).putExtra("id", id))
        // The scroll view becomes visible only once the question has loaded, so the edit button
        // acts on real data.
        waitFor { detail.findViewById<View>(R.id.scrollview).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.img_edit).performClick()
        val editing = nextStarted(detail)
        assertEquals(SaveProblemActivity::class.java.name, editing.component?.className)
        val save = Screens.open(SaveProblemActivity::class.java, editing)
        val point = save.findViewById<EditText>(R.id.autoTv_knowledgePoint)
        // Edit mode arrives filled with the stored knowledge point.
        assertEquals("圆", point.text.toString())
        val notes = save.findViewById<RecyclerView>(R.id.rv_related_notes)
        val recites = save.findViewById<RecyclerView>(R.id.rv_related_recite)
        // An item count of 1 before any link exists is the add footer alone, the row addLink taps
        // at index items.size.
        waitFor { notes.adapter!!.itemCount == 1 && recites.adapter!!.itemCount == 1 }

        // a page, picked in its notebook, and a recite item are linked; then the page is unlinked again
        addLink(save, notes, AddNoteLinkActivity::class.java) { picker ->
            val books = picker.findViewById<RecyclerView>(R.id.rv_select_note)
            // The picker first lists notebooks; picking the only one fills the page list below it.
            waitFor { books.items.size == 1 }
            books.row(0).performClick()
            val pages = picker.findViewById<RecyclerView>(R.id.rv_select_page)
            waitFor { pages.items.size == 1 }
            pages.row(0).performClick()
        }
        // The picked page shows as a link once the result has been handled.
        waitFor { notes.items.size == 1 }
        addLink(save, recites, AddReciteLinkActivity::class.java) { picker ->
            val items = picker.findViewById<RecyclerView>(R.id.rv_problem)
            waitFor { items.items.size == 1 }
            // In this picker a recite row is picked through its img_recite view, not by tapping
            // the row.
            items.row(0).findViewById<View>(R.id.img_recite).performClick()
        }
        waitFor { recites.items.size == 1 }
        // Unlinking the page is checked here and again later from the page's own side.
        notes.row(0).findViewById<View>(R.id.btn_delete).performClick()
        waitFor { notes.items.isEmpty() }

        // new subject, knowledge point and importance, saved; the detail shows them when it gets the result
        save.findViewById<RecyclerView>(R.id.recyclerview_subject).text("物理")!!.performClick()
        // Changes the knowledge point from "圆" to "浮力".
        point.setText("浮力")
        save.findViewById<RatingBar>(R.id.ratingbar_important).rating = 2f
        save.findViewById<View>(R.id.tv_save).performClick()
        // Saving stores the edits on the server and then closes the edit screen with a result.
        waitFor { save.isFinishing }
        // Hands the result over with the same intent that started the edit, as the detail screen
        // would receive it.
        shadowOf(detail).receiveResult(editing, shadowOf(save).resultCode, shadowOf(save).resultIntent)
        // The detail screen reloads on the result; the new subject showing means the reload has
        // finished.
        waitFor { detail.findViewById<TextView>(R.id.tv_subject).text.toString() == "物理" }
        assertEquals("浮力", detail.findViewById<TextView>(R.id.tv_knowledge_point).text.toString())
        assertEquals(2f, detail.findViewById<RatingBar>(R.id.ratingbar_important).rating)
        // The links are kept apart from the other fields: only the recite link is left after the
        // edit.
        waitFor { detail.findViewById<RecyclerView>(R.id.rv_related_recite).items.size == 1 }
        assertTrue(detail.findViewById<RecyclerView>(R.id.rv_related_notes).items.isEmpty())

        // seen from the other side: the recite lists the question, the page no longer does
        val api = RetrofitHelper.getApi()
        // From the recite's side, the linked questions are exactly this one question id.
        assertEquals(listOf(id.toString()), api.getReciteLink(recite).blockingFirst().data.wrongtopic.map { it.id })
        // The unlinked page no longer lists the question.
        assertTrue(api.getNoteLink(page).blockingFirst().data.wrongtopic.isEmpty())
    }
}
