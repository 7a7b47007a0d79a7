/*
 * Lets the user pick a school grade and hands it back to the calling screen. Twelve grade labels
 * sit in four radio groups; each label's click listener clears the other three groups through
 * clearCheck and stores that grade's string in mGrade. mGrade starts as grade one in initView. The
 * Next button returns it as a result extra, and the back arrow closes without one.
 */
package com.sytavik.funxue.module.login.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import kotlinx.android.synthetic.main.activity_select_grade.*

class SelectGradeActivity : BaseActivity<Any, Nothing>() {
    // Holds the grade returned by Next; initView sets it first, so reading it before initView
    // throws.
    private lateinit var mGrade: String
    // This screen has no presenter, so none is created.
    override fun createPresenter(): Nothing? {
        return null
    }

    override fun bindLayout(): Int {
        return R.layout.activity_select_grade
    }

    override fun initView() {
        // Gives a default, so pressing Next without tapping any label returns grade one.
        mGrade = resources.getString(R.string.grade_one)
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        toolbar.setBackgroundColor(resources.getColor(R.color.colorThemeYellow))
        img_toolbar_back.setOnClickListener {
            // No setResult here, so the caller receives Android's default RESULT_CANCELED with no
            // "Grade" extra.
            finish()
        }
        btn_next.setOnClickListener {
            val intent = Intent()
            // The caller reads the chosen grade under the "Grade" key.
            intent.putExtra("Grade", mGrade)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // For example, tapping tv_five passes rg_primarySchoolTwo, so rg_primarySchoolOne,
        // rg_juniorHighSchool and rg_highSchool are cleared and mGrade becomes grade_five.
        tv_one.setOnClickListener {
            clearCheck(rg_primarySchoolOne)
            mGrade = resources.getString(R.string.grade_one)
        }
        tv_two.setOnClickListener {
            clearCheck(rg_primarySchoolOne)
            mGrade = resources.getString(R.string.grade_two)
        }
        tv_three.setOnClickListener {
            clearCheck(rg_primarySchoolOne)
            mGrade = resources.getString(R.string.grade_three)
        }
        tv_four.setOnClickListener {
            clearCheck(rg_primarySchoolTwo)
            mGrade = resources.getString(R.string.grade_four)
        }
        tv_five.setOnClickListener {
            clearCheck(rg_primarySchoolTwo)
            mGrade = resources.getString(R.string.grade_five)
        }
        tv_six.setOnClickListener {
            clearCheck(rg_primarySchoolTwo)
            mGrade = resources.getString(R.string.grade_six)
        }
        tv_seven.setOnClickListener {
            clearCheck(rg_juniorHighSchool)
            mGrade = resources.getString(R.string.grade_seven)
        }
        tv_eight.setOnClickListener {
            clearCheck(rg_juniorHighSchool)
            mGrade = resources.getString(R.string.grade_eight)
        }
        tv_nine.setOnClickListener {
            clearCheck(rg_juniorHighSchool)
            mGrade = resources.getString(R.string.grade_nine)
        }
        tv_ten.setOnClickListener {
            clearCheck(rg_highSchool)
            mGrade = resources.getString(R.string.grade_ten)
        }
        tv_eleven.setOnClickListener {
            clearCheck(rg_highSchool)
            mGrade = resources.getString(R.string.grade_eleven)
        }
        tv_twelve.setOnClickListener {
            clearCheck(rg_highSchool)
            mGrade = resources.getString(R.string.grade_twelve)
        }
    }

    // Nothing to load; everything is set up in initView.
    override fun initData() {

    }

    // Clears the checks of the radio groups other than the given one
    private fun clearCheck(view: View) {
        // Matches on the view's id; a view whose id is none of the four groups clears nothing.
        when (view.id) {
            R.id.rg_highSchool -> {
                rg_primarySchoolOne.clearCheck()
                rg_primarySchoolTwo.clearCheck()
                rg_juniorHighSchool.clearCheck()
            }
            R.id.rg_juniorHighSchool -> {
                rg_primarySchoolOne.clearCheck()
                rg_primarySchoolTwo.clearCheck()
                rg_highSchool.clearCheck()
            }
            R.id.rg_primarySchoolOne -> {
                rg_primarySchoolTwo.clearCheck()
                rg_juniorHighSchool.clearCheck()
                rg_highSchool.clearCheck()
            }
            R.id.rg_primarySchoolTwo -> {
                rg_primarySchoolOne.clearCheck()
                rg_juniorHighSchool.clearCheck()
                rg_highSchool.clearCheck()
            }
        }
    }
}
