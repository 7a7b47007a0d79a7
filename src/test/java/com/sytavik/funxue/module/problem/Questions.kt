package com.sytavik.funxue.module.problem

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sytavik.funxue.waitFor
import com.sytavik.funxue.network.RetrofitHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Test support for the question book jobs: questions stored through the app's own ApiService, and views found by text. */
object Questions {
    /** Saves a question as SaveProblemActivity does and returns its id (the newest of the member's list). */
    fun add(subject: String, point: String = "", importance: Int = 3, title: String = "<p>题目</p>"): Int {
        val api = RetrofitHelper.getApi()
        val saved = api.saveQuestion("", "null", "null", title, "<p>解答</p>", subject, point, "$importance.0").blockingFirst()
        assertEquals(saved.info, 1, saved.statue)
        return api.getQuestionBankList(null, 1, "", "", "", "").blockingFirst().data.list[0].id.toInt()
    }

    private fun text(value: String) = RequestBody.create(MediaType.parse("multipart/form-data"), value)

    private fun photo(name: String) =
        MultipartBody.Part.createFormData(name, "$name.png", RequestBody.create(MediaType.parse("image/png"), byteArrayOf(1, 2, 3)))

    /** A notebook with one page, made as the notes screens make them; the page's id. */
    fun addNotePage(): String {
        val api = RetrofitHelper.getApi()
        assertEquals(1, api.addNote(text("数学"), text("错题笔记"), text(""), null).blockingFirst().statue)
        val book = api.noteList.blockingFirst().data.list!![0].id!!
        assertEquals(1, api.addNotePage(text(book), photo("image")).blockingFirst().statue)
        return api.getNotePageList(book).blockingFirst().data[0].id!!
    }

    /** A recite item, saved as the recite screen saves it; its id. */
    fun addRecite(subject: String = "语文"): String {
        val api = RetrofitHelper.getApi()
        assertEquals(1, api.saveRecite(photo("image"), text(subject), text("[]"), text("3")).blockingFirst().statue)
        return api.getReciteList(null, 1, "", "").blockingFirst().data.list[0].id
    }
}

/** The screens a test opens, closed (destroyed) after it: they leave EventBus, which outlives the test, on destroy. */
object Screens {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Builds [type] with [intent] (as it was started) up to resumed and visible. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    fun closeAll() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        opened.clear()
    }
}

/** The row at [position] of this list, laid out (scrolled to) first. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitFor(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The items of this list's (BRVAH) adapter. */
val RecyclerView.items: List<*> get() = (adapter as BaseQuickAdapter<*, *>).data

/** The list [id] in the popup window shown last. */
fun popupList(id: Int): RecyclerView =
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)

/** The views under this one, depth first. */
fun View.all(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

/** The shown TextView whose text is [text]. */
fun View.text(text: String): TextView? =
    all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
