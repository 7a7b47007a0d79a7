/*
 * Drives real print jobs through TaskControl and HandleMessageTask against a FakePrinter, which
 * records the frames and raster bytes it receives. setUp switches the printer on and starts the
 * task loop. tearDown switches it off, disconnects BluetoothUtil, and stops both the loop and
 * TaskControl, so the next test starts without a connection. Each test submits tasks with
 * callbacks, then blocks in await, which pumps the main looper until a callback has stored its
 * result. connect and print wrap that pattern, and item and u16 parse the little-endian frame
 * fields.
 */
package cn.quavero.gtx.task

import android.app.ActivityManager
import android.bluetooth.BluetoothDevice
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import cn.quavero.gtx.GTX
import cn.quavero.gtx.GTXScripElement
import cn.quavero.gtx.data.ScripContent
import cn.quavero.gtx.util.BluetoothUtil
import cn.quavero.gtx.util.CharsetUtil
import cn.quavero.gtx.util.PrintSender
import cn.quavero.printer.FakePrinter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Bluetooth print job from behind the licence gate: the SDK's task loop, tasks, BlePrinter and BluetoothUtil
 * against the fake printer.
 */
@RunWith(RobolectricTestRunner::class)
class PrintJobTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One shared TaskControl instance; its PRINT slot reads -1 when no print task is held.
     */
    private val tasks = TaskControl.getTaskControl()
    private val loop = HandleMessageTask()
    private lateinit var printer: FakePrinter

    @Before
    fun setUp() {
        // BitmapFilter builds a GPUImage, which wants a device that reports OpenGL ES 2
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        printer = FakePrinter.switchOn(context, "QUAVERO GT1", "0C:A1:B2:C3:D4:E5")
        loop.init(context)
    }

    @After
    fun tearDown() {
        printer.switchOff()
        BluetoothUtil.getInstance().disconnect()
        loop.onDestroy()
        tasks.stopHandle()
    }

    @Test
    fun aDitheredBitmapPrintsOnTheFakePrinter() {
        var found: BluetoothDevice? = null
        // Keeps the device that the search reports with type 2 and whose name contains the fake
        // printer's name; await returns once that device is set.
        tasks.inputFindTask { type, device, _ -> if (type == 2 && device.name.contains("QUAVERO")) found = device }
        connect(await { found })

        // 384 x 50: rows 0-24 in black and white 8-dot squares, rows 25-49 mid grey
        val bitmap = Bitmap.createBitmap(384, 50, Bitmap.Config.ARGB_8888)
        for (y in 0 until 50) for (x in 0 until 384) {
            // Each row holds 48 blocks of 8 pixels, and the black blocks shift by one block per
            // row: row 0 has blocks 0, 2, 4 black, and row 1 has blocks 1, 3, 5 black.
            bitmap.setPixel(x, y, if (y >= 25) 0xFF808080.toInt() else if ((x / 8 + y) % 2 == 0) Color.BLACK else Color.WHITE)
        }
        var dithered: Pair<String?, Int>? = null
        DoImageToDitherAsyncTask(context, bitmap, null, 384, true).apply {
            setOnTaskReturnListener { data, _, code -> dithered = data to code }
        }.execute()
        val (imageData, ditherCode) = await { dithered }
        assertEquals(1, ditherCode)

        assertEquals(1, print(listOf(image(imageData!!))))
        val paper = printer.printed
        // One bit per dot: 384 / 8 = 48 bytes per row, times 50 rows, gives 2400 bytes.
        assertEquals(48 * 50, paper.size)
        for (y in 0 until 25) for (k in 0 until 48) {
            // Byte k of row y covers block k, so a black block prints as 0xFF and a white block
            // prints as 0.
            assertEquals(if ((k + y) % 2 == 0) 0xFF.toByte() else 0, paper[y * 48 + k])
        }
        val blackDots = paper.copyOfRange(25 * 48, 50 * 48).sumOf { Integer.bitCount(it.toInt() and 0xff) }
        // The 25 grey rows hold 9600 dots, and about half must come out black within 0.05, which
        // means 4800 plus or minus 480.
        assertEquals(0.5, blackDots / (25.0 * 384), 0.05)
    }

    @Test
    fun framesCarryAChecksumAndArePacketsOneToTotalAcrossTheJob() {
        connect(printer.device)
        val first = ByteArray(2500) { it.toByte() }
        val second = ByteArray(100) { 0xAA.toByte() }
        assertEquals(1, print(listOf(image(first), image(second))))

        val frames = printer.frames
        // The 2500 and 100 payload bytes produce 4 frames in all, numbered across both images
        // rather than per image.
        assertEquals(4, frames.size)
        frames.forEachIndexed { i, frame ->
            assertEquals(0, frame.sum() and 0xff)
            // Bytes 1 and 2 hold a length that is 5 less than the frame size.
            assertEquals(frame.size, u16(frame, 1) + 5)
            assertEquals(4, u16(item(frame, 0x0B), 0))
            assertEquals(i + 1, u16(item(frame, 0x0C), 0))
        }
        // The payloads, joined in order, are exactly the two rasters.
        assertArrayEquals(first + second, printer.printed)
    }

    @Test
    fun thePrintersErrorReplyEndsTheJobWithFailure() {
        connect(printer.device)
        // With the paper out, the fake printer answers with an error and the job reports -1004.
        printer.setPaperOut(true)
        assertEquals(-1004, print(listOf(image(ByteArray(3000)))))
    }

    @Test
    fun anEmptyJobOrADisconnectedPrinterFailsAndFreesThePrintSlot() {
        // With nothing to print, the job fails and still gives the PRINT slot back as -1.
        assertEquals(-1004, print(emptyList()))
        assertEquals(-1, tasks.taskQueue[TaskControl.PRINT])

        connect(printer.device)
        printer.switchOff()
        // takeIf turns false into null, so await keeps polling until the SDK no longer reports a
        // connected device.
        await { (GTX.getConnectDevice() == null).takeIf { it } }
        assertEquals(-1004, print(listOf(image(ByteArray(100)))))
    }

    @Test
    fun anElementAsLongAsAPacketFillsOnePacketOfTheCubinoteJob() {
        // a Cubinote job's elements go into packets of up to 5 KB; one of exactly 5 KB fills a packet of its own
        val sender = PrintSender.getInstance()
        sender.content = ScripContent().apply { textList = listOf(image("A".repeat(5 * 1024)), image("B")) }
        val packets = sender.splitByElement()
        // Two packets result: the 5120-character element on its own, then the single B.
        assertEquals(listOf(5 * 1024, 1), packets.map { it.content.textList.single().basetext.length })
    }

    private fun connect(device: BluetoothDevice) {
        var code: Int? = null
        tasks.inputConnectTask(device) { code = it }
        assertEquals(1, await { code })
    }

    private fun print(elements: List<GTXScripElement>): Int {
        var code: Int? = null
        tasks.inputPrintTask(elements) { code = it }
        return await { code }
    }

    /**
     * Raster bytes become element text through CharsetUtil.convert; every element in these tests
     * uses printType 5.
     */
    private fun image(raster: ByteArray) = image(CharsetUtil.convert(raster))

    private fun image(imageData: String) = GTXScripElement().apply { printType = 5; basetext = imageData }

    /** Runs the main looper until value() gives a result; the SDK's print timeout (60 s) is far longer */
    private fun <T : Any> await(value: () -> T?): T {
        // Polls every 20 ms for up to 15 s; idling the main looper runs the posted messages, so
        // callbacks delivered there can fire.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no result within 15 s")
    }

    private fun item(frame: ByteArray, tag: Int): ByteArray {
        // Items start at byte 4, and each one is a tag byte, a two-byte little-endian length and
        // that many value bytes. For example, tag 0x0B with length 2 at byte 4 yields bytes 7 and
        // 8, and the next item starts at byte 9. The scan stops before the final byte.
        var i = 4
        while (i < frame.size - 1) {
            val length = u16(frame, i + 1)
            if (frame[i].toInt() == tag) return frame.copyOfRange(i + 3, i + 3 + length)
            i += 3 + length
        }
        throw AssertionError("no item $tag")
    }

    /**
     * Little-endian: the bytes 0x34 and 0x12 read as 0x1234.
     */
    private fun u16(bytes: ByteArray, at: Int) = (bytes[at].toInt() and 0xff) or ((bytes[at + 1].toInt() and 0xff) shl 8)
}
