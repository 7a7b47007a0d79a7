/*
 * Scans a QR code from the activation record screen and expects it to be refused. The record
 * screen is reached from the me screen, and its toolbar starts ScanActivity for a result. A frame
 * built with ZXing is then handed straight to the scanner view's decoder in place of a camera
 * picture.
 */
package com.sytavik.funxue.module.me

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import org.robolectric.RuntimeEnvironment
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.module.me.activity.ActivationRecordActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Activation by QR code stays behind the licence check: the scanned code is refused, nothing is recorded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ActivationTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** A camera frame showing a QR code of [text]. */
    private fun qrFrame(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Pixels run row by row: index it is column it % 240 and row it / 240. Index 241, for
        // example, is the module at (1, 1), black wherever the matrix is set.
        val pixels = IntArray(240 * 240) { if (matrix[it % 240, it / 240]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun scannedPenCodeIsRefusedAndNothingIsActivated() {
        TestBackend.signUp()
        // Camera permission is granted before ScanActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_activation).performClick()
        val records = Robolectric.buildActivity(ActivationRecordActivity::class.java, nextStarted(me)).setup().get()
        // The empty hint appearing shows that the record list has loaded with no entries.
        waitFor(what = "the empty record list") { records.findViewById<View>(R.id.tv_empty_hint) != null }

        records.findViewById<View>(R.id.img_toolbar_activation).performClick()
        // The toolbar icon starts the scanner for a result, so that queue is the one read.
        val scan = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(records).nextStartedActivityForResult.intent)
                .setup().get()
        scan.findViewById<ZXingView>(R.id.zxingView).decodeQRCode(qrFrame("https://pen.example/activate?code=P2024A7"))
        waitFor(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "激活码无效，无法激活" }
        // The scanner stays open after the refusal.
        assertFalse(scan.isFinishing)
        // The server still reports the account as not active.
        assertEquals(0, RetrofitHelper.getApi().isActive().blockingFirst().data.isactive)
    }
}
