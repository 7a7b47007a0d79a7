/*
 * Completes the school, grade and class of a profile. InfoPerfectionActivity starts SchoolActivity
 * and SelectGradeActivity for results, and the test hands each result back by hand. On the school
 * screen schoolScreen grants location, picks a district of 北京市 in the region dialog and waits for
 * that region's schools to load. A school missing from the list can be added, and it then shows
 * when the same region is opened again. The last test checks that the stored session cookie is
 * sent with requests and that a request without it is refused.
 */
package com.sytavik.funxue.module.login

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.module.login.activity.SchoolActivity
import com.sytavik.funxue.module.login.activity.SelectGradeActivity
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Completing school, grade and class (InfoPerfectionActivity → SchoolActivity, SelectGradeActivity). */
@RunWith(RobolectricTestRunner::class)
class SchoolInfoTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * The school screen, location allowed, with the region picked by hand (district [district] of 北京市): AMap's
     * location stand-in finds no place.
     */
    private fun schoolScreen(intent: Intent?, district: Int): SchoolActivity {
        // Location is granted up front, so the screen can go on to its region dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val school = Robolectric.buildActivity(SchoolActivity::class.java, intent).setup().get()
        // The tap is repeated on every poll until the region dialog is showing.
        waitFor(what = "the region picker") {
            school.findViewById<View>(R.id.rl_location).performClick()
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        ((shadowOf(picker).view as ViewGroup).getChildAt(2) as NumberPicker).value = district
        // Confirming the region loads that region's schools; the add-school view appears once they
        // have loaded.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(what = "the region's schools") { school.findViewById<View>(R.id.tv_add_school) != null }
        return school
    }

    /**
     * Names are read from the views that are laid out; mapNotNull skips any child without a
     * tv_name.
     */
    private fun SchoolActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rv_school)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    @Test
    fun completesSchoolGradeAndClassAndOpensMain() {
        TestBackend.signUp()
        val info = Robolectric.buildActivity(InfoPerfectionActivity::class.java).setup().get()
        info.findViewById<View>(R.id.rl_school_name).performClick()
        val forSchool = nextStarted(info)
        val school = schoolScreen(forSchool, 2)
        // The search text narrows the region's list down to the one matching school.
        school.findViewById<EditText>(R.id.edit_school).setText("实验")
        waitFor(what = "the schools of 海淀区") { school.rows() == listOf("海淀区实验中学") }
        val list = school.findViewById<RecyclerView>(R.id.rv_school)
        list.getChildAt(0).findViewById<View>(R.id.tv_name).performClick()
        // Delivers the picked school to InfoPerfectionActivity, using the intent that started the
        // school screen.
        shadowOf(info).receiveResult(forSchool, shadowOf(school).resultCode, shadowOf(school).resultIntent)

        info.findViewById<View>(R.id.rl_grade).performClick()
        val forGrade = nextStarted(info)
        val grade = Robolectric.buildActivity(SelectGradeActivity::class.java, forGrade).setup().get()
        grade.findViewById<View>(R.id.tv_eight).performClick()
        grade.findViewById<View>(R.id.btn_next).performClick()
        shadowOf(info).receiveResult(forGrade, shadowOf(grade).resultCode, shadowOf(grade).resultIntent)

        info.findViewById<EditText>(R.id.edit_class).setText("3")
        info.findViewById<View>(R.id.btn_complete).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(info).component?.className)
        val me = RetrofitHelper.getApi().myInfo.blockingFirst().data
        // The server keeps the region from the picker, the school, the grade and the class as one
        // profile.
        assertEquals(listOf("北京市", "海淀区", "海淀区实验中学", "初二", "3"), listOf(me.province, me.country, me.school_name, me.grade, me.classX))
    }

    @Test
    fun aSchoolMissingFromTheListIsAddedForItsRegion() {
        TestBackend.signUp()
        // Opened without an intent, since only the school list and its add dialog are under test.
        val school = schoolScreen(null, 1)
        school.findViewById<View>(R.id.tv_add_school).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_dialog_input)!!.setText("西城区新星中学")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(what = "the school screen to close") { school.isFinishing }
        // Adding a school closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(school).resultCode)
        val again = schoolScreen(null, 1)
        // The added school is listed for region 1 after the school that was already there.
        waitFor(what = "the added school in the list") { again.rows() == listOf("西城区第二中学", "西城区新星中学") }
    }

    @Test
    fun theSessionCookieIsReplayedAndACallWithoutItIsRefused() {
        TestBackend.signUp()
        // Stores a school through the API, so the screen can only show it by fetching the profile
        // with this session.
        RetrofitHelper.getApi().editInfo("""{"school_name":"东城区第一中学"}""").blockingFirst()
        val info = Robolectric.buildActivity(InfoPerfectionActivity::class.java).setup().get()
        // The stored school appearing proves the screen's request carried the stored cookie.
        waitFor(what = "the stored school") { info.findViewById<TextView>(R.id.tv_school_name).text.toString() == "东城区第一中学" }
        SharedPreferencesUtil.remove("cookie")
        // The same screen without a stored cookie has its request refused and asks the user to log
        // in.
        Robolectric.buildActivity(InfoPerfectionActivity::class.java).setup()
        toastShown("请先登录")
    }
}
