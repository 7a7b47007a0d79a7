package com.sytavik.funxue.module.classmate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.classmate.fragment.ClassmateFragment
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.waitFor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

/** Members made through the app's own ApiService as its screens make them, and the classmate screens' parts. */
object Classmates {
    private val api get() = RetrofitHelper.getApi()
    private var schools = 0

    /** A school name no other test uses, so class and school lists hold only this test's members. */
    fun newSchool() = "实验中学${++schools}-${System.nanoTime() % 100000}"

    /** Signs up (the session becomes theirs: make the viewer last) and sets school, grade and class as InfoPerfectionPresenter does; gives the member id. */
    fun member(nickname: String, school: String, clazz: String = "3"): String {
        TestBackend.signUp(nickname = nickname)
        val info = JsonObject().apply {
            addProperty("province", null as String?)
            addProperty("city", null as String?)
            addProperty("country", null as String?)
            addProperty("school_name", school)
            addProperty("grade", "初一")
            addProperty("class", clazz)
        }
        assertEquals(1, api.editInfo(info.toString()).blockingFirst().statue)
        return api.myInfo.blockingFirst().data.id
    }

    fun question(subject: String, title: String) =
        assertEquals(1, api.saveQuestion("", "", "", title, "", subject, "", "3.0").blockingFirst().statue)

    fun recite(subject: String) {
        fun text(s: String) = RequestBody.create(MediaType.parse("multipart/form-data"), s)
        val image = MultipartBody.Part.createFormData("image", "page.jpg", RequestBody.create(MediaType.parse("image/jpeg"), ByteArray(64) { 1 }))
        assertEquals(1, api.saveRecite(image, text(subject), text("[]"), text("3")).blockingFirst().statue)
    }

    /** My/edit of one privacy switch, as PrivacyActivity does. */
    fun privacy(type: String, value: String) = assertEquals(1, api.editInfo(type, value).blockingFirst().statue)

    /** The main screen with its classmate tab open (trends in front). */
    fun classmateTab(): Pair<MainActivity, ClassmateFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the bottom bar's tab (the classmate tab's own header has a tv_classmate too, met first)
        (main.findViewById<View>(R.id.tv_problem).parent as View).findViewById<View>(R.id.tv_classmate).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ClassmateFragment>().single()
        waitFor(what = "the trends and classmates pages") { tab.childFragmentManager.fragments.size == 2 }
        return main to tab
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    /** The view of data row [position] (after laying the list out). */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits for the list [id] under [root] (looked up again each time: fragments join late) to hold [n] rows. */
    fun waitRows(root: () -> View?, id: Int, n: Int): RecyclerView {
        var list: RecyclerView? = null
        waitFor(what = "$n rows") {
            list = root()?.findViewById(id)
            list?.adapter != null && rows<Any>(list!!).size == n
        }
        return list!!
    }
}
