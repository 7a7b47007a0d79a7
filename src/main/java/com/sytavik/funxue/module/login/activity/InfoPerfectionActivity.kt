/*
 * Lets the user fill in school, grade and class, then hands them to the presenter to save.
 * initData asks the presenter for existing data, which comes back through setSchoolName, setGrade
 * and setClass. The school and grade rows open picker screens for a result, and onActivityResult
 * writes their answers into the fields and the region properties. The complete button sends the
 * region plus the shown texts to saveSchoolInfo. When MainActivity is not in the stack
 * (isInitInfo), the back arrow is hidden, the back key goes to the home screen, and toMainActivity
 * launches MainActivity before finishing.
 */
package com.sytavik.funxue.module.login.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ActivityStackManager
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.presenter.InfoPerfectionPresenter
import com.sytavik.funxue.module.login.view.CompleteInfoView
import com.sytavik.funxue.module.main.activity.MainActivity
import kotlinx.android.synthetic.main.activity_info_perfection.*

class InfoPerfectionActivity : BaseActivity<CompleteInfoView, InfoPerfectionPresenter>(), CompleteInfoView {

    companion object {

        fun newInstance(context: Context) {
            val intent = Intent(context, InfoPerfectionActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Request codes that onActivityResult uses to tell the grade picker (0) from the school
         * picker (1), so the two must stay distinct.
         */
        private const val sCODE_GRADE = 0
        private const val SCHOOL_NAME = 1
    }

    // True when MainActivity is not in the activity stack
    private val isInitInfo by lazy {
        // Lazy, so the stack is checked once on first use in initView and the cached answer is
        // reused by toMainActivity and onKeyDown.
        !ActivityStackManager.getInstance().isExitActivity(this@InfoPerfectionActivity, MainActivity::class.java)
    }

    // Region of the chosen school, set only from SchoolActivity's result; these stay null until a
    // school is picked and are passed to saveSchoolInfo as they are.
    var mProvince: String? = null
    var mCity: String? = null
    var mArea: String? = null

    override fun bindLayout(): Int {
        return R.layout.activity_info_perfection
    }

    override fun createPresenter(): InfoPerfectionPresenter {
        return InfoPerfectionPresenter()
    }

    override fun initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        toolbar.setBackgroundColor(resources.getColor(R.color.colorThemeYellow))
        tv_toolbar_title.setText(R.string.info_complete)
        KeyBoardUtil.closeKeyboard(this)
        if(isInitInfo) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the toolbar layout does not
            // shift.
            img_toolbar_back.visibility = View.INVISIBLE
        }
        img_toolbar_back.setOnClickListener { finish() }
        // The request code SCHOOL_NAME travels to SchoolActivity and comes back in
        // onActivityResult, selecting the branch that reads the region extras.
        rl_school_name.setOnClickListener { SchoolActivity.newInstance(this@InfoPerfectionActivity, SCHOOL_NAME) }
        rl_grade.setOnClickListener {
            val intent = Intent(this@InfoPerfectionActivity.mContext, SelectGradeActivity::class.java)
            startActivityForResult(intent, sCODE_GRADE)
        }
        // The class is typed, not picked, so tapping the row only focuses the keyboard on
        // edit_class.
        rl_class.setOnClickListener { KeyBoardUtil.openKeyboard(edit_class, this@InfoPerfectionActivity.mContext) }
        btn_complete.setOnClickListener {
            // Sends whatever the fields show at the moment of the click, which can be empty
            // strings if nothing was chosen.
            mPresenter?.saveSchoolInfo(mProvince, mCity, mArea, tv_school_name.text.toString(),
                    tv_grade.text.toString(), edit_class.text.toString())
        }
    }

    override fun initData() {
        mPresenter?.getInfoData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every field as it was.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            sCODE_GRADE -> tv_grade.text = data!!.getStringExtra("Grade")
            SCHOOL_NAME -> {
                // The school result carries province, city and area as well as the school name;
                // all four are replaced together.
                mProvince = data?.getStringExtra(SchoolActivity.EXTRA_RESULT_PROVINCE)
                mCity = data?.getStringExtra(SchoolActivity.EXTRA_RESULT_CITY)
                mArea = data?.getStringExtra(SchoolActivity.EXTRA_RESULT_AREA)
                val schoolName = data?.getStringExtra(SchoolActivity.EXTRA_RESULT_SCHOOL)
                tv_school_name.text = schoolName
            }
        }
    }

    override fun toMainActivity() {
        // If MainActivity is already in the stack, finish alone returns to it, so it is started
        // only in the first-time case.
        if(isInitInfo) {
            MainActivity.newInstance(mContext)
        }
        finish()
    }

    // Back goes to the home screen while MainActivity isn't running
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isInitInfo) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Presenter callbacks that prefill the form with data loaded in initData.
    override fun setSchoolName(schoolName: String) {
        tv_school_name.text = schoolName
    }

    override fun setGrade(grade: String) {
        tv_grade.text = grade
    }

    override fun setClass(className: String) {
        edit_class.setText(className)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }
}
