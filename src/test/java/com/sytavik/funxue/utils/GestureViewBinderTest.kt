package com.sytavik.funxue.utils

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class GestureViewBinderTest {

    @Test
    fun aDragMovesTheTargetButNeverOpensAGapAtTheGroupsEdge() {
        // the image container fills a 200x100 group, as in the recite detail page
        val context = RuntimeEnvironment.getApplication()
        val group = LinearLayout(context)
        val target = FrameLayout(context)
        group.addView(target, LinearLayout.LayoutParams(200, 100))
        group.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        group.layout(0, 0, 200, 100)
        GestureViewBinder.bind(context, group, target).setFullGroup(true)

        fun drag(dx: Float) {
            val time = SystemClock.uptimeMillis()
            group.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
            group.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f + dx / 2, 50f, 0))
            group.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100f + dx, 50f, 0))
            group.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100f + dx, 50f, 0))
        }

        // at its own size it fills the group and can't move
        drag(60f)
        assertEquals(0f, target.translationX)

        // zoomed to twice the size it moves until its left edge meets the group's left edge
        target.scaleX = 2f
        target.scaleY = 2f
        drag(60f)
        assertEquals(60f, target.translationX)
        drag(80f)
        assertEquals(100f, target.translationX)
    }
}
