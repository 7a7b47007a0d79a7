/*
 * Exercises the print records screen against a test backend. Before each test, a fresh user saves
 * two questions, builds a print sheet from them and records it as printed, so each test starts
 * with one record. The tests mark that sheet's questions through the record list, open its marking
 * screen by decoding the QR code printed on the sheet, and delete the record to see the sheet
 * refused. Each activity is built from the intent the previous one started.
 */
package com.sytavik.funxue.module.print

import android.Manifest
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.module.print.activity.PrintActivity
import com.sytavik.funxue.module.print.activity.PrintCorrectActivity
import com.sytavik.funxue.module.print.activity.PrintRecordActivity
import com.sytavik.funxue.module.print.entity.PrintPreviewWebBean
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The records of printed sheets, marking a sheet's questions, and scanning a sheet's QR code. */
@RunWith(RobolectricTestRunner::class)
class PrintRecordTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private val api = RetrofitHelper.getApi()
    /**
     * Set by aPrintedSheet before every test, and its pid ties the record, the marking screen and
     * the QR code together.
     */
    private lateinit var sheet: PrintPreviewWebBean

    /** A sheet of two questions, printed on A4 (printTure). */
    @Before
    fun aPrintedSheet() {
        TestBackend.signUp()
        for (title in listOf("1/2 + 1/3 = ?", "3/4 - 1/2 = ?")) {
            assertEquals(1, api.saveQuestion("", "", "", title, "<p>-</p>", "数学", "分数", "3.0").blockingFirst().statue)
        }
        // Ids come from page 1 of the question bank, which here holds only the two questions just
        // saved.
        val ids = api.getQuestionBankList(null, 1, "", "", null, "").blockingFirst().data.list.map { it.id }
        // The ids go joined with a trailing comma, as in "a,b," for two ids.
        sheet = api.getQuestionPrintWeb(ids.joinToString(",", postfix = ",")).blockingFirst().data
        // pid is a string on the sheet but is sent as an Int to add the record.
        assertEquals(1, api.addPrintRecord(sheet.pid.toInt()).blockingFirst().statue)
    }

    @Test
    fun markingASheetCountsItsRightAnswersInTheRecord() {
        val print = Robolectric.buildActivity(PrintActivity::class.java).setup().get()
        print.findViewById<View>(R.id.img_print_record).performClick()
        val records = Robolectric.buildActivity(PrintRecordActivity::class.java, nextStarted(print)).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rv_print_record_list)
        // An unmarked record shows tv_unmarked; this visibility is what switches to ll_marked
        // after marking.
        waitFor { row(list, 0)?.findViewById<View>(R.id.tv_unmarked)?.visibility == View.VISIBLE }
        row(list, 0)!!.performClick()
        val toMarking = nextStarted(records)
        assertEquals(sheet.pid, toMarking.getStringExtra("id"))

        val marking = Robolectric.buildActivity(PrintCorrectActivity::class.java, toMarking).setup().get()
        val pages = marking.findViewById<RecyclerView>(R.id.rv_correct)
        waitFor { row(pages, 0) != null }
        // The first question is marked right and the second wrong. Each row is waited for because
        // the second may not be laid out yet.
        row(pages, 0)!!.findViewById<View>(R.id.tv_true).performClick()
        waitFor { row(pages, 1) != null }
        row(pages, 1)!!.findViewById<View>(R.id.tv_false).performClick()
        // annotation is 1 on both questions once each has been marked, whatever the answer.
        waitFor { api.getPrintQuestion(sheet.pid).blockingFirst().data.all { it.annotation == 1 } }
        // back on the first page, its mark shows
        pages.scrollToPosition(0)
        waitFor { row(pages, 0)?.findViewById<View>(R.id.tv_correct)?.visibility == View.VISIBLE }

        print.findViewById<View>(R.id.img_print_record).performClick()
        val again = Robolectric.buildActivity(PrintRecordActivity::class.java, nextStarted(print)).setup().get()
        val marked = again.findViewById<RecyclerView>(R.id.rv_print_record_list)
        waitFor { row(marked, 0)?.findViewById<View>(R.id.ll_marked)?.visibility == View.VISIBLE }
        // Reopening the records shows 1 right answer out of 2 questions, matching one right and
        // one wrong mark.
        assertEquals("1题", row(marked, 0)!!.findViewById<TextView>(R.id.tv_right_number).text.toString())
        assertEquals("2题", row(marked, 0)!!.findViewById<TextView>(R.id.tv_all_number).text.toString())
    }

    @Test
    fun scanningAPrintedSheetsQrCodeOpensItsMarking() {
        val records = Robolectric.buildActivity(PrintRecordActivity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        records.findViewById<View>(R.id.img_scan).performClick()
        val scan = Robolectric.buildActivity(ScanActivity::class.java, nextStarted(records)).setup().get()

        // a code that isn't a sheet's (no "=") is passed over and the camera goes on scanning
        scan.onScanQRCodeSuccess("hello")
        assertFalse(scan.isFinishing)

        // the camera's frame: the QR code printed on the sheet
        val qr = Regex("src=\"([^\"]+-qr\\.png)\"").find(URL(sheet.paster).readText())!!.groupValues[1]
        val image = URL(qr).readBytes()
        // Passing the bitmap to the ZXingView decodes it as if it came from the camera, and the
        // scan screen then starts the marking screen.
        scan.findViewById<ZXingView>(R.id.zxingView).decodeQRCode(BitmapFactory.decodeByteArray(image, 0, image.size))
        val toMarking = nextStarted(scan)
        assertEquals(PrintCorrectActivity::class.java.name, toMarking.component?.className)
        assertEquals(sheet.pid, toMarking.getStringExtra("id"))
    }

    @Test
    fun aDeletedRecordLeavesTheListAndItsSheetIsRefused() {
        val records = Robolectric.buildActivity(PrintRecordActivity::class.java).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rv_print_record_list)
        waitFor { row(list, 0)?.findViewById<View>(R.id.tv_record_title) != null }
        // the row's swipe menu button 删除
        (row(list, 0) as ViewGroup).getChildAt(1).performClick()
        // One row remains but it has no record title, and the server's record list is empty.
        waitFor { list.adapter?.itemCount == 1 && row(list, 0)?.findViewById<View>(R.id.tv_record_title) == null }
        assertEquals(0, api.printRecord.blockingFirst().data.size)

        // Starts the marking screen for the deleted sheet's pid from the records screen, and it is
        // built from that started intent.
        PrintCorrectActivity.newInstance(records, sheet.pid)
        Robolectric.buildActivity(PrintCorrectActivity::class.java, nextStarted(records)).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "内容不存在或已删除" }
    }

    /**
     * Null while the row at that position is not laid out, which lets waitFor conditions poll it.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)?.itemView
}
