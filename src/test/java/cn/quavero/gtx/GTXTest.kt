/*
 * Runs the same four GTX task calls twice, once before GTX.init and once after it, and collects
 * the code each callback reports into one list so that the order of the results can be checked.
 */
package cn.quavero.gtx

import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import cn.quavero.gtx.task.TaskControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The licence gate: GTX's task calls answer -1002 before init and -1001 with the app's key (the licence service
 * refuses it), and queue nothing.
 */
@RunWith(RobolectricTestRunner::class)
class GTXTest {

    @Test
    fun callsAnswerUninitialisedBeforeInitThenUnauthorisedWithTheAppsKey() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:A1:B2:C3:D4:E5")
        val codes = mutableListOf<Int>()
        // Each callback appends the code it receives: the type for the search, and the third
        // argument for the dither.
        fun callAll() {
            GTX.searchBluetoothDevices({ type, _, _ -> codes += type }, null)
            GTX.connectBluetoothDevice({ codes += it }, device, null)
            GTX.doImageToDither({ _, _, code -> codes += code }, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null, 384, true)
            GTX.printImage({ codes += it }, "AAAA", null)
        }

        callAll()
        GTX.init(RuntimeEnvironment.getApplication(), "YOUR_GTX_APP_KEY")
        callAll()
        // A -1 in every slot means that neither round queued a task.
        assertTrue(TaskControl.getTaskControl().taskQueue.all { it == -1 })
        GTX.exitApp()

        // Order matters here: the four codes from before init must come before the four from after
        // it.
        assertEquals(List(4) { -1002 } + List(4) { -1001 }, codes)
    }
}
