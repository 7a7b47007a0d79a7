/*
 * Sends a photographed page to the server for recognition and decides the next screen from the
 * result. searchProblemByBook resizes the bitmap, writes it to a file and uploads it with a type
 * field. On a valid reply, checkResult opens SaveProblemActivity and finishes the view; every
 * other outcome hides the search animation and shows a toast. All requests are added to the base
 * presenter's mCompositeDisposable, and their callbacks run on the main thread because they touch
 * the view.
 */
package com.sytavik.funxue.module.camera.presenter

import android.content.Context
import android.graphics.Bitmap

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.camera.view.BookModeView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class BookModePresenter : BasePresenter<BookModeView>() {

    /**
     * 拍照识别图片入口
     *
     * @param bitmap bitmap
     */
    fun searchProblemByBook(context: Context, bitmap: Bitmap, type: String) {
        // The search animation stays visible on the success path until finishActivity; every
        // failure branch below hides it.
        view.showSearchGif()
        // This local bitmap shadows the parameter, so the file written next holds the resized
        // image and not the original.
        val bitmap = BitmapUtil.resizeBitmap(bitmap, 2000, 2828)
        val file = BitmapUtil.getFile(context, bitmap, "pageImage")
        val imageFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The file goes out as the "image" part, and the type string is sent as a separate
        // multipart text part.
        val image = MultipartBody.Part.createFormData("image", file?.name, imageFile)
        val imageType = RequestBody.create(MediaType.parse("multipart/form-data"), type)
        mCompositeDisposable.add(RetrofitHelper.getApi().upPageResult(image, imageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        response.data?.let {
                            checkResult(context, it)
                        } ?: run {
                            view.hideSearchGif()
                            ToastUtil.show(R.string.toast_identify_failure)
                        }
                    } else {
                        view.hideSearchGif()
                        ToastUtil.showError(response.info)
                    }
                }, { e ->
                    view.hideSearchGif()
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
        // Success needs at least one subject with errorcode 1. For example, errorcodes [0, 1]
        // succeed and [0, 0] fail.
        var isSuccess = false
        for (subjectBean in data.subject) {
            if (subjectBean.errorcode == 1) {
                isSuccess = true
            }
        }
        if (isSuccess) {
            // 跳转到保存题目页
            SaveProblemActivity.newInstance(context, data)
            // The activity is finished after SaveProblemActivity is launched, so back navigation
            // does not return to this camera screen.
            view.finishActivity()
        } else {
            view.hideSearchGif()
            // The failure toast uses the first subject's msg, so this branch needs a non-empty
            // subject list and a non-null msg there.
            ToastUtil.show(data.subject[0].msg!!)
        }
    }


    fun isActivePen() {
        // Asks the server for the active state and reads data?.isactive from the reply; a failed
        // request goes to ThrowableDispose.
        val api = RetrofitHelper.getApi()
        mCompositeDisposable.add(api.isActive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response?.data?.isactive
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable) }))
    }

    /**
     * 搜索题目
     *
     * @param path 图片路径
     */
    private fun searchProblem(context: Context, path: String) {
        view.showSearchGif()
        // A single path is wrapped in a list so that it can share the multi-file upload shape.
        // Each file becomes a "file[]" part, and recognitionImage is called with 2.
        val paths = ArrayList<String>()
        paths.add(path)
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
                    view.showSearchGif()
                    if (response.statue == 1) {
                        response.data?.let {
                            checkResult(context, it)
                        } ?: run {
                            ToastUtil.show(R.string.toast_identify_failure)
                        }
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { e ->
                    view.showSearchGif()
                    ThrowableDispose.requestFailed(e)
                })
        )
    }
}
