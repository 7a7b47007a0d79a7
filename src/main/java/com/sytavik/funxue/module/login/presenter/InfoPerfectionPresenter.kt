/*
 * Loads the user's current school, grade and class into the completion form and saves edited
 * values back to the server. getInfoData prefills only fields that hold real values, while
 * saveSchoolInfo checks the required fields, builds a JSON body and sends the user to the main
 * activity on success.
 */
package com.sytavik.funxue.module.login.presenter

import android.text.TextUtils

import com.google.gson.JsonObject
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.view.CompleteInfoView
import com.sytavik.funxue.module.me.entity.MyInfoBean
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InfoPerfectionPresenter : BasePresenter<CompleteInfoView>() {
    fun getInfoData(){
        mCompositeDisposable.add(RetrofitHelper.getApi().myInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                   if (it.statue == 1) {
                       val response: MyInfoBean = it.data
                       // A field is skipped when empty or the literal text "null", so the form
                       // does not show that word.
                       if (!TextUtils.isEmpty(response.school_name) && response.school_name != "null") {
                           view.setSchoolName(response.school_name)
                       }
                       if (!TextUtils.isEmpty(response.classX) && response.classX != "null") {
                           view.setClass(response.classX)
                       }
                       if (!TextUtils.isEmpty(response.grade) && response.grade != "null") {
                            view.setGrade(response.grade)
                       }
                   } else {
                       ToastUtil.showError(it.info)
                   }
                }, {
                    ThrowableDispose.requestFailed(it)
                }))
    }
    /**
     * Location parts may be null, and Gson's addProperty stores a null String as JSON null;
     * school, grade and class must be non-empty before anything is sent.
     */
    fun saveSchoolInfo(province:String?, city:String?, are:String?, school:String, grade:String, classInfo:String) {
        if (TextUtils.isEmpty(school)) {
            ToastUtil.show(R.string.toast_school_empty)
            return
        }
        if (TextUtils.isEmpty(grade)) {
            // The grade hint text doubles as the toast for an empty grade.
            ToastUtil.show(R.string.grade_hint)
            return
        }
        if (TextUtils.isEmpty(classInfo)) {
            ToastUtil.show(R.string.info_class_empty)
            return
        }
        view.showLoading()
        val jsonObject = JsonObject().apply {
            addProperty("province", province)
            addProperty("city", city)
            // The are parameter is sent under the "country" key.
            addProperty("country", are)
            addProperty("school_name", school)
            addProperty("grade", grade)
            addProperty("class", classInfo)
        }
        // The body is sent as a JSON string; a status other than 1 leaves the user on this screen
        // with the server's message.
        mCompositeDisposable.add(RetrofitHelper.getApi().editInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view.hideLoading()
                            if (it.statue == 1) {
                                view.toMainActivity()
                            } else {
                                ToastUtil.showError(it.info)
                            }
                        },
                        {
                            view.hideLoading()
                            ThrowableDispose.requestFailed(it)
                        }
                ))
    }

}
