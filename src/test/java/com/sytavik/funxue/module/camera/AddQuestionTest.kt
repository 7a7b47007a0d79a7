package com.sytavik.funxue.module.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.camera.activity.BookModeActivity
import com.sytavik.funxue.module.camera.activity.PenModeActivity
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.camera.activity.SwitchCameraActivity
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.problem.Questions
import com.sytavik.funxue.module.problem.Screens
import com.sytavik.funxue.module.problem.text
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * Adding a wrong question by camera. The camera is a device (Robolectric's camera shadow stands in and gives no
 * frames), so the picture comes by the camera screen's gallery path: the picker's result is an image file the test writes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AddQuestionTest {
    /**
     * The backend and its setting must be ready before the application reads them, so they start
     * once for the whole class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @After
    fun closeScreens() = Screens.closeAll()

    private lateinit var picture: File

    /**
     * Each test registers a new phone number. The three permissions are granted up front so the
     * camera screen never stops to ask for them.
     */
    @Before
    fun signUpWithAPicture() {
        TestBackend.signUp()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        picture = File.createTempFile("page", ".png")
        // A blank 60x80 RGB image is enough here: the tests check that bytes travel intact, not
        // what the picture shows.
        ImageIO.write(BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture)
    }

    /** From the home's camera button to the camera screen, the tab [tab] chosen and the picture picked from the gallery. */
    private fun pickPicture(tab: Int): Intent {
        val main = Screens.open(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_camera).performClick()
        val camera = Screens.open(SwitchCameraActivity::class.java, nextStarted(main))
        val tabs = camera.findViewById<TabLayout>(R.id.tabLayout_switch_type)
        tabs.getTabAt(tab)!!.select()
        if (tab == 2) {
            // the pen tab asks whether a pen is active: activation refuses here, so the activation button shows
            waitFor { camera.findViewById<View>(R.id.img_activation_pen).visibility == View.VISIBLE }
        }
        camera.findViewById<View>(R.id.iv_camera_album).performClick()
        // The gallery start is recorded twice, once as a start for result and once as a plain
        // start. Taking the plain one off here lets nextStarted(camera) below return the screen
        // started after the picture, not the gallery.
        val gallery = shadowOf(camera).nextStartedActivityForResult
        shadowOf(camera).nextStartedActivity // the same start, in the list of plain starts
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // The picker answers with the temp file's file URI, delivered as RESULT_OK for the same
        // intent the camera screen started.
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The camera screen finishes once the picture arrives. The intent returned is the screen
        // it starts in its place.
        assertTrue(camera.isFinishing)
        return nextStarted(camera)
    }

    @Test
    fun bookTabPhotoIsSavedWithTheSubjectPointAndImportanceTheUserPicks() {
        // Tab 1 leads to the book screen.
        val bookIntent = pickPicture(1)
        assertEquals(BookModeActivity::class.java.name, bookIntent.component?.className)
        val book = Screens.open(BookModeActivity::class.java, bookIntent)
        book.findViewById<View>(R.id.img_done).performClick()
        // Tapping done on the book screen starts the save screen.
        val save = Screens.open(SaveProblemActivity::class.java, nextStarted(book))

        // the uploaded photo is shown; a tap shows it large
        val photo = save.findViewById<ImageView>(R.id.img_question)
        // The photo loads asynchronously, so the tap waits until a drawable is set.
        waitFor { photo.drawable != null }
        photo.performClick()
        val large = Screens.open(ShowImageActivity::class.java, nextStarted(save))
        // The large view must show the same drawable instance, not just an equal image.
        assertSame(photo.drawable, large.findViewById<ImageView>(R.id.img_show).drawable)

        // recognition leaves the text empty: the user picks the subject, types a knowledge point (suggested by the server) and rates it
        save.findViewById<RecyclerView>(R.id.recyclerview_subject).text("物理")!!.performClick()
        val point = save.findViewById<AutoCompleteTextView>(R.id.autoTv_knowledgePoint)
        point.setText("浮")
        // Typing the first character asks the server for suggestions. The test waits until the
        // adapter holds at least one, then expects the full point first.
        waitFor { point.adapter?.count ?: 0 > 0 }
        assertEquals("浮力", point.adapter.getItem(0))
        // The full point is set so the saved question carries it instead of the typed prefix.
        point.setText("浮力")
        save.findViewById<RatingBar>(R.id.ratingbar_important).rating = 4f
        save.findViewById<View>(R.id.tv_save).performClick()
        // Waiting for the screen to finish keeps the query below from running before the save.
        waitFor { save.isFinishing }

        // Reads the question back through the API by subject, point and importance "4", and
        // expects exactly one match.
        val saved = RetrofitHelper.getApi().getQuestionBankList(null, 1, "物理", "浮力", "", "4").blockingFirst().data.list
        assertEquals(1, saved.size)
        val detail = RetrofitHelper.getApi().getQuestionDetail(saved[0].id.toInt()).blockingFirst().data
        // The detail's image URL must serve a non-empty body, which shows the photo was stored.
        assertTrue(URL(detail.img_url).readBytes().isNotEmpty())
    }

    @Test
    fun penTabSendsThePhotoForRecognitionAndOpensTheSaveScreenWithIt() {
        // Tab 2 leads to the pen screen.
        val penIntent = pickPicture(2)
        assertEquals(PenModeActivity::class.java.name, penIntent.component?.className)
        val pen = Screens.open(PenModeActivity::class.java, penIntent)
        pen.findViewById<View>(R.id.img_done).performClick()
        val saveIntent = nextStarted(pen)
        assertEquals(SaveProblemActivity::class.java.name, saveIntent.component?.className)
        // The recognition result reaches the save screen as the serializable "results" extra.
        val result = (saveIntent.getSerializableExtra("results") as com.sytavik.funxue.module.camera.entity.IdentifyResultsBean).subject!![0]
        assertEquals(1, result.errorcode)
        // The bytes served at the returned URL must equal the file passed to the pen screen as
        // extra_image, so the photo reaches recognition unchanged.
        assertArrayEquals(File(penIntent.getStringExtra("extra_image")!!).readBytes(), URL(result.img_url).readBytes())
    }

    @Test
    fun beforeSavingTheScreenAsksForASubjectAndTextAndTypedTextFindsAnEarlierQuestion() {
        val api = RetrofitHelper.getApi()
        // Seeds an earlier question. Its title, without the HTML tags, is the text the user types
        // further down.
        Questions.add("化学", "化学方程式", title = "<p>配平下列化学方程式</p>")
        // the recognition result, as BookModePresenter gets it for the picture and hands it on
        val image = MultipartBody.Part.createFormData("image", picture.name, RequestBody.create(MediaType.parse("image/png"), picture))
        // Calls the recognition endpoint directly with the picture and a form part of "1". This
        // gives the result the save screen would otherwise get from the book screen.
        val recognised = api.upPageResult(image, RequestBody.create(MediaType.parse("multipart/form-data"), "1")).blockingFirst().data
        val save = Screens.open(SaveProblemActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SaveProblemActivity::class.java).putExtra("results", recognised))

        // no subject picked: refused on the device
        save.findViewById<View>(R.id.tv_save).performClick()
        // Saving with no subject picked only shows a toast and leaves the screen open.
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast())
        assertFalse(save.isFinishing)

        // the question's text, typed: empty is refused; the text of an earlier question brings its subject and point
        save.findViewById<View>(R.id.tv_identify_failure).performClick()
        // The typing box opens as a popup window, read back as the application's latest popup.
        val typing = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        typing.contentView.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        // An empty entry is refused with a toast, and the popup stays open.
        assertTrue(typing.isShowing)
        typing.contentView.findViewById<EditText>(R.id.edt_content).setText("配平下列化学方程式")
        typing.contentView.findViewById<View>(R.id.tv_confirm).performClick()
        val point = save.findViewById<AutoCompleteTextView>(R.id.autoTv_knowledgePoint)
        // Confirming text that matches the seeded question fills in that question's point once the
        // lookup returns. The subject comes with it, because the save that follows gets past the
        // no-subject check.
        waitFor { point.text.toString() == "化学方程式" }
        save.findViewById<View>(R.id.tv_save).performClick()
        waitFor { save.isFinishing }
        val saved = api.getQuestionBankList(null, 1, "化学", "化学方程式", "", "").blockingFirst().data.list
        // Both questions match the subject and point. The list must hold the recognised image URL
        // first, then the seeded question's empty URL.
        assertEquals(listOf(recognised.subject!![0].img_url, ""), saved.map { it.img_url })
    }

    @Test
    fun ignoringAnItemOfABatchShowsTheNextRecognisedOnePastOneThatFailed() {
        val image = MultipartBody.Part.createFormData("image", picture.name, RequestBody.create(MediaType.parse("image/png"), picture))
        val recognised = RetrofitHelper.getApi().upPageResult(image, RequestBody.create(MediaType.parse("multipart/form-data"), "1")).blockingFirst().data
        val photoUrl = recognised.subject!![0].img_url
        val gson = Gson()
        // Each item copies the real result through a Gson round trip, so the three are separate
        // objects. Each copy then gets its own code, point and image URL.
        fun item(errorcode: Int, point: String, imgUrl: String) =
            gson.fromJson(gson.toJson(recognised.subject!![0]), IdentifyResultsBean.ResultBean::class.java)
                .apply { this.errorcode = errorcode; kpoint_name = point; img_url = imgUrl }
        // Three items: recognised with no photo, failed (errorcode 0), and recognised with the
        // uploaded photo.
        recognised.subject = listOf(item(1, "浮力", ""), item(0, "", ""), item(1, "压强", photoUrl))
        val save = Screens.open(SaveProblemActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SaveProblemActivity::class.java).putExtra("results", recognised))
        val photo = save.findViewById<View>(R.id.img_question)
        // The first item's image URL is empty, so the photo view is hidden.
        assertEquals(View.GONE, photo.visibility)

        // Ignoring the first item skips past the failed second one to the third, and the screen
        // stays open.
        save.findViewById<View>(R.id.tv_ignore).performClick()
        assertFalse(save.isFinishing)
        assertEquals("压强", save.findViewById<AutoCompleteTextView>(R.id.autoTv_knowledgePoint).text.toString())
        // The third item has a photo URL, so the photo view shows again.
        assertEquals(View.VISIBLE, photo.visibility)
    }
}
