/*
 * A school picker that returns a province, city, area and school name to the caller through
 * setResult. SchoolPresenter holds the chosen location (mLocationProvince, mLocationCity,
 * mLocationArea) and fetches school lists. The activity forwards typing, key presses and clicks to
 * it and draws whatever the presenter calls back with. At start it requests region data and
 * location permission; location is stopped again in onDestroy. The flow ends in selectSchool,
 * either from a tap on a list row or from the presenter calling it through the view interface.
 */
package com.sytavik.funxue.module.login.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.adapter.SchoolAdapter
import com.sytavik.funxue.module.login.entity.SchoolEntity
import com.sytavik.funxue.module.login.presenter.SchoolPresenter
import com.sytavik.funxue.module.login.view.SchoolView
import com.sytavik.funxue.widget.FullyLinearLayoutManager
import com.sytavik.funxue.widget.ItemDecorationDivider
import kotlinx.android.synthetic.main.activity_school.*

class SchoolActivity : BaseActivity<SchoolView, SchoolPresenter>(), SchoolView {

    // Created with no data, so the list stays empty until setSchoolData fills it.
    private val mSchoolAdapter = SchoolAdapter(R.layout.item_label, null)

    companion object {
        const val EXTRA_RESULT_PROVINCE = "province"
        const val EXTRA_RESULT_CITY = "city"
        // The stored key is "are", not "area", so callers must read the extra through this
        // constant.
        const val EXTRA_RESULT_AREA = "are"
        const val EXTRA_RESULT_SCHOOL = "school"

        // The result arrives in the calling activity's onActivityResult with the given
        // requestCode.
        fun newInstance(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SchoolActivity::class.java), requestCode)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_school
    }

    override fun createPresenter(): SchoolPresenter? {
        return SchoolPresenter()
    }

    override fun initView() {
        // Runs first so the adapter is attached before any presenter callback tries to fill it.
        initRecyclerView()
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        tv_toolbar_title.text = resources.getText(R.string.select_school)
        img_toolbar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        rl_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mPresenter?.showLocationPickerView(this@SchoolActivity)
            }
        })
        edit_school.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every edit queries again with the current text, including a deletion down to an
                // empty field.
                mPresenter?.getSchoolData(edit_school.text.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        edit_school.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(p0: View?, p1: Int, p2: KeyEvent?): Boolean {
                // Acts only on the ENTER key-down, so the key-up of the same press does not query
                // a second time. Returning false leaves the event to default handling.
                if (p1 == KeyEvent.KEYCODE_ENTER && p2?.action == KeyEvent.ACTION_DOWN) {
                    KeyBoardUtil.closeKeyboard(this@SchoolActivity)
                    mPresenter?.getSchoolData(edit_school.text.toString())
                }
                return false
            }

        })
    }

    override fun initData() {
        // Region data is requested whatever the permission outcome. Location lookup starts only
        // after permission is granted; on refusal nothing happens, and the picker is the only way
        // to choose a region.
        mPresenter?.getRegionData()
        PermissionUtil.getPermission(this, object : PermissionUtil.PermissionsResultListener {
            override fun onSuccessful() {
                //定位权限获取成功
                mPresenter?.initLocation()
            }

            override fun onFailure() {
            }

        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun initRecyclerView() {
        val itemDecoration = ItemDecorationDivider(mContext, 1, false)
        itemDecoration.setDrawable(mContext.resources.getDrawable(R.drawable.divider))
        rv_school.addItemDecoration(itemDecoration)
        rv_school.layoutManager = FullyLinearLayoutManager(mContext)
        // A child click fires only for views the adapter registers as clickable children, not for
        // a tap on the whole row.
        mSchoolAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val schoolname = (adapter.data as MutableList<SchoolEntity>)[position].schoolname
                // Rows with a null school name are ignored, so tapping them does nothing.
                if (schoolname != null) {
                    selectSchool(schoolname)
                }
            }
        }
        rv_school.adapter = mSchoolAdapter
    }

    override fun setSchoolData(list: List<SchoolEntity>) {
        mSchoolAdapter.setNewData(list)
        // A new footer is inflated on every result. This puts the add-school entry under the list
        // even when the result is empty.
        val view = LayoutInflater.from(this).inflate(R.layout.include_add_school, null)
        val addSchool = view.findViewById<TextView>(R.id.tv_add_school)
        addSchool.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mPresenter?.showAddSchoolDialog(this@SchoolActivity)
            }

        })
        mSchoolAdapter.setFooterView(view)
    }

    override fun setSchoolLocation(text: String) {
        tv_location.text = text
        // A new location clears the list and its footer, because earlier results belonged to the
        // old region.
        mSchoolAdapter.setNewData(null)
        mSchoolAdapter.removeAllFooterView()
    }

    override fun selectSchool(text: String) {
        val intent = Intent()
        // The region values are read from the presenter at the moment of selection. If the
        // presenter is null, these extras are stored as null.
        intent.putExtra(EXTRA_RESULT_PROVINCE, mPresenter?.mLocationProvince)
        intent.putExtra(EXTRA_RESULT_CITY, mPresenter?.mLocationCity)
        intent.putExtra(EXTRA_RESULT_AREA, mPresenter?.mLocationArea)
        intent.putExtra(EXTRA_RESULT_SCHOOL, text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates that initLocation may have started once permission was
        // granted.
        mPresenter?.stopLocation();
    }
}
