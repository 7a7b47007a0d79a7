package com.sytavik.funxue.module.recite

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.module.recite.activity.ReciteListActivity
import com.sytavik.funxue.module.recite.entity.PointEntity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import com.sytavik.funxue.widget.RectReciteBlack
import com.sytavik.funxue.widget.RectView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileOutputStream
import javax.imageio.ImageIO

/** What the recite tests share: photos, recites stored through the app's own network code, the recite tab. */

/** A photo as the camera leaves it: a [width]×[height] PNG with a dark block of "text" on white. */
fun photo(width: Int = 400, height: Int = 300): File {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply {
        color = Color.WHITE
        fillRect(0, 0, width, height)
        color = Color.DARK_GRAY
        fillRect(width / 8, height / 8, width / 2, height / 6)
        dispose()
    }
    return File.createTempFile("photo_", ".png").also { ImageIO.write(image, "png", it) }
}

/** The camera and storage permissions the add and share steps ask for, as the user grants them. */
fun grantPermissions() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

private fun text(value: String) = RequestBody.create(MediaType.parse("multipart/form-data"), value)

/** Stores a recite as ReciteSavePresenter sends one; returns it as the list gives it back. */
fun storeRecite(subject: String, importance: Int = 3, coordinate: String = "[]"): ReciteListEntity.Recite {
    val file = photo()
    val image = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
    val saved = RetrofitHelper.getApi().saveRecite(image, text(subject), text(coordinate), text(importance.toString())).blockingFirst()
    assertEquals(saved.info, 1, saved.statue)
    return reciteList(subject)[0]
}

/** A 数学 question stored as SaveProblemPresenter sends one; its id. */
fun storeQuestion(title: String): String {
    val api = RetrofitHelper.getApi()
    val saved = api.saveQuestion(null, null, null, title, null, "数学", "", "3.0").blockingFirst()
    assertEquals(saved.info, 1, saved.statue)
    return api.getQuestionBankList(null, 1, "数学", "", "", "").blockingFirst().data.list[0].id
}

/** A notebook with one page, as AddNotePresenter and NotePageListPresenter send them; the page's id. */
fun storeNotePage(name: String): String {
    val api = RetrofitHelper.getApi()
    assertEquals(1, api.addNote(text("数学"), text(name), text(""), null).blockingFirst().statue)
    val book = api.noteList.blockingFirst().data.list!!.first { it.name == name }.id!!
    val file = photo()
    val page = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
    assertEquals(1, api.addNotePage(text(book), page).blockingFirst().statue)
    return api.getNotePageList(book).blockingFirst().data[0].id!!
}

/** The first page of the member's recites of [subject] ("" = all), newest first. */
fun reciteList(subject: String = ""): List<ReciteListEntity.Recite> =
        RetrofitHelper.getApi().getReciteList(null, 1, subject, "").blockingFirst().data.list

fun mask(x: Float, y: Float, width: Float, height: Float) = PointEntity().also {
    it.x = x
    it.y = y
    it.width = width
    it.height = height
}

val MASKS = listOf(mask(0.1f, 0.2f, 0.3f, 0.25f), mask(0.5f, 0.6f, 0.4f, 0.3f))

/** Masks as the app's server sent them back: the JSON with its quotes as &quot; entities. */
fun quotForm(masks: List<PointEntity>): String = Gson().toJson(masks).replace("\"", "&quot;")

/** Masks read from a stored coordinate, plain JSON only (what the app sends). */
fun masks(coordinate: String?): List<PointEntity> =
        Gson().fromJson(coordinate, object : TypeToken<List<PointEntity>>() {}.type)

/** The app from its main screen, on the recite tab with its subjects loaded. */
fun openReciteTab(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.tv_recite).performClick()
    waitFor(what = "the recite subjects") { main.findViewById<RecyclerView>(R.id.rv_recites).adapter?.itemCount ?: 0 > 0 }
    return main
}

/** From the recite tab through the subject's list to the detail of its newest recite. */
fun openDetail(subject: String): ReciteDetailActivity {
    val main = openReciteTab()
    val subjects = main.findViewById<RecyclerView>(R.id.rv_recites)
    subjects.row(subjects.items<String>().indexOf(subject)).findViewById<View>(R.id.img_subject).performClick()
    val list = Robolectric.buildActivity(ReciteListActivity::class.java, nextStarted(main)).setup().get()
    val rows = list.findViewById<RecyclerView>(R.id.rv_problem)
    waitFor(what = "the recite list") { rows.items<ReciteListEntity.Recite>().isNotEmpty() }
    rows.row(0).findViewById<View>(R.id.img_recite).performClick()
    return Robolectric.buildActivity(ReciteDetailActivity::class.java, nextStarted(list)).setup().get()
}

/**
 * The masks over the photo in [container] (the photo's view first, then one mask view each), as fractions of the
 * photo as it is shown: what the screen shows for a stored coordinate.
 */
fun shownMasks(container: ViewGroup, expected: Int): List<PointEntity> {
    waitFor(what = "$expected masks over the photo") {
        container.childCount == expected + 1 && (container.getChildAt(0) as ImageView).drawable != null
    }
    val image = container.getChildAt(0) as ImageView
    val shown = RectF(image.drawable.bounds).also { image.imageMatrix.mapRect(it) }
    shown.offset((image.left + image.paddingLeft).toFloat(), (image.top + image.paddingTop).toFloat())
    return (1..expected).map {
        val mask = container.getChildAt(it)
        val r = if (mask is RectView) mask.mRegion else (mask as RectReciteBlack).region
        PointEntity().apply {
            x = (r[0].x - shown.left) / shown.width()
            y = (r[0].y - shown.top) / shown.height()
            width = (r[2].x - r[0].x) / shown.width()
            height = (r[2].y - r[0].y) / shown.height()
        }
    }
}

fun assertSameMasks(expected: List<PointEntity>, actual: List<PointEntity>) {
    assertEquals(expected.size, actual.size)
    expected.zip(actual).forEach { (e, a) ->
        assertArrayEquals(floatArrayOf(e.x, e.y, e.width, e.height), floatArrayOf(a.x, a.y, a.width, a.height), 0.02f)
    }
}

/**
 * The system's media store (a device service) for the share step: each inserted image is written to a file (through
 * Robolectric's content resolver, which hands out the stream registered for the new item's Uri).
 */
class MediaStoreStandIn : ContentProvider() {
    private val files = HashMap<Uri, File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val item = ContentUris.withAppendedId(uri, files.size + 1L)
        val file = File.createTempFile("media_", ".jpg").also { files[item] = it }
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
        return item
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = if (uri in files) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = if (files.remove(uri) != null) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri) = "image/jpeg"

    companion object {
        fun install() {
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        }
    }
}

/** A finger's tap at ([x], [y]) in [view]'s own coordinates. */
fun tap(view: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
}

@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.items(): List<T> = (adapter as com.chad.library.adapter.base.BaseQuickAdapter<T, *>).data

/** The data row [position] of a BRVAH list, laid out (header rows skipped). */
fun RecyclerView.row(position: Int): View {
    val adapter = adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
    val layoutPosition = position + adapter.headerLayoutCount
    scrollToPosition(layoutPosition)
    waitFor(what = "row $position") { findViewHolderForLayoutPosition(layoutPosition) != null }
    return findViewHolderForLayoutPosition(layoutPosition)!!.itemView
}
