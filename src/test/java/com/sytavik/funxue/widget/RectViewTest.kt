/*
 * Tests RectView laid over a 300x200 BottomImageView in one frame. Dragging from inside the box
 * moves the whole box, kept within the image, and counts as a click. A down outside the box is not
 * handled. Dragging a corner resizes the box, but it never shrinks below a minimum side of 24 dp.
 * setUp builds the frame again for each test and idles the main looper so layout has run before
 * any touch.
 */
package com.sytavik.funxue.widget

import android.app.Activity
import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class RectViewTest {
    private lateinit var rectView: RectView
    private var clicks = 0

    /** A 300x200 image with a box (50,50)-(150,100) over it, both in one frame, as ReciteSavePresenter lays them out. */
    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity)
        val bottomView = BottomImageView(activity)
        frame.addView(bottomView, FrameLayout.LayoutParams(300, 200))
        rectView = RectView(activity)
        rectView.setBottomView(bottomView)
        // The corners go clockwise from top-left, the same order region() returns and the asserts
        // list.
        rectView.setRegion(Point(50, 50), Point(150, 50), Point(150, 100), Point(50, 100))
        rectView.setOnClickListener { clicks++ }
        frame.addView(rectView)
        activity.setContentView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Idling the main looper runs the pending layout, so the views have their sizes before the
        // first touch.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sends the move and the up only when the down was handled, as the view system does, and
     * returns whether it was handled.
     */
    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float): Boolean {
        val time = SystemClock.uptimeMillis()
        val handled = rectView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        if (handled) {
            rectView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0))
            rectView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0))
        }
        return handled
    }

    /**
     * Copies each point so the asserted array is a snapshot of the region.
     */
    private fun region() = rectView.mRegion.map { Point(it) }.toTypedArray()

    @Test
    fun draggingInsideMovesTheWholeBoxButNotOffTheImage() {
        // A drag of (+30, +20) turns (50,50)-(150,100) into (80,70)-(180,120).
        drag(100f, 75f, 130f, 95f)
        assertArrayEquals(arrayOf(Point(80, 70), Point(180, 70), Point(180, 120), Point(80, 120)), region())
        assertEquals(1, clicks)

        // A drag of +870 would put the right edge at 1050, so it is held at the image's width of
        // 300, which puts the left edge at 200.
        drag(130f, 95f, 1000f, 95f)
        assertArrayEquals(arrayOf(Point(200, 70), Point(300, 70), Point(300, 120), Point(200, 120)), region())

        // a touch that misses the box is left to the views below
        assertFalse(drag(10f, 180f, 20f, 190f))
        assertEquals(2, clicks)
    }

    @Test
    fun draggingACornerResizesTheRectangleDownToTheMinimum() {
        // Moving the bottom-right corner from (150,100) by (+50, +40) changes only that corner's
        // edges.
        drag(150f, 100f, 200f, 140f)
        assertArrayEquals(arrayOf(Point(50, 50), Point(200, 50), Point(200, 140), Point(50, 140)), region())

        // the top-left corner dragged past the opposite one stops at the minimum size
        val min = (24 * rectView.resources.displayMetrics.density).toInt()
        drag(50f, 50f, 290f, 190f)
        assertArrayEquals(arrayOf(Point(200 - min, 140 - min), Point(200, 140 - min), Point(200, 140), Point(200 - min, 140)), region())
    }
}
