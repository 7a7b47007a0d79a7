/*
 * Shared helpers for the question tests: each runs against the backend for whichever member signed
 * up last. saveQuestion stores a question and fails with the server's info message if the save is
 * refused. openFromProblemTab builds MainActivity and opens the screen behind one of its tiles.
 * serverDay fixes the server's clock, and resetServerClock must run afterwards to restore the
 * system clock.
 */
package com.sytavik.funxue.module.problem

import android.app.Activity
import android.view.View
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId

/** Steps the review, rush-task, report and search tests share. */

fun saveQuestion(subject: String, title: String, point: String = "", importance: String = "3.0") {
    // The title is wrapped in <p> and the answer is fixed; the first three arguments are the
    // literal string "null".
    val saved = RetrofitHelper.getApi().saveQuestion("null", "null", "null", "<p>$title</p>", "<p>答案</p>", subject, point, importance)
        .blockingFirst()
    // saved.info is the assertion message, so a failed save reports the server's reason.
    assertEquals(saved.info, 1, saved.statue)
}

/** MainActivity's question tab, then the screen its tile [id] opens. */
inline fun <reified T : Activity> openFromProblemTab(id: Int): T {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The tile appears only once the tab's fragment has laid out, so the test waits before looking
    // it up.
    waitFor { main.findViewById<View>(id) != null }
    main.findViewById<View>(id).performClick()
    return Robolectric.buildActivity(T::class.java, nextStarted(main)).setup().get()
}

/** Sets the server's clock to noon, [days] from today. */
fun serverDay(days: Long) {
    val zone = ZoneId.systemDefault()
    // Fixed at noon in the system zone: days = 1 pins the server to tomorrow at 12:00, and days =
    // -1 to yesterday at 12:00.
    TestBackend.server.setClock(Clock.fixed(LocalDate.now().plusDays(days).atTime(12, 0).atZone(zone).toInstant(), zone))
}

fun resetServerClock() = TestBackend.server.setClock(Clock.systemDefaultZone())
