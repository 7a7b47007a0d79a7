/*
 * Drives the notebook screens under Robolectric against a test backend. Each test signs up, builds
 * its data through the UI or straight through the API helpers, and then checks what the server
 * kept. Screens are chained by hand: nextStarted reads the intent a click started, open builds
 * that activity, and returnResult hands its result back once it finishes. Each step must therefore
 * follow the one that produced its intent. pagePhoto supplies a synthetic page whose exact gray
 * values the OpenCV and upload checks rely on.
 */
package com.sytavik.funxue.module.notes

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.forgetFileProviderRoots
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.camera.activity.SwitchCameraActivity
import com.sytavik.funxue.module.notes.activity.AddNoteActivity
import com.sytavik.funxue.module.notes.activity.BoardCropActivity
import com.sytavik.funxue.module.notes.activity.NotePageListActivity
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.utils.OpenCVUtil
import com.sytavik.funxue.widget.GalleryLayoutManager
import com.sytavik.funxue.widget.SketchView
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.opencv.android.OpenCVLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Notebooks, pages added by photo, and a page's text, doodle, share, delete and links. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Before
    fun freshFileProvider() = forgetFileProviderRoots()

    /**
     * This is a getter rather than a stored value, so every use asks RetrofitHelper again instead
     * of keeping the instance from construction.
     */
    private val api get() = RetrofitHelper.getApi()
    /**
     * All text and file parts of the multipart calls below are created with this one media type.
     */
    private val form = MediaType.parse("multipart/form-data")

    @Test
    fun notebookAddedWithAGalleryCoverListedOpenedAndDeletedWithItsPagesAndLinks() {
        TestBackend.signUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_note).performClick()
        val notes = main.findViewById<RecyclerView>(R.id.rv_notes)
        // header (search) + footer (add)
        tap(item(notes, 1))
        // The add-notebook screen that the footer row started.
        val add = open<Activity>(nextStarted(main))
        add.findViewById<View>(R.id.tv_subject).performClick()
        // The subject filter opens as a popup window, so its list is reached through the
        // application's latest popup rather than through the activity. Its first row is the
        // subject that the later check expects to be 数学.
        val subjects = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        item(subjects.findViewById(R.id.rv_filter), 0).performClick()
        add.findViewById<EditText>(R.id.edit_note_name).setText("错题笔记")
        add.findViewById<EditText>(R.id.edit_note_desc).setText("第一单元")
        // the cover: a picture from the gallery, through the cropper
        val covers = add.findViewById<RecyclerView>(R.id.rv_note_cover)
        // The adapter holds ten covers. Position 10 lies past them and is the row that opens the
        // gallery, as the ACTION_GET_CONTENT check below shows.
        assertEquals(10, (covers.adapter as BaseQuickAdapter<*, *>).data.size)
        // Scrolls first so that position 10 gets a view holder, which item then waits for.
        covers.scrollToPosition(10)
        tap(item(covers, 10))
        val gallery = nextStarted(add)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // Answers the gallery request with the synthetic page photo as a file URI, and the cover
        // screen then starts the cropper.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pagePhoto())))
        val cropper = open<Activity>(nextStarted(add))
        // Clicks the cropper's button labelled 整张. clickText needs exactly one view with that
        // text, and it must be a Button.
        clickText(cropper.window.decorView, "整张")
        returnResult(add, cropper)
        waitFor(what = "the cropped cover selected") { (covers.layoutManager as GalleryLayoutManager).curSelectedPosition == 10 }
        add.findViewById<View>(R.id.btn_add_note).performClick()
        // Three rows once the notebook is in: the search header, the new notebook and the add
        // footer.
        waitFor(what = "the notebook listed") { notes.adapter!!.itemCount == 3 }
        assertTrue(add.isFinishing)
        val book = api.noteList.blockingFirst().data.list!!.single()
        assertEquals("数学", book.subject)
        // The cover URL doubles as the failure message, and its path must show an uploaded file.
        assertTrue(book.image, book.image!!.contains("/files/up-"))

        // Row 1 is now the notebook itself, no longer the add footer.
        item(notes, 1).performClick()
        val opened = nextStarted(main)
        assertEquals(NotePageListActivity::class.java.name, opened.component?.className)
        assertEquals(book.id, opened.getStringExtra("note_id"))

        // a page with links; deleting the notebook takes them too
        val page = addPage(book.id!!)
        val question = addQuestion()
        val recite = addRecite()
        // A statue of 1 is what every helper below treats as success.
        assertEquals(1, api.addNoteLink(page, "wrongtopic", question).blockingFirst().statue)
        assertEquals(1, api.addNoteLink(page, "recite", recite).blockingFirst().statue)
        // The long click asks for confirmation in an AlertDialog, and its positive button deletes.
        item(notes, 1).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(what = "the notebook gone") { notes.adapter!!.itemCount == 2 }
        assertEquals(0, api.noteList.blockingFirst().data.list!!.size)
        // A statue of 0 for the page list and the page detail, together with empty note lists on
        // the question and the recite, shows that the deletion reached the pages and links, not
        // only the notebook.
        assertEquals(0, api.getNotePageList(book.id).blockingFirst().statue)
        assertEquals(0, api.getPageDetail(page).blockingFirst().statue)
        assertEquals(0, api.getQuestionLink(question).blockingFirst().data.note.size)
        assertEquals(0, api.getReciteLink(recite).blockingFirst().data.note.size)
    }

    @Test
    fun pagePhotographedCroppedEnhancedAndUploaded() {
        TestBackend.signUp()
        val book = addNotebook()
        // Granted up front so the camera screen opens without stopping for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val list = open<Activity>(Intent(RuntimeEnvironment.getApplication(), NotePageListActivity::class.java)
                .putExtra("note_id", book).putExtra("note_title", "笔记·数学"))
        list.findViewById<View>(R.id.img_add_page).performClick()
        // the camera: the picture comes from the album button (a file the run supplies)
        val camera = open<Activity>(nextStarted(list))
        camera.findViewById<View>(R.id.iv_camera_album).performClick()
        // The album button starts a picker, which is answered with the synthetic photo;
        // returnResult then waits for the camera to finish before passing its result to the list.
        shadowOf(camera).receiveResult(nextStarted(camera), Activity.RESULT_OK, Intent().setData(Uri.fromFile(pagePhoto())))
        returnResult(list, camera)
        // The page goes through two more screens in order, a cropper and then a filter. Each must
        // finish before the next intent is read from the list.
        val crop = open<Activity>(nextStarted(list))
        crop.findViewById<View>(R.id.img_complete).performClick()
        returnResult(list, crop)
        val filter = open<Activity>(nextStarted(list))
        filter.findViewById<View>(R.id.ll_filter_black_white).performClick()
        filter.findViewById<View>(R.id.tv_complete).performClick()
        returnResult(list, filter)
        val pages = list.findViewById<RecyclerView>(R.id.rv_page_list)
        waitFor(what = "the page listed") { (pages.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        // the enhanced page: the unevenly lit paper is white, the writing black
        val uploaded = ImageIO.read(URL(api.getNotePageList(book).blockingFirst().data.single().image))
        // In the photo, (5, 5) is paper of gray 115 and (5, 15) is writing of gray 35. After the
        // black-and-white filter they must read near white and near black.
        assertTrue(gray(uploaded, 5, 5) > 200)
        assertTrue(gray(uploaded, 5, 15) < 60)
        // share the selected pages
        list.findViewById<View>(R.id.img_toolbar_share).performClick()
        list.findViewById<View>(R.id.tv_select_all).performClick()
        list.findViewById<View>(R.id.btn_share).performClick()
        // The share button starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        val share = nextStarted(list).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(1, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        list.findViewById<View>(R.id.tv_cancel).performClick()
        // After selection mode is cancelled, a plain click on a page opens PageActivity.
        item(pages, 0).performClick()
        assertEquals(PageActivity::class.java.name, nextStarted(list).component?.className)
    }

    @Test
    fun noteTabOfTheCameraPicksANotebookAndCropsThePicture() {
        TestBackend.signUp()
        val book = addNotebook()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val camera = open<Activity>(Intent(RuntimeEnvironment.getApplication(), SwitchCameraActivity::class.java))
        val tabs = camera.findViewById<TabLayout>(R.id.tabLayout_switch_type)
        // Tab index 3 is selected; what the test checks is that the notebook picker opens after
        // the photo.
        tabs.selectTab(tabs.getTabAt(3))
        camera.findViewById<View>(R.id.iv_camera_album).performClick()
        shadowOf(camera).receiveResult(nextStarted(camera), Activity.RESULT_OK, Intent().setData(Uri.fromFile(pagePhoto())))
        val select = open<Activity>(nextStarted(camera))
        val notes = select.findViewById<RecyclerView>(R.id.rv_notes)
        waitFor(what = "the notebooks listed") { (notes.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        item(notes, 0).performClick()
        // Choosing the notebook opens its page list, and that screen at once starts the board
        // cropper with a path to an existing image file.
        val list = open<Activity>(nextStarted(select))
        assertEquals(book, list.intent.getStringExtra("note_id"))
        val crop = nextStarted(list)
        assertEquals(BoardCropActivity::class.java.name, crop.component?.className)
        assertTrue(File(crop.getStringExtra("extra_image")!!).isFile)
    }

    @Test
    fun pageTextDoodleShareLinksAndDelete() {
        TestBackend.signUp()
        val book = addNotebook()
        val pageId = addPage(book)
        val question = addQuestion()
        val recite = addRecite()
        // Kept to show later that saving the doodle leaves the page's image unchanged.
        val original = api.getPageDetail(pageId).blockingFirst().data.image
        val page = open<Activity>(Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java).putExtra("page_id", pageId))

        // the text: none recognised here; typed, saved, found by search
        page.findViewById<View>(R.id.tv_ocr).performClick()
        // The text editor appears as a popup window, not as an activity.
        val text = waitForPopup()
        text.findViewById<EditText>(R.id.ed_ocr_content).setText("勾股定理")
        text.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor(what = "the text saved") { api.getPageDetail(pageId).blockingFirst().data.content == "勾股定理" }
        // A search for part of the saved text finds exactly this page.
        assertEquals(pageId, api.searchNote("勾股").blockingFirst().data.single().id)

        // the doodle: a red pen stroke, an eraser stroke and a text, saved as the merged image and the doodle layer
        // (no pixels here: Robolectric's legacy graphics keep no drawing)
        lateinit var doodleIntent: Intent
        // The edit button starts the doodle screen only once the page's image has loaded. The
        // click is therefore retried inside waitFor until a started intent can be peeked, and that
        // intent is kept.
        waitFor(what = "the page's image loaded") {
            page.findViewById<View>(R.id.tv_edit).performClick()
            shadowOf(page).peekNextStartedActivity()?.also { doodleIntent = it } != null
        }
        // Peeking leaves the intent in Robolectric's started queue, so it is removed here, where
        // later nextStarted calls would otherwise meet it first.
        shadowOf(page).nextStartedActivity
        val doodle = open<Activity>(doodleIntent)
        doodle.findViewById<View>(R.id.img_doodle_color).performClick()
        val colors = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The color dialog's swatches sit in a GridLayout found by searching its views, and child
        // 3 is the one the stroke check below expects to be Color.RED.
        findGrid(colors.window!!.decorView).getChildAt(3).performClick()
        colors.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val sketch = doodle.findViewById<View>(R.id.sketchView)
        stroke(sketch, 10f, 10f, 60f, 60f)
        doodle.findViewById<View>(R.id.img_doodle_eraser).performClick()
        // The eraser stroke crosses the pen stroke, so both are recorded, in the order drawn.
        stroke(sketch, 10f, 60f, 60f, 10f)
        doodle.findViewById<View>(R.id.img_doodle_text).performClick()
        val input = waitForPopup()
        input.findViewById<EditText>(R.id.edit_content).setText("重点")
        input.findViewById<View>(R.id.tv_confirm).performClick()
        val sketchData = (sketch as SketchView).sketchData
        assertEquals(listOf(SketchView.STROKE_TYPE_DRAW, SketchView.STROKE_TYPE_ERASER), sketchData.strokeRecordList.map { it.type })
        assertEquals(Color.RED, sketchData.strokeRecordList[0].paint.color)
        // The typed text is kept as a photo record, not as a third stroke.
        assertEquals(1, sketchData.photoRecordList.size)
        doodle.findViewById<View>(R.id.tv_doodle_save).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).resultCode)
        returnResult(page, doodle, doodleIntent)
        // none_image being set is what signals that the doodle reached the server.
        waitFor(what = "the doodle saved") { api.getPageDetail(pageId).blockingFirst().data.none_image != null }
        val edited = api.getPageDetail(pageId).blockingFirst().data
        // The page's original image stays, and the merged result goes to image_data, which must
        // differ from it.
        assertEquals(original, edited.image)
        assertNotNull(edited.image_data)
        assertNotEquals(original, edited.image_data)

        // share: the merged image
        waitFor(what = "the share image ready") {
            // The share is retried until the chooser carries a stream URI, since the merged image
            // may not be ready on the first click.
            page.findViewById<View>(R.id.tv_share).performClick()
            val chooser = shadowOf(page).nextStartedActivity
            chooser?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null
        }

        // links: a question and a recite picked from the tabs, then removed
        val questions = linkList(page, 1)
        waitFor(what = "the question tab loaded") { questions.adapter!!.itemCount == 2 }
        tap(item(questions, 1))
        // The question picker's row is chosen through ll_item, the recite picker's through
        // img_recite. Each choice is handed back to the page.
        pick(page, R.id.rv_problem, R.id.ll_item)
        val recites = linkList(page, 2)
        tap(item(recites, 1))
        pick(page, R.id.rv_problem, R.id.img_recite)
        waitFor(what = "both links listed") { questions.adapter!!.itemCount == 3 && recites.adapter!!.itemCount == 3 }
        assertEquals(pageId, api.getQuestionLink(question).blockingFirst().data.note.single().id)
        // After adding, each list's link sits at row 1. A long click reveals its delete button,
        // which is waited for because it shows asynchronously.
        for (links in listOf(questions, recites)) {
            item(links, 1).performLongClick()
            waitFor(what = "the delete button") { item(links, 1).findViewById<View>(R.id.btn_delete).visibility == View.VISIBLE }
            item(links, 1).findViewById<View>(R.id.btn_delete).performClick()
        }
        waitFor(what = "both links removed") { questions.adapter!!.itemCount == 2 && recites.adapter!!.itemCount == 2 }
        assertEquals(0, api.getReciteLink(recite).blockingFirst().data.note.size)

        // delete the page
        page.findViewById<View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the delete closes the page screen, and the notebook's page list on the server
        // is empty.
        waitFor(what = "the page closed") { page.isFinishing }
        assertEquals(0, api.getNotePageList(book).blockingFirst().data.size)
    }

    @Test
    fun openCvFiltersEnhanceAndInvertAKnownImage() {
        // Loads OpenCV's native library for the JVM run; the filters below fail without it.
        assertTrue(OpenCVLoader.initDebug())
        val photo = BitmapFactory.decodeFile(pagePhoto().path)
        // 黑白: the unevenly lit paper turns white, the writing black
        val enhanced = OpenCVUtil.getInstance().enhanceDocument(photo)
        // x=5 gives paper 115 and writing 35, and x=85 gives paper 195 and writing 115. Writing at
        // x=85 is as light as paper at x=5, yet one becomes black and the other white, so no
        // single global gray threshold would pass these four checks.
        assertEquals(255, gray(enhanced, 5, 5))
        assertEquals(255, gray(enhanced, 85, 5))
        assertEquals(0, gray(enhanced, 5, 15))
        assertEquals(0, gray(enhanced, 85, 15))
        // 白板: inverted; flat paper and writing keep 255 - their gray, the writing's edge is sharpened
        val inverted = OpenCVUtil.getInstance().bitwise_not(photo)
        assertEquals("the page stays opaque", 255, Color.alpha(inverted.getPixel(5, 5)))
        // Flat areas invert exactly: 255-115=140 and 255-35=220. Row 14 is the first writing row,
        // and the edge pushes it to 255 and the paper row above it below 100.
        assertEquals(255 - 115, gray(inverted, 5, 5))
        assertEquals(255 - 35, gray(inverted, 5, 15))
        assertEquals(255, gray(inverted, 5, 14))
        assertTrue(gray(inverted, 5, 13) < 100)
        // The source still reads 115, so bitwise_not left its input bitmap as it was.
        assertEquals(115, gray(photo, 5, 5))
    }

    @Test
    fun refusalsShowTheirInfo() {
        TestBackend.signUp()
        // a notebook needs a subject: the screen says so and sends nothing
        val add = open<Activity>(Intent(RuntimeEnvironment.getApplication(), AddNoteActivity::class.java))
        add.findViewById<EditText>(R.id.edit_note_name).setText("笔记")
        add.findViewById<View>(R.id.btn_add_note).performClick()
        // The toast is the only feedback; the screen does not finish.
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast())
        // a page deleted meanwhile: the server's refusal is shown
        val page = addPage(addNotebook())
        // The page is deleted through the API before the screen opens, so the screen's own detail
        // request is the one refused.
        api.deletePage(page).blockingFirst()
        open<Activity>(Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java).putExtra("page_id", page))
        waitFor(what = "the refusal shown") { ShadowToast.getTextOfLatestToast() == "内容不存在或已删除" }
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** A photo of a page: paper lit unevenly (gray 110 at the left to 199 at the right), lines of dark writing. */
    private fun pagePhoto(): File {
        // A 90×120 RGB image whose gray is 110 + x across each row. Rows whose index mod 30 is 14,
        // 15 or 16 are 80 darker, giving four lines of writing. For example, (5, 5) is 115, (5,
        // 15) is 35 and (89, 0) is 199.
        val image = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 120) for (x in 0 until 90) {
            val v = 110 + x - if (y % 30 in 14..16) 80 else 0
            // Multiplying by 0x010101 puts the same value into red, green and blue.
            image.setRGB(x, y, v * 0x010101)
        }
        // Every call writes a new temp PNG, so each upload gets its own file.
        return File.createTempFile("page", ".png").also { ImageIO.write(image, "png", it) }
    }

    /**
     * Averages the three channels with integer division, so a pure gray pixel returns its own
     * value.
     */
    private fun gray(bitmap: Bitmap, x: Int, y: Int): Int {
        val c = bitmap.getPixel(x, y)
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3
    }

    private fun gray(image: BufferedImage, x: Int, y: Int): Int {
        val rgb = image.getRGB(x, y)
        // Unpacks red, green and blue from the packed int by shifting and masking, ignores alpha,
        // and averages them like the Bitmap version.
        return ((rgb shr 16 and 0xff) + (rgb shr 8 and 0xff) + (rgb and 0xff)) / 3
    }

    private fun addNotebook(): String {
        // No cover part is sent; the empty third part and the null image are the whole request
        // besides subject and name.
        val r = api.addNote(RequestBody.create(form, "数学"), RequestBody.create(form, "笔记"),
                RequestBody.create(form, ""), null).blockingFirst()
        // The server's info text is the failure message if statue is not 1.
        assertEquals(r.info, 1, r.statue)
        // Takes the first notebook listed, which is the new one as long as the freshly signed-up
        // user has no other.
        return api.noteList.blockingFirst().data.list!!.first().id!!
    }

    private fun addPage(book: String): String {
        val file = pagePhoto()
        val r = api.addNotePage(RequestBody.create(form, book),
                MultipartBody.Part.createFormData("image", file.name, RequestBody.create(form, file))).blockingFirst()
        assertEquals(r.info, 1, r.statue)
        // The new page is taken as the last one in the notebook's list.
        return api.getNotePageList(book).blockingFirst().data.last().id!!
    }

    private fun addQuestion(): String {
        // Succeeds only with statue 1, then returns the first entry on page 1 of the question bank
        // as the new question.
        assertEquals(1, api.saveQuestion("null", "null", "null", "<p>直角三角形</p>", "null", "数学", "勾股定理", "3.0").blockingFirst().statue)
        return api.getQuestionBankList(null, 1, null, null, null, null).blockingFirst().data.list!!.first().id
    }

    private fun addRecite(): String {
        val file = pagePhoto()
        assertEquals(1, api.saveRecite(MultipartBody.Part.createFormData("image", file.name, RequestBody.create(form, file)),
                RequestBody.create(form, "数学"), RequestBody.create(form, "[]"), RequestBody.create(form, "3")).blockingFirst().statue)
        // Like addQuestion, the new recite is assumed to be the first entry of page 1.
        return api.getReciteList(null, 1, null, null).blockingFirst().data.list!!.first().id
    }

    /**
     * open builds and sets up whatever class the intent's component names, so any started intent
     * can be run directly. The type argument is an unchecked cast chosen by the caller.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Hands the result [done] finished with to [caller], which started it with [started]. */
    private fun returnResult(caller: Activity, done: Activity, started: Intent = done.intent) {
        // Robolectric has no real activity stack, so the result is delivered only after done has
        // finished and its result code and intent are final.
        waitFor(what = "${done.javaClass.simpleName} finishing") { done.isFinishing }
        shadowOf(caller).receiveResult(started, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /** In the link picker [page] opened, taps [child] of the first row of [list] and hands the choice back. */
    private fun pick(page: Activity, list: Int, child: Int) {
        // The picker is taken from the intent the page started, and that same intent is used to
        // return its result.
        val started = nextStarted(page)
        val picker = open<Activity>(started)
        item(picker.findViewById(list), 0).findViewById<View>(child).performClick()
        returnResult(page, picker, started)
    }

    /** The view of the adapter position in [list], once laid out. */
    private fun item(list: RecyclerView, position: Int): View {
        // findViewHolderForAdapterPosition is null until the row is laid out, so it is polled
        // before being dereferenced.
        waitFor(what = "item $position of the list") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun waitForPopup(): View {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // latestPopupWindow is null before any popup exists, which the safe call turns into a
        // retry rather than a crash.
        waitFor(what = "a popup") { app.latestPopupWindow?.isShowing == true }
        return app.latestPopupWindow.contentView
    }

    /** The link list on tab [tab] of the page screen. */
    private fun linkList(page: Activity, tab: Int): RecyclerView {
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        waitFor(what = "tab $tab") { pager.currentItem == tab }
        // Relies on the fragment manager listing the pager's fragments in tab order, so index tab
        // is that tab's fragment.
        val fragment = (page as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments[tab]
        return fragment.requireView().findViewById(R.id.rl_link)
    }

    private fun stroke(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        // All three events share the down time t and are 10 ms apart, with the move at the
        // midpoint, so the view sees one continuous stroke.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    /**
     * Depth-first search that returns the first GridLayout found. runCatching turns the cast
     * failure on leaf views, and the failure of first() on empty groups, into null, and the branch
     * is skipped.
     */
    private fun findGrid(view: View): GridLayout =
            if (view is GridLayout) view else (0 until (view as ViewGroup).childCount)
                    .mapNotNull { runCatching { findGrid(view.getChildAt(it)) }.getOrNull() }.first()

    /** Clicks a row, or the view a header / footer row holds. */
    private fun tap(row: View) {
        (if (row.hasOnClickListeners()) row else (row as ViewGroup).getChildAt(0)).performClick()
    }

    /**
     * Collects every view under root whose text matches, and single() throws unless exactly one
     * matches.
     */
    private fun clickText(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        (found.single() as Button).performClick()
    }
}
