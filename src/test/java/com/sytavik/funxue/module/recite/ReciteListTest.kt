/*
 * Stores 12 recites over two subjects and checks the recite tab and one subject's list. Rows
 * arrive in pages of 10, and the importance and subject filters combine. Each filter is chosen in
 * a popup through pick.
 */
package com.sytavik.funxue.module.recite

import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.recite.activity.ReciteListActivity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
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
import org.robolectric.annotation.GraphicsMode

/** The recite tab's subjects from the server, and a subject's list with its filters and paging. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ReciteListTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Picks [label] in the filter popup the tapped tab opened. */
    private fun pick(label: String) {
        // Idling the main looper lets the popup opened by the tap be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val options = popup.contentView.findViewById<RecyclerView>(R.id.rv_filter)
        // A label not among the options gives index -1.
        options.row(options.items<String>().indexOf(label)).performClick()
    }

    @Test
    fun subjectsThenListFilteredAndPaged() {
        TestBackend.signUp()
        // Of the 11, only the first has importance 5.
        repeat(11) { storeRecite("语文", importance = if (it == 0) 5 else 3) }
        storeRecite("英语", importance = 5)
        val main = openReciteTab()
        val subjects = main.findViewById<RecyclerView>(R.id.rv_recites)
        assertEquals(listOf("语文", "英语"), subjects.items<String>())

        subjects.row(0).findViewById<View>(R.id.img_subject).performClick()
        val list = Robolectric.buildActivity(ReciteListActivity::class.java, nextStarted(main)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_problem)
        // The first page holds 10 of the 11.
        waitFor(what = "the first page") { rows.items<ReciteListEntity.Recite>().size == 10 }
        // Scrolling to the last row of the first page brings in the 11th.
        rows.scrollToPosition(9)
        waitFor(what = "the second page") { rows.items<ReciteListEntity.Recite>().size == 11 }
        assertEquals(setOf("语文"), rows.items<ReciteListEntity.Recite>().map { it.subject_name }.toSet())

        list.findViewById<View>(R.id.tv_importance).performClick()
        pick("5")
        // Importance 5 in this subject matches only the first recite.
        waitFor(what = "the importance filter") { rows.items<ReciteListEntity.Recite>().size == 1 }
        list.findViewById<View>(R.id.tv_subject).performClick()
        pick("全部")
        // The importance filter stays on, so all subjects at importance 5 give 2 rows: the first
        // 语文 recite and the 英语 one.
        waitFor(what = "all subjects of importance 5") { rows.items<ReciteListEntity.Recite>().size == 2 }
        assertEquals(setOf("语文", "英语"), rows.items<ReciteListEntity.Recite>().map { it.subject_name }.toSet())
    }
}
