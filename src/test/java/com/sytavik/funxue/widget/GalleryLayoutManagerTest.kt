/*
 * Checks GalleryLayoutManager in a 500 px wide RecyclerView holding ten 100 px items: the selected
 * item is laid out centred, scrolling selects the item nearest the centre and scrolling past
 * either end stops with the end item centred. The item transformer records each position's
 * fraction in a map so the tests can assert on it. Each test calls layout first, which sets the
 * transformer, attaches, sets the adapter and then measures and lays out.
 */
package com.sytavik.funxue.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class GalleryLayoutManagerTest {

    /** Ten 100 px wide items in a 500 px wide gallery, the centre at x 250. */
    private val recyclerView = RecyclerView(RuntimeEnvironment.getApplication())
    private val fractions = HashMap<Int, Float>()
    private val layoutManager = GalleryLayoutManager(0)

    private fun layout(selected: Int) {
        layoutManager.setItemTransformer { lm, item, fraction -> fractions[lm.getPosition(item)] = fraction }
        layoutManager.attach(recyclerView, selected)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 50) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 10
        }
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 500, 100)
    }

    private fun leftOf(position: Int) = layoutManager.findViewByPosition(position)!!.left

    @Test
    fun theSelectedItemSitsInTheCentreAndScrollingSelectsTheNearest() {
        layout(3)
        assertEquals(3, layoutManager.curSelectedPosition)
        // The centre is 250 and half an item is 50, so a centred item's left is 250 - 50 = 200.
        assertEquals(200, leftOf(3))
        assertEquals(0f, fractions[3])
        // Item 4 sits one item width right of the centre, which gives a fraction of 1; the centred
        // item 3 gets 0.
        assertEquals(1f, fractions[4])

        // item 3's centre moves to 110, item 4's to 210: item 4 is nearest the centre
        recyclerView.scrollBy(140, 0)
        assertEquals(4, layoutManager.curSelectedPosition)
        // Item 4's centre is now at 210, so its fraction is (210 - 250) / 100 = -0.4.
        assertEquals(-0.4f, fractions[4])
    }

    @Test
    fun theEndsStopInTheCentre() {
        layout(0)
        assertEquals(200, leftOf(0))

        // A scroll far past the last item stops once item 9 is centred, so its left is back at
        // 200.
        recyclerView.scrollBy(5000, 0)
        assertEquals(9, layoutManager.curSelectedPosition)
        assertEquals(200, leftOf(9))

        recyclerView.scrollBy(-5000, 0)
        assertEquals(0, layoutManager.curSelectedPosition)
        assertEquals(200, leftOf(0))
    }
}
