/*
 * Loads a note's pages, uploads a new page image and shares the pages the user has selected. Each
 * path shows the view's loading state first and delivers its result on the main thread. A server
 * statue other than 1 becomes an error toast, and transport failures go to the common handler.
 * Sharing downloads each chosen image on a background thread, saves it with BitmapUtil, turns the
 * saved files into URIs and hands them to the system chooser.
 */
package com.sytavik.funxue.module.notes.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.Glide
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.entity.NotePageEntity
import com.sytavik.funxue.module.notes.view.NotePageListView
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * 笔记页列表：加载、添加一页、分享选中的页
 */
class NotePageListPresenter : BasePresenter<NotePageListView>() {

    /**
     * Fetches the pages of one note and passes response.data to the view unchanged.
     */
    fun getPageList(noteId: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getNotePageList(noteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    // A statue other than 1 shows the server's info text and does not touch the
                    // view's list.
                    if (response.statue == 1) {
                        view.setPageListData(response.data)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * 上传一页；成功后发笔记事件（1118482），本页列表和笔记列表都会刷新
     */
    fun addPage(noteId: String, file: File) {
        view.showLoading()
        val type = MediaType.parse("multipart/form-data")
        // The image goes under the form field name "image" with the file's own name, and the note
        // id travels as a separate text part.
        val image = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(type, file))
        mCompositeDisposable.add(RetrofitHelper.getApi().addNotePage(RequestBody.create(type, noteId), image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    if (response.statue == 1) {
                        ToastUtil.show(R.string.toast_add_succeed)
                        // No reload is started here, and getPageList is not called after a
                        // successful upload.
                        EventBusUtil.post(1118482, 1)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * 分享选中的页（有融合图用融合图，否则原图）：后台下载成缓存文件，再用系统分享框分享多张图。
     * 分享框返回 requestCode 时由 activity 关掉加载框
     */
    fun share(activity: Activity, pages: List<NotePageEntity>, requestCode: Int) {
        // For each selected page, image_data is used in preference to image. Pages where both are
        // null are dropped without notice, so fewer images than selected pages may be shared.
        val urls = pages.filter { it.isSelected }.mapNotNull { it.image_data ?: it.image }
        // Empty covers two cases: nothing selected, or only pages with no image at all. No loading
        // is shown in either case.
        if (urls.isEmpty()) {
            ToastUtil.showWarning(R.string.toast_select_page)
            return
        }
        view.showLoading()
        // fromCallable runs the whole download loop on the IO scheduler. Anything thrown inside
        // it, including the IOException below, goes to the error branch.
        mCompositeDisposable.add(Single.fromCallable {
            urls.mapTo(ArrayList<Uri>()) { url ->
                val bitmap = Glide.with(activity.applicationContext).asBitmap().load(url).submit().get()
                // A null file aborts the whole share instead of skipping that one page.
                val file = BitmapUtil.getFile(activity, bitmap, "NotePage") ?: throw IOException("无法保存图片: $url")
                BitmapUtil.getUri(activity, file.absolutePath)
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uris ->
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    intent.type = "image/*"
                    // ACTION_SEND_MULTIPLE expects an ArrayList of URIs under EXTRA_STREAM, and
                    // the read-grant flag lets the receiving app open them.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Wrapping the intent in a chooser shows the app picker every time instead of
                    // reusing a remembered default app.
                    activity.startActivityForResult(Intent.createChooser(intent, "分享"), requestCode)
                }, { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }
}
