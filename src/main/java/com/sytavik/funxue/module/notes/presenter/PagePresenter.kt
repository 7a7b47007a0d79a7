/*
 * Drives one note page screen through its PageView. Each method shows the loading indicator, makes
 * one call on RetrofitHelper's API on the io scheduler, and handles the reply on the Android main
 * thread, where the view may be touched. Every subscription is added to mCompositeDisposable,
 * which is inherited from BasePresenter. A reply with statue 1 takes the success path, and any
 * other value shows info as an error toast. Request failures go to ThrowableDispose.requestFailed.
 * Both paths hide the loading indicator first, so it is cleared however the request ends.
 */
package com.sytavik.funxue.module.notes.presenter

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.view.PageView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PagePresenter : BasePresenter<PageView>() {
    /**
     * Loads one page by id. A success reply with null data only hides the loading indicator and
     * changes nothing else on screen.
     */
    fun getPageDetail(id: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getPageDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response -> view.hideLoading()

                    if (response.statue == 1) {
                        response.data?.let {
                            view.setPageData(it)
                        }
                    } else
                        ToastUtil.showError(response.info)

                }, {
                    throwable -> view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * Fetches the recognized text for page id and hands its content to the view's OCR dialog as a
     * string.
     */
    fun getOcrResult(id: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getPageOcrResult(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response -> view.hideLoading()

                    if (response.statue == 1)
                        view.showOcrResultDialog("${response.data!!.content}")
                    else
                        ToastUtil.showError(response.info)

                }, {
                    throwable -> view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * Saves edited OCR text for page id. The dialog closes only after a statue 1 reply, so on
     * failure it stays open with the user's edit and an error toast appears.
     */
    fun updateOcrContent(id: String, content: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().saveContent(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response -> view.hideLoading()

                    if (response.statue == 1) {
                        ToastUtil.show(R.string.toast_update_succeed)

                        view.hideOcrResultDialog()
                    } else
                        ToastUtil.showError(response.info)

                }, {
                    throwable -> view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * On success the view is told the page was deleted. No local list is changed here.
     */
    fun deletePage(id: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().deletePage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response -> view.hideLoading()

                    if (response.statue == 1)
                        view.deletePageSucceed()
                    else
                        ToastUtil.showError(response.info)

                }, {
                    throwable -> view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * Uploads an edited page as one multipart request: the id as a text part, plus the mix image
     * and the doodle image as file parts.
     */
    fun updatePage(id: String, mixImageFile: File, doodleImageFile: File) {
        view.showLoading()
        val requestIdBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), id)
        val requestMixImgBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mixImageFile)
        // The server reads the mix image from form field image_data and the doodle image from
        // none_image, each under its file's own name. Swapping the two File arguments would swap
        // these fields.
        val mixImgBody: MultipartBody.Part = MultipartBody.Part.createFormData("image_data", mixImageFile.getName(), requestMixImgBody)
        val requestDoodleImgBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), doodleImageFile)
        val doodleImgBody: MultipartBody.Part = MultipartBody.Part.createFormData("none_image", doodleImageFile.getName(), requestDoodleImgBody)

        mCompositeDisposable.add(RetrofitHelper.getApi().editPage(requestIdBody, mixImgBody, doodleImgBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response -> view.hideLoading()

                    if (response.statue == 1)
                        view.editPageSucceed()
                    else
                        ToastUtil.showError(response.info)

                }, {
                    throwable -> view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }
}
