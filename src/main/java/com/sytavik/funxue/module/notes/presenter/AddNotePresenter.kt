/*
 * Drives the add-note screen. A subject list popup is built once and reused, and each pick is kept
 * in this presenter and passed back to the view. The ten default covers become resource URIs, and
 * a gallery pick is started for a custom cover. addNote checks the name and the chosen subject
 * before it sends a multipart request. The stored subject links the popup's click handler to
 * addNote, so submitting is refused until a subject has been picked. Network results come back on
 * the main thread through the view's loading, success and error hooks.
 */
package com.sytavik.funxue.module.notes.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.view.AddNoteView
import com.sytavik.funxue.module.problem.adapter.FilterAdapter
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationDivider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 添加笔记：选科目、选封面、提交
 */
class AddNotePresenter : BasePresenter<AddNoteView>() {

    //选中的科目，空 = 未选
    private var mSubject = ""
    //科目选择框，第一次显示时创建
    private var mSubjectPopupWindow: PopupWindow? = null

    /**
     * 在 anchor 下方显示科目选择框，选中后回调 view.setSubject
     */
    fun showPopupWindow(context: Context, anchor: View) {
        // The popup is kept after its first creation, so the highlighted row and mSubject carry
        // over between openings.
        val popupWindow = mSubjectPopupWindow ?: createSubjectPopupWindow(context).also { mSubjectPopupWindow = it }
        // 铺满 anchor 以下的部分，下面是半透明遮罩
        val location = intArrayOf(0, 0)
        anchor.getLocationInWindow(location)
        // getLocationInWindow fills [x, y] with the anchor's top-left corner, and adding its
        // height gives the y just below it. For example, an anchor at y=200 that is 120 tall, on a
        // 1920-pixel screen, gives y=320 and a popup 1600 pixels tall.
        val pointY = location[1] + anchor.height
        popupWindow.height = ScreenInfoUtil.getScreenHeight(context) - pointY
        // With NO_GRAVITY the offsets are plain window coordinates, so the popup's top edge meets
        // the anchor's bottom edge.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, pointY)
    }

    private fun createSubjectPopupWindow(context: Context): PopupWindow {
        // It is inflated with no parent, so the content's size comes from the PopupWindow size
        // given on the next line.
        val contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_filter, null, false)
        // The last argument makes the popup focusable, so it receives key events such as back,
        // which dismisses it.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // A tap on the mask area outside the list closes the popup and leaves mSubject as it was.
        contentView.findViewById<FrameLayout>(R.id.fLayout_mask).setOnClickListener { popupWindow.dismiss() }

        // Names are resolved once, when the popup is created, and this order fixes which adapter
        // position maps to which subject in the click handler.
        val subjects = listOf(R.string.subject_math, R.string.subject_chinese, R.string.subject_english,
                R.string.subject_geography, R.string.subject_physical, R.string.subject_chemistry,
                R.string.subject_biological, R.string.subject_politics, R.string.subject_history,
                R.string.subject_science).map { context.getString(it) }
        val rvFilter = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        rvFilter.layoutManager = LinearLayoutManager(context)
        val divider = ItemDecorationDivider(context, LinearLayoutManager.VERTICAL, false)
        divider.setDrawable(context.resources.getDrawable(R.drawable.divider))
        rvFilter.addItemDecoration(divider)
        rvFilter.adapter = FilterAdapter(R.layout.item_filter, subjects).apply {
            // On a tap the row is highlighted, the list is redrawn and the popup closes. The name
            // is then stored and sent to the view. position indexes the same subjects list the
            // adapter shows.
            setOnItemClickListener { _, _, position ->
                setSelect(position)
                notifyDataSetChanged()
                popupWindow.dismiss()
                mSubject = subjects[position]
                view.setSubject(mSubject)
            }
        }
        return popupWindow
    }

    /**
     * 默认封面（前 10 个），图片在 res/mipmap 里。选中默认封面时不上传文件，服务器给默认封面
     */
    fun getDefaultCoverData(context: Context): MutableList<String> =
            listOf(R.mipmap.ic_note_cover_1, R.mipmap.ic_note_cover_2, R.mipmap.ic_note_cover_3,
                    R.mipmap.ic_note_cover_4, R.mipmap.ic_note_cover_5, R.mipmap.ic_note_cover_6,
                    R.mipmap.ic_note_cover_7, R.mipmap.ic_note_cover_8, R.mipmap.ic_note_cover_9,
                    R.mipmap.ic_note_cover_10).mapTo(mutableListOf()) { "android.resource://${context.packageName}/$it" }

    /**
     * 从相册选一张图作封面，结果回到 activity 的 onActivityResult(requestCode)
     */
    fun addCover(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 新建笔记；cover 为空时不传封面
     */
    fun addNote(name: String, desc: String, cover: File?) {
        // Checks run name first and subject second, so only one warning shows per attempt.
        // TextUtils.isEmpty treats both null and "" as empty, so a name made only of spaces
        // passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showWarning(R.string.toast_note_name_empty)
            return
        }
        if (TextUtils.isEmpty(mSubject)) {
            ToastUtil.showWarning(R.string.toast_select_subject)
            return
        }
        // Loading starts only after both checks pass, so an early return leaves no dialog to
        // close.
        view.showLoading()
        // Every text field and the cover file are wrapped with this same multipart/form-data media
        // type.
        val type = MediaType.parse("multipart/form-data")
        // A null cover gives a null part rather than an empty file part.
        val coverPart = cover?.let { MultipartBody.Part.createFormData("image", it.name, RequestBody.create(type, it)) }
        // Fields go in the order subject, name, description, image. The call runs on the IO
        // scheduler and its result is handled on the main thread. The disposable is added to the
        // presenter's composite, so it is cleared along with it.
        mCompositeDisposable.add(RetrofitHelper.getApi().addNote(RequestBody.create(type, mSubject),
                RequestBody.create(type, name), RequestBody.create(type, desc), coverPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    // Only a statue of 1 counts as success. Any other value shows the server's
                    // info text. hideLoading has already run on both paths.
                    if (response.statue == 1) {
                        view.addNoteSucceed()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    view.hideLoading()
                    // Transport and parsing errors go to the common failure handler once the
                    // loading dialog is closed.
                    ThrowableDispose.requestFailed(throwable)
                }))
    }
}
