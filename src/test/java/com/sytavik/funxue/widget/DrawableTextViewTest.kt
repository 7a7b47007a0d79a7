/*
 * Checks that DrawableTextView.setDrawable puts a drawable at one compound position and sets its
 * bounds to the given width and height from (0,0). It also checks that the other positions stay as
 * they were and that passing null clears a position. The indices follow compoundDrawables' order
 * of left, top, right and bottom.
 */
package com.sytavik.funxue.widget

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DrawableTextViewTest {

    @Test
    fun setDrawableSizesOnePositionAndKeepsTheOthers() {
        val textView = DrawableTextView(RuntimeEnvironment.getApplication())
        val icon = ColorDrawable()
        val triangle = ColorDrawable()
        textView.setDrawable(1, icon, 16, 16)
        textView.setDrawable(2, triangle, 10, 6)

        var drawables = textView.compoundDrawables
        assertSame(icon, drawables[1])
        assertEquals(Rect(0, 0, 16, 16), icon.bounds)
        assertSame(triangle, drawables[2])
        assertEquals(Rect(0, 0, 10, 6), triangle.bounds)

        textView.setDrawable(2, null, 10, 6)
        drawables = textView.compoundDrawables
        assertSame(icon, drawables[1])
        assertNull(drawables[2])
    }
}
