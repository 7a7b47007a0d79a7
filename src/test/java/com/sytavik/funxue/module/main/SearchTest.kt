/*
 * Checks the three kinds of search screen against data created through the app's own API: two
 * questions, two recites and a note page with text. Each search types a keyword, taps search,
 * waits for a single result and clicks it, then expects the matching detail screen to open. An
 * empty keyword must be refused before any list is set.
 */
package com.sytavik.funxue.module.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.problem.openFromProblemTab
import com.sytavik.funxue.module.problem.saveQuestion
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * The app's Retrofit API, used directly to create the data that the screens then search.
     */
    private val api = RetrofitHelper.getApi()
    /**
     * Every multipart part here uses this type, text fields included.
     */
    private val form = MediaType.parse("multipart/form-data")

    @Test
    fun questionsRecitesAndNotePagesAreFoundByKeyword() {
        TestBackend.signUp()
        // Only the first question contains 函数, in both its title and its tag, so searching 函数
        // gives exactly the one row that search waits for.
        saveQuestion("数学", "二次函数的顶点", "函数")
        saveQuestion("数学", "三角形内角和", "几何")
        saveRecite("英语")
        saveRecite("语文")
        val book = api.addNote(text("物理"), text("力学笔记"), text(""), null).blockingFirst()
        // A statue of 1 means the request succeeded; info serves as the failure message.
        assertEquals(book.info, 1, book.statue)
        // The book just added is taken to be first in the note list, and the page gets a
        // three-byte image.
        val page = api.addNotePage(text(api.getNoteList().blockingFirst().data.list!![0].id!!),
            MultipartBody.Part.createFormData("image", "page.jpg", RequestBody.create(form, byteArrayOf(1, 2, 3)))).blockingFirst()
        // The page id comes back in a map, and the saved content holds the keyword searched for
        // below.
        api.saveContent((page.data as Map<*, *>)["id"].toString(), "牛顿第二定律 F=ma").blockingFirst()

        val questions = openFromProblemTab<SearchActivity>(R.id.img_search)
        val found = search(questions, "函数")
        assertEquals("二次函数的顶点", found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text)
        found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
        assertEquals(ProblemDetailActivity::class.java.name, nextStarted(questions).component!!.className)

        val recites = open(SearchActivity.sTYPE_RECITE)
        search(recites, "英语").findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_recite).performClick()
        assertEquals(ReciteDetailActivity::class.java.name, nextStarted(recites).component!!.className)

        val notes = open(SearchActivity.sTYPE_NOTE)
        search(notes, "牛顿").findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(PageActivity::class.java.name, nextStarted(notes).component!!.className)
    }

    @Test
    fun anEmptyKeywordAsksNothing() {
        val search = open(SearchActivity.sTYPE_QUESTION)
        search.findViewById<View>(R.id.tv_search).performClick()
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        // No adapter at all means the empty keyword never produced a list.
        assertNull(search.findViewById<RecyclerView>(R.id.rv_search).adapter)
    }

    /** SearchActivity as ReciteListActivity ("2") and NotesFragment ("3") open it (SearchActivity.newInstance). */
    private fun open(type: String) = Robolectric.buildActivity(SearchActivity::class.java,
        Intent().putExtra("type", type)).setup().get()

    /** Types the keyword, taps search and waits for exactly one result. */
    private fun search(screen: SearchActivity, keyword: String): RecyclerView {
        screen.findViewById<EditText>(R.id.edit_search).setText(keyword)
        screen.findViewById<View>(R.id.tv_search).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rv_search)
        // Both conditions are needed. The adapter must hold exactly one item, and its view holder
        // must be laid out, because callers click the itemView at position 0. A keyword that
        // matches two items never satisfies this wait.
        waitFor { (list.adapter as BaseQuickAdapter<*, *>?)?.data?.size == 1 && list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    /**
     * Wraps a plain value as a form-data text part.
     */
    private fun text(value: String) = RequestBody.create(form, value)

    private fun saveRecite(subject: String) {
        val image = MultipartBody.Part.createFormData("image", "recite.jpg", RequestBody.create(form, byteArrayOf(1, 2, 3)))
        // The recites differ only in subject, so 英语 and 语文 each match one.
        val saved = api.saveRecite(image, text(subject), text("[]"), text("3")).blockingFirst()
        assertEquals(saved.info, 1, saved.statue)
    }
}
