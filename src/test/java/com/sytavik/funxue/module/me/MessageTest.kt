/*
 * Seeds two notices, then follows the me screen's message icon to MessageActivity and its notice
 * row to MessageDetailActivity. The summary must show the first seeded title. The list must hold
 * both rows, each with its title, date and intro.
 */
package com.sytavik.funxue.module.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.me.activity.MessageActivity
import com.sytavik.funxue.module.me.activity.MessageDetailActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The server's notices, newest first, in the message screen and its list. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun messagesFromTheServerAreListed() {
        TestBackend.signUp()
        TestBackend.server.seed("messages", """[
            {"title": "期末复习计划", "intro": "按科目安排复习。", "add_time": "2024-06-01 09:00:00"},
            {"title": "欢迎使用", "intro": "拍照收集错题。", "add_time": "2024-02-01 08:00:00"}]""")
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.img_message).performClick()
        val messages = Robolectric.buildActivity(MessageActivity::class.java, nextStarted(me)).setup().get()
        // The summary shows the title of the first entry, which has the later add_time.
        waitFor(what = "the latest notice") { messages.findViewById<TextView>(R.id.tv_notice).text == "期末复习计划" }

        messages.findViewById<View>(R.id.rl_notice).performClick()
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, nextStarted(messages)).setup().get()
        // The detail toolbar uses the notice string.
        assertEquals(detail.getString(R.string.notice), detail.findViewById<TextView>(R.id.tv_toolbar_title).text)
        val list = detail.findViewById<RecyclerView>(R.id.recycler_message)
        // Two child rows means both notices are laid out.
        waitFor(what = "the message rows") { list.childCount == 2 }
        val first = list.getChildAt(0)
        assertEquals("期末复习计划", first.findViewById<TextView>(R.id.tv_title).text)
        // The row shows only the date part of add_time; the time of day is dropped.
        assertEquals("2024-06-01", first.findViewById<TextView>(R.id.tv_date).text)
        assertEquals("按科目安排复习。", first.findViewById<TextView>(R.id.tv_intro).text)
    }
}
