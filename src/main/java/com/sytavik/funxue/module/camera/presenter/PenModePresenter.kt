/*
 * Uploads a list of image files as "file[]" multipart parts for recognition. The server reply is
 * then routed through checkResult, which opens SaveProblemActivity and finishes the view when any
 * subject has errorcode 1; otherwise it shows the first subject's msg. The loading indicator is
 * shown before the upload and hidden after each reply or error. The request is added to the base
 * presenter's mCompositeDisposable.
 */
package com.sytavik.funxue.module.camera.presenter

import android.content.Context

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.camera.view.PenModeView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PenModePresenter : BasePresenter<PenModeView>() {

    fun upImage(context: Context, paths: ArrayList<String>) {
        if (paths.size < 0) {
            return
        }
        view.showLoading()
        // The parts array has one slot per path and is filled in list order, so index i matches
        // the i-th path.
        val parts = arrayOfNulls<MultipartBody.Part>(paths.size)
        var i = 0
        for (temPath in paths) {
            val file = File(temPath)
            val progressFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            parts[i++] = MultipartBody.Part.createFormData("file[]", file.name, progressFile)
        }
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionImage(parts, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        response.data?.let {
                            checkResult(context, it)
                        } ?: run {
                            ToastUtil.show(R.string.toast_identify_failure)
                        }
                    } else {
                        ToastUtil.showError(response.info)
                    }
                    // The loading indicator is hidden after the result is handled, including when
                    // checkResult has already launched the next screen.
                    view.hideLoading()
                }, { e ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(e)
                })
        )
    }

    /**
     * 检测识别状态
     *
     * @param data reponse body
     */
    private fun checkResult(context: Context, data: IdentifyResultsBean) {
        var isSuccess = false
        // The check is the same as in BookModePresenter, but there is no hide call here because
        // upImage hides the loading indicator after this returns.
        for (subjectBean in data.subject) {
            if (subjectBean.errorcode == 1) {
                isSuccess = true
            }
        }
        if (isSuccess) {
            // 跳转到保存题目页
            SaveProblemActivity.newInstance(context, data)
            view.finishActivity()
        } else {
            // This branch needs at least one subject with a non-null msg; otherwise indexing or !!
            // throws.
            ToastUtil.show(data.subject[0].msg!!)
        }
    }
}
