/*
 * Lets the user pick a school by region. A one-shot AMap location fix, or a choice in a
 * three-level province/city/area picker, fills the shared mLocationProvince, mLocationCity and
 * mLocationArea fields, and each such change reloads the school list for that region.
 * getRegionData must succeed before the picker can open, because it fills the three parallel
 * option lists that the picker and its selection callback index into. Every network call runs on
 * the IO scheduler, delivers its result on the main thread and is added to mCompositeDisposable.
 */
package com.sytavik.funxue.module.login.presenter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.LogUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.MyApplication
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.entity.RegionEntity
import com.sytavik.funxue.module.login.entity.SchoolEntity
import com.sytavik.funxue.module.login.view.SchoolView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchoolPresenter : BasePresenter<SchoolView>() {
    /**
     * Set only at the end of handleRegionData. It keeps showLocationPickerView from reading the
     * lateinit mProvinceList before it is assigned, which would throw.
     */
    private var mRegionIsLoaded: Boolean = false
    private lateinit var mProvinceList: List<RegionEntity>
    /**
     * Parallel to mProvinceList: mCityList[i] holds the city names of province i, and
     * mAreaList[i][j] holds the area names of city j in province i, the nested shape that
     * setPicker takes.
     */
    private val mCityList = ArrayList<List<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Written by the location callback and the picker selection, and sent as the region parameters
     * of getSchoolList and addSchool.
     */
    var mLocationProvince: String? = null
    var mLocationCity: String? = null
    var mLocationArea: String? = null

    private val mLocationClient: AMapLocationClient by lazy {
        AMapLocationClient(MyApplication.context)
    }
    private val mLocationOption: AMapLocationClientOption by lazy {
        AMapLocationClientOption()
    }

    fun initLocation() {
        mLocationClient.setLocationListener {
            if (it != null) {
                if (it.errorCode == 0) {
                    // The province and city suffixes are stripped before storing, and these stored
                    // names are what showLocationPickerView compares against region names to
                    // preselect positions.
                    mLocationProvince = it.province.replace("省", "")
                    mLocationCity = it.city.replace("市", "")
                    mLocationArea = it.district
                    view.setSchoolLocation("$mLocationCity $mLocationArea")
                    // An empty keyword keeps every school with a non-null name, since every string
                    // contains "".
                    getSchoolData("")
                } else {
                    LogUtil.wtf("location Error, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo)
                }
            }
        }
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // One-shot mode, so the listener above receives a single result per startLocation.
        mLocationOption.isOnceLocation = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

    fun stopLocation() {
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    fun getRegionData() {
        RetrofitHelper.getApi().getProvinceList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.statue == 1) {
                    mProvinceList = it.data
                    handleRegionData()
                } else {
                    ToastUtil.showError(it.info)
                }

            }, {
                ThrowableDispose.requestFailed(it)
            })
            .apply {
                // Tracked so the subscription can be disposed together with the presenter's other
                // requests.
                mCompositeDisposable.add(this)
            }
    }

    /**
     * Builds the city and area option lists for the picker; cities without areas get a single empty entry.
     */
    private fun handleRegionData() {
        // Example: a province whose first city has areas A and B and whose second city has a null
        // or empty country list yields cityList [c1, c2] and province_AreaList [[A, B], [""]]. The
        // "" placeholder gives the third column at least one entry, so index 0 is always valid
        // there.
        for (i in mProvinceList.indices) {
            val cityList = ArrayList<String>()
            val province_AreaList = ArrayList<ArrayList<String>>()

            // This assumes each province has a non-null city list and each city and area a
            // non-null name, because the !! operators throw otherwise.
            for (j in 0 until mProvinceList[i].city!!.size) {
                val regionName = mProvinceList[i].city!![j].name
                cityList.add(regionName!!)
                val city_AreaList = ArrayList<String>()
                if (mProvinceList[i].city!![j].country != null) {
                    if (mProvinceList[i].city!![j].country!!.isNotEmpty()) {
                        city_AreaList.addAll(mProvinceList[i].city!![j].country!!.map {
                            it.name!!
                        })
                    } else {
                        city_AreaList.add("")
                    }
                } else {
                    city_AreaList.add("")
                }
                province_AreaList.add(city_AreaList)
            }
            mCityList.add(cityList)
            mAreaList.add(province_AreaList)
        }
        mRegionIsLoaded = true
    }
    fun showLocationPickerView(context: Context) {
        if (!mRegionIsLoaded) {
            ToastUtil.showError(R.string.toast_waiting_data)
            return
        }
        // A position stays 0 when nothing matches, for example before a location fix, so the
        // picker opens on the first entries. If names repeat, the last match wins.
        var provincePosition = 0
        var cityPosition = 0
        var areaPosition = 0
        for (i in 0 until mProvinceList.size) {
            if (mProvinceList[i].name == mLocationProvince) {
                provincePosition = i
            }
        }
        for (i in 0 until mCityList[provincePosition].size) {
            if (mProvinceList[provincePosition].city!![i].name == mLocationCity) {
                cityPosition = i
            }
        }
        for (i in 0 until mAreaList[provincePosition][cityPosition].size) {
            if (mAreaList[provincePosition][cityPosition][i] == mLocationArea) {
                areaPosition = i
            }
        }
        // The selected indices are read back through the same lists, so the area can be the ""
        // placeholder for a city without areas.
        val pickerView = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, _ ->
            mLocationProvince = mProvinceList[options1].pickerViewText
            mLocationCity = mCityList[options1][options2]
            mLocationArea = mAreaList[options1][options2][options3]
            view.setSchoolLocation("$mLocationCity $mLocationArea")
            // The school list is reloaded for the newly chosen region with no keyword filter.
            getSchoolData("")
        })
                .setTitleText("选择城市")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provincePosition, cityPosition, areaPosition)
                .build<Any>()
        pickerView.setPicker(mProvinceList, mCityList, mAreaList)
        pickerView.show()
    }

    /**
     * The server selects schools by region only. The keyword is applied here as a case-sensitive
     * substring match, and schools with a null name are dropped.
     */
    fun getSchoolData(keyWord: String) {
        RetrofitHelper.getApi().getSchoolList(mLocationProvince, mLocationCity, mLocationArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.statue == 1) {
                        val schoolList = arrayListOf<SchoolEntity>()
                        it.data.forEach { school ->
                            if (school.schoolname != null) {
                                if (school.schoolname!!.contains(keyWord)) {
                                    schoolList.add(school)
                                }
                            }
                        }
                        view.setSchoolData(schoolList)
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
                .apply {
                    mCompositeDisposable.add(this)
                }
    }

    fun showAddSchoolDialog(context: Context) {
        val inputLayout = LayoutInflater.from(context).inflate(R.layout.dialog_input, null)
        val inputEdit = inputLayout.findViewById<EditText>(R.id.et_dialog_input)
        AlertDialog.Builder(context, R.style.BDAlertDialog)
                .setTitle(R.string.school_name_hint)
                .setView(inputLayout)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    if (!TextUtils.isEmpty(inputEdit.text.toString())) {
                        addSchool(inputEdit.text.toString())
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
                .show()
    }

    private fun addSchool(schoolName: String) {
        RetrofitHelper.getApi().addSchool(mLocationProvince, mLocationCity, mLocationArea, schoolName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The server's info message is shown whatever the status is.
                    ToastUtil.show(it.info)
                    if (it.statue == 1) {
                        // On success the view is asked to select the localized "other" string, not
                        // the name that was just added.
                        val regionStr = MyApplication.context.resources.getString(R.string.other)
                        view.selectSchool(regionStr)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
                .apply {
                    mCompositeDisposable.add(this)
                }
    }
}
