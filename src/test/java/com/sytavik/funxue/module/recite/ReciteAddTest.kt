/*
 * Adds a recite item end to end. The recite tab's add opens the camera, the test returns a photo
 * path, the crop screen keeps the whole picture, and the mask screen shows it under the masks
 * drawn. The save screen needs a subject. The saved masks are checked on the server as fractions
 * of the photo's shown size. The first two tests share maskScreen, which also sets main. The third
 * test feeds the camera screen a gallery picture that cannot be read.
 */
package com.sytavik.funxue.module.recite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.recite.activity.ReciteAddActivity
import com.sytavik.funxue.module.recite.activity.ReciteSaveActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.RectView
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.FileNotFoundException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A recite item from the recite tab's add: photo, masks drawn on it, subject and importance, saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ReciteAddTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Set only by maskScreen; the gallery test never reads it.
     */
    private lateinit var main: MainActivity

    /** From the recite tab's add to the mask screen with the photo (the camera is a device: the test hands over its photo). */
    private fun maskScreen(): ReciteAddActivity {
        TestBackend.signUp()
        grantPermissions()
        main = openReciteTab()
        main.findViewById<View>(R.id.rl_add).performClick()
        val add = Robolectric.buildActivity(ReciteAddActivity::class.java, nextStarted(main)).setup().get()
        // The add screen starts the camera for a result by itself, with no tap.
        val camera = shadowOf(add).nextStartedActivityForResult
        assertEquals(CustomCameraActivity::class.java.name, camera.intent.component?.className)
        // The photo's path goes back as the camera's result under EXTRA_RESULT.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra(CustomCameraActivity.EXTRA_RESULT, photo(400, 300).path))
        val cropRequest = shadowOf(add).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        // findViewsWithText collects views whose text contains the string; single() fails unless
        // exactly one does.
        val whole = ArrayList<View>().also { crop.window.decorView.findViewsWithText(it, "整张", View.FIND_VIEWS_WITH_TEXT) }
        (whole.single() as Button).performClick()
        // The crop screen's own result code and data are passed back, so the add screen sees what
        // the crop returned.
        shadowOf(add).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        val bottom = add.findViewById<BottomImageView>(R.id.bottomView)
        // The view must be laid out, because the stored masks are compared below as fractions of
        // its width and height, and a zero size would break that.
        waitFor(what = "the photo under the masks") { bottom.drawable != null && bottom.height > 0 }
        return add
    }

    @Test
    fun addsARecite() {
        val add = maskScreen()
        val bottom = add.findViewById<BottomImageView>(R.id.bottomView)
        add.findViewById<View>(R.id.img_add_recite).performClick()
        // The new mask is the container's child at index 1.
        val mask = add.findViewById<FrameLayout>(R.id.fLayout_container).getChildAt(1) as RectView
        add.findViewById<View>(R.id.img_done).performClick()

        val save = Robolectric.buildActivity(ReciteSaveActivity::class.java, nextStarted(add)).setup().get()
        val subjects = save.findViewById<RecyclerView>(R.id.recyclerview_subject)
        subjects.row(2).findViewById<View>(R.id.tv_item).performClick() // 英语
        save.findViewById<RatingBar>(R.id.ratingbar_important).rating = 4f
        // Save is tapped only once the save screen's container has its 2 children.
        waitFor(what = "the masks on the save screen") { save.findViewById<FrameLayout>(R.id.fl_container).childCount == 2 }
        save.findViewById<View>(R.id.tv_save).performClick()
        waitFor(what = "the recite saved") { save.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        val recite = reciteList().single()
        assertEquals("英语", recite.subject_name)
        assertEquals("4", recite.importance_degree)
        val stored = masks(recite.coordinate).single()
        val r = mask.mRegion
        // r[0] and r[2] are taken as opposite corners. For example, in a view 400 wide, a mask
        // from x 100 to x 300 is stored as x 0.25 and width 0.5. Each value may be off by up to
        // 0.01.
        assertEquals(r[0].x.toFloat() / bottom.width, stored.x, 0.01f)
        assertEquals(r[0].y.toFloat() / bottom.height, stored.y, 0.01f)
        assertEquals((r[2].x - r[0].x).toFloat() / bottom.width, stored.width, 0.01f)
        assertEquals((r[2].y - r[0].y).toFloat() / bottom.height, stored.height, 0.01f)
        // The save also closes the mask screen behind it.
        assertTrue(add.isFinishing)
        // The tab's subject list picks up the new subject without being reopened.
        waitFor(what = "the new subject on the recite tab") { main.findViewById<RecyclerView>(R.id.rv_recites).items<String>() == listOf("英语") }
    }

    @Test
    fun saveAsksForASubjectFirst() {
        val add = maskScreen()
        add.findViewById<View>(R.id.img_done).performClick()
        val save = Robolectric.buildActivity(ReciteSaveActivity::class.java, nextStarted(add)).setup().get()
        save.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast())
        assertFalse(save.isFinishing)
        // Nothing reaches the server while the subject is missing.
        assertEquals(emptyList<Any>(), reciteList())
    }

    @Test
    fun aGalleryPictureWithoutAPathLeavesTheCameraReady() {
        // No sign-up: the camera screen is built on its own, without an intent.
        grantPermissions()
        val camera = Robolectric.buildActivity(CustomCameraActivity::class.java).setup().get()
        camera.findViewById<View>(R.id.iv_camera_album).performClick()
        val gallery = shadowOf(camera).nextStartedActivityForResult
        // The gallery's file is gone: its provider can't read it
        val picture = Uri.parse("content://gallery/1")
        shadowOf(camera.contentResolver).registerInputStream(picture, object : InputStream() {
            override fun read(): Int = throw FileNotFoundException()
        })
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The screen stays open after the failed read.
        assertFalse(camera.isFinishing)
        // getLatestDialog gives null if no dialog was ever shown, so this passes only if a dialog
        // appeared during the pick and was closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
