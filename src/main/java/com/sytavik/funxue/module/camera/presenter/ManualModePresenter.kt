/*
 * Uploads one captured question image and, on a match, opens SaveProblemActivity and closes the
 * current screen. The loading indicator is hidden as soon as any reply or error arrives. A
 * server-side failure also closes the screen, while a recognized image with no matching subject
 * only shows the first subject's message.
 */
package com.sytavik.funxue.module.camera.presenter

import android.content.Context

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.camera.view.ManualModeView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ManualModePresenter: BasePresenter<ManualModeView>() {

    /**
     * 拍摄题目，搜索题库
     */
    fun searchResult(context: Context, file: File) {
        val imageFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val image = MultipartBody.Part.createFormData("image", file.name, imageFile)
        view.showLoading()
        // The two nulls and "2" are passed unchanged to recognitionQuestionImg.
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionQuestionImg(image, null, null, "2").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    if (response.statue == 1) {
                        var isSuccess = false
                        // The !! calls require that a statue-1 reply carries data and a subject
                        // list. Success means any subject has errorcode 1.
                        for (subjectBean in response.data!!.subject!!) {
                            if (subjectBean.errorcode == 1) {
                                isSuccess = true
                            }
                        }
                        if (isSuccess) {
                            SaveProblemActivity.newInstance(context, response.data!!)
                            view.finishActivity()
                        } else {
                            // Here the screen stays open, so the user can photograph the question
                            // again.
                            ToastUtil.show(response.data!!.subject!![0].msg!!)
                        }
                    } else {
                        ToastUtil.showError(response.info)
                        // A non-1 statue shows the server's info and closes the screen, unlike a
                        // no-match result.
                        view.finishActivity()
                    }
                }, { e ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(e)
                })
        )
    }
}
