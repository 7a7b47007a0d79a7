/*
 * Checks BitmapUtil's rotate and resize on blank bitmaps, judging only by the size of the result.
 */
package com.seldato.modulecommon.utils

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class BitmapUtilTest {

    @Test
    fun rotatingAQuarterTurnSwapsTheSides() {
        // A 90-degree turn of a 40 x 30 bitmap gives 30 x 40.
        val rotated = BitmapUtil.rotateBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 90)
        assertEquals(30, rotated.width)
        assertEquals(40, rotated.height)
    }

    @Test
    fun resizeGivesTheAskedSize() {
        // Both sides follow the request, even though 20 x 50 changes the aspect ratio.
        val resized = BitmapUtil.resizeBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 20, 50)
        assertEquals(20, resized.width)
        assertEquals(50, resized.height)
    }
}
