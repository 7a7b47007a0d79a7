/*
 * Opens a stored recite's detail and works its toolbar and link tabs. Masks stored in the escaped
 * form must show at the same places on the card and on the edit screen. They must also come back
 * unchanged after an edit that changes subject and importance. Delete asks first, then finishes
 * the screen. Sharing fails with a toast until MediaStoreStandIn is installed, then sends the
 * picture through a chooser. Links to a question and to a note page are made from the recite's
 * tabs and checked through the API and from the page's screen, and each removal is checked from
 * the other side. Every test signs up anew on a backend started once for the class.
 */
package com.sytavik.funxue.module.recite

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.link.activity.AddNoteLinkActivity
import com.sytavik.funxue.module.link.activity.AddProblemLinkActivity
import com.sytavik.funxue.module.link.entity.LinkEntity
import com.sytavik.funxue.module.link.fragment.NoteLinkFragment
import com.sytavik.funxue.module.link.fragment.ProblemLinkFragment
import com.sytavik.funxue.module.link.fragment.ReciteLinkFragment
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.module.notes.entity.NoteEntity
import com.sytavik.funxue.module.notes.entity.NotePageEntity
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.module.recite.activity.ReciteSaveActivity
import com.sytavik.funxue.module.recite.fragment.ReciteDetailFragment
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A recite's detail with its masks, edit, delete, share, and its links to questions and note pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ReciteDetailTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Finds the one fragment of type T the activity holds. single() fails if there are none or
     * several, and view!! fails if the fragment has no view yet.
     */
    private inline fun <reified T : Fragment> FragmentActivity.page(): View =
            supportFragmentManager.fragments.filterIsInstance<T>().single().view!!

    /** The add tile at the end of a link list. */
    private fun RecyclerView.addTile(): View {
        // Waits for at least 2 items before the last one is read.
        waitFor(what = "the link list") { adapter!!.itemCount >= 2 }
        // The row asked for is the last index less the adapter's header count: with 3 items and 1
        // header, row 1. The tile is that row's first child.
        return (row(adapter!!.itemCount - 1 - (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).headerLayoutCount) as ViewGroup).getChildAt(0)
    }

    /** Long press shows the delete buttons; the first row's is tapped. */
    private fun RecyclerView.removeFirst() {
        row(0).performLongClick()
        waitFor(what = "the delete buttons") { row(0).findViewById<View>(R.id.btn_delete).visibility == View.VISIBLE }
        row(0).findViewById<View>(R.id.btn_delete).performClick()
    }

    /** The masks come back in the &quot; form (as the app's server sent them) and go out as plain JSON, at the same places. */
    @Test
    fun showsTheMasksThenEditsAndDeletes() {
        TestBackend.signUp()
        storeRecite("历史", importance = 2, coordinate = quotForm(MASKS))
        val detail = openDetail("历史")
        val card = detail.page<ReciteDetailFragment>()
        // The card shows the stored masks, read back from its container.
        assertSameMasks(MASKS, shownMasks(card.findViewById(R.id.fl_container), 2))
        assertEquals("历史", card.findViewById<TextView>(R.id.tv_subject).text.toString())
        assertEquals(2f, card.findViewById<RatingBar>(R.id.ratingbar_important).rating)

        detail.findViewById<View>(R.id.img_edit).performClick()
        // Edit starts the save screen for a result. The test runs that screen itself and forwards
        // its result, as the system would.
        val editRequest = shadowOf(detail).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(ReciteSaveActivity::class.java, editRequest.intent).setup().get()
        assertSameMasks(MASKS, shownMasks(edit.findViewById(R.id.fl_container), 2))
        edit.findViewById<RecyclerView>(R.id.recyclerview_subject).row(7).findViewById<View>(R.id.tv_item).performClick() // 政治
        edit.findViewById<RatingBar>(R.id.ratingbar_important).rating = 5f
        edit.findViewById<View>(R.id.tv_save).performClick()
        waitFor(what = "the edit saved") { edit.isFinishing }
        // The detail is waited on only after the edit's result has been handed back to it.
        shadowOf(detail).receiveResult(editRequest.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitFor(what = "the detail reloaded") { card.findViewById<TextView>(R.id.tv_subject).text.toString() == "政治" }
        val saved = reciteList().single()
        assertEquals("5", saved.importance_degree)
        // Subject and importance changed on the server; the mask places did not.
        assertSameMasks(MASKS, masks(saved.coordinate))

        // The confirm dialog is cast to the appcompat AlertDialog, so a dialog of any other class
        // fails the test here.
        detail.findViewById<View>(R.id.img_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the delete closes the detail, and the server's list is then empty.
        waitFor(what = "the recite deleted") { detail.isFinishing }
        assertEquals(emptyList<Any>(), reciteList())
    }

    @Test
    fun sharesTheCardAsAPicture() {
        TestBackend.signUp()
        grantPermissions()
        storeRecite("地理")
        val detail = openDetail("地理")
        // The card must show, with no masks, before share is tapped.
        shownMasks(detail.page<ReciteDetailFragment>().findViewById(R.id.fl_container), 0)
        // a gallery that takes no picture: the user is told, and nothing is shared
        detail.findViewById<View>(R.id.img_share).performClick()
        waitFor(what = "the failure told") { ShadowToast.getTextOfLatestToast() == "图片保存失败" }
        // Neither a chooser nor any other screen was started.
        assertNull(shadowOf(detail).nextStartedActivity)

        // Installed only after the failure case has run; from here on the share can save the
        // picture.
        MediaStoreStandIn.install()
        detail.findViewById<View>(R.id.img_share).performClick()
        val chooser = nextStarted(detail)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent under EXTRA_INTENT, and the picture goes along
        // as EXTRA_STREAM.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /** Links made on the recite's tabs show on the question's and the page's side, and go from both when removed on one. */
    @Test
    fun linksToQuestionsAndPagesSeenFromBothSides() {
        TestBackend.signUp()
        // storeQuestion and storeNotePage return ids, which are compared below with the link rows'
        // ids.
        val question = storeQuestion("勾股定理")
        val page = storeNotePage("几何笔记")
        val recite = storeRecite("数学")
        val detail = openDetail("数学")

        val questions = detail.page<ProblemLinkFragment>().findViewById<RecyclerView>(R.id.rl_link)
        questions.addTile().performClick()
        // Each picker is run from its for-result intent, and its result is handed back to the
        // detail.
        val questionRequest = shadowOf(detail).nextStartedActivityForResult
        val questionPicker = Robolectric.buildActivity(AddProblemLinkActivity::class.java, questionRequest.intent).setup().get()
        val questionRows = questionPicker.findViewById<RecyclerView>(R.id.rv_problem)
        waitFor(what = "the questions to pick") { questionRows.items<QuestionEntity>().isNotEmpty() }
        // Row 0 is the only question stored in this test.
        questionRows.row(0).findViewById<View>(R.id.ll_item).performClick()
        shadowOf(detail).receiveResult(questionRequest.intent, shadowOf(questionPicker).resultCode, shadowOf(questionPicker).resultIntent)
        waitFor(what = "the question linked") { questions.items<QuestionEntity>().map { it.id } == listOf(question) }

        val pages = detail.page<NoteLinkFragment>().findViewById<RecyclerView>(R.id.rl_link)
        pages.addTile().performClick()
        val pageRequest = shadowOf(detail).nextStartedActivityForResult
        val pagePicker = Robolectric.buildActivity(AddNoteLinkActivity::class.java, pageRequest.intent).setup().get()
        val notebooks = pagePicker.findViewById<RecyclerView>(R.id.rv_select_note)
        waitFor(what = "the notebooks") { notebooks.items<NoteEntity>().isNotEmpty() }
        // Picking a notebook fills the second list with its pages.
        notebooks.row(0).performClick()
        val notePages = pagePicker.findViewById<RecyclerView>(R.id.rv_select_page)
        waitFor(what = "the notebook's pages") { notePages.items<NotePageEntity>().isNotEmpty() }
        notePages.row(0).performClick()
        shadowOf(detail).receiveResult(pageRequest.intent, shadowOf(pagePicker).resultCode, shadowOf(pagePicker).resultIntent)
        waitFor(what = "the page linked") { pages.items<LinkEntity>().map { it.id } == listOf(page) }

        val api = RetrofitHelper.getApi()
        // The server also lists the recite under the question's links.
        assertEquals(listOf(recite.id), api.getQuestionLink(question).blockingFirst().data.recite.map { it.id })
        // Opens the page's own screen from the detail to look at the link from the page's side.
        PageActivity.newInstance(detail, page)
        val pageScreen = Robolectric.buildActivity(PageActivity::class.java, nextStarted(detail)).setup().get()
        val recitesOfPage = pageScreen.page<ReciteLinkFragment>().findViewById<RecyclerView>(R.id.rl_link)
        waitFor(what = "the recite on the page's side") { recitesOfPage.items<LinkEntity>().map { it.id } == listOf(recite.id) }

        // Removed on the page's side, then checked on the recite's side through the API.
        recitesOfPage.removeFirst()
        waitFor(what = "the link removed on the page's side") { recitesOfPage.items<LinkEntity>().isEmpty() }
        assertEquals(emptyList<Any>(), api.getReciteLink(recite.id).blockingFirst().data.note)
        // Removed on the recite's side, then checked on the question's side through the API.
        questions.removeFirst()
        waitFor(what = "the link removed on the recite's side") { questions.items<QuestionEntity>().isEmpty() }
        assertEquals(emptyList<Any>(), api.getQuestionLink(question).blockingFirst().data.recite)
    }
}
