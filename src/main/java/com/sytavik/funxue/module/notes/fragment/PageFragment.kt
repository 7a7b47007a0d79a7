/*
 * Shows one note page: its merged image goes into a zoomable view, and the merged, original and
 * transparent doodle layers are each fetched as bitmaps and cached as local files through
 * asynchronous callbacks. The presenter pushes data in through setPageData and the success
 * callbacks, while lazyLoad reads the page ID and wires the edit, OCR, delete and share buttons.
 * Editing hands the cached original and doodle files to DoodleActivity, and its returned files are
 * sent to updatePage. OCR text appears in a reusable popup whose edits go back to the presenter,
 * and the window stays dimmed while the popup is showing.
 */
package com.sytavik.funxue.module.notes.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.chrisbanes.photoview.PhotoView
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.activity.DoodleActivity
import com.sytavik.funxue.module.notes.entity.NotePageEntity
import com.sytavik.funxue.module.notes.presenter.PagePresenter
import com.sytavik.funxue.module.notes.view.PageView
import com.sytavik.funxue.widget.DrawableTextView
import java.io.File

/**
 * Implements PageView so PagePresenter can call back with page data, loading state, OCR text and
 * edit or delete results.
 */
class PageFragment : BaseLazyFragment<PageView, PagePresenter>(), PageView {

    /**
     * Filled only after the merged bitmap callback has written its file, so until then the share
     * intent carries a null stream.
     */
    private var mMixImageUri: Uri? = null

    private var mOriginImagePath: String? = null // 原图，涂鸦时呈现背景图片

    private var mDoodleImagePath: String? = null // 涂鸦部分图片（透明背景），传给涂鸦页面

    /**
     * Assigned in lazyLoad; every click handler and presenter callback reads it, so they rely on
     * lazyLoad having run first.
     */
    lateinit var mPageID: String // 当前笔记页ID

    private var mPopupWindow: PopupWindow? = null

    private var mEditContent: EditText? = null


    companion object {
        private const val PAGE_ID = "page_id"

        private const val REQUEST_CODE_EDIT = 100

        /**
         * The ID travels in the arguments bundle under PAGE_ID and is read back in lazyLoad.
         */
        fun newInstance(id: String) =
            PageFragment().apply { arguments = Bundle().apply { putString(PAGE_ID, id) } }
    }

    override fun createPresenter(): PagePresenter? {
        return PagePresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_page
    }

    override fun isLazyLoadMode(): Boolean {
        return false
    }

    override fun lazyLoad() {
        // A missing or empty ID shows a toast and asks the host activity to finish.
        if (TextUtils.isEmpty(arguments?.getString(PAGE_ID))) {
            ToastUtil.show(R.string.toast_get_data_failed)
            activity?.finish()
        }
        mPageID = arguments?.getString(PAGE_ID)!!
        mPresenter?.getPageDetail(mPageID)
        isLoad = true
        view!!.findViewById<DrawableTextView>(R.id.tv_edit).setOnClickListener {
            // The doodle screen opens only once the original image file exists; the doodle path
            // may still be null and is passed as is.
            mOriginImagePath?.let { origin ->
                DoodleActivity.newInstance(this, mPageID, origin, mDoodleImagePath, REQUEST_CODE_EDIT)
            }
        }

        view!!.findViewById<DrawableTextView>(R.id.tv_ocr).setOnClickListener {
            mPresenter?.getOcrResult(mPageID)
        }
        view!!.findViewById<DrawableTextView>(R.id.tv_delete).setOnClickListener {
            // Deletion runs only after the positive button; deletePageSucceed then notifies
            // listeners and closes the activity.
            AlertDialog.Builder(context!!, R.style.BDAlertDialog)
                .setTitle(R.string.confirm_delete)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    mPresenter?.deletePage(mPageID)
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    // 不删除
                }
                .create().show()
        }
        view!!.findViewById<DrawableTextView>(R.id.tv_share).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, mMixImageUri)
            startActivity(Intent.createChooser(intent, "分享"))
        }
    }

    override fun setPageData(data: NotePageEntity) {
        //加载普通融合图
        if (data.image_data != null || data.image != null) {
            // image_data wins when both are set. If only image is set, the same URL serves as both
            // the merged picture and the original background.
            val url = data.image_data ?: data.image
            url?.let {
                ImageLoadUtil.loadImage(context!!, it, view!!.findViewById<PhotoView>(R.id.photoView_page))
                // 把融合图保存为文件，生成分享用的Uri
                BitmapUtil.getBitmap(context!!, it, object : BitmapUtil.OnResourceListener {
                    override fun onResourceReady(resource: Bitmap) {
                        // The bitmap is written under the name "PageDetail" and its absolute path
                        // is turned into the Uri used for sharing.
                        BitmapUtil.getFile(context!!, resource, "PageDetail")?.absolutePath?.let {
                            mMixImageUri = BitmapUtil.getUri(context!!, it)
                        }
                    }
                })
            }
        }

        // 加载原图，供涂鸦页面内呈现背景用
        if (data.image != null) {
            BitmapUtil.getBitmap(context!!, data.image!!, object : BitmapUtil.OnResourceListener {
                override fun onResourceReady(resource: Bitmap) {
                    mOriginImagePath = BitmapUtil.getFile(context!!, resource, "OriginImage")?.absolutePath
                }
            })
        }

        //加载涂鸦部分（透明背景）
        if (data.none_image != null) {
            BitmapUtil.getBitmap(context!!, data.none_image!!, object : BitmapUtil.OnResourceListener {
                override fun onResourceReady(resource: Bitmap) {
                    // Unlike the other two layers, this one goes through getPngImage rather than
                    // getFile.
                    mDoodleImagePath = BitmapUtil.getPngImage(context!!, resource, "DoodleImage")?.absolutePath
                }
            })
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    /**
     * Reloading the detail makes setPageData refresh the image and all three cached files after an
     * edit.
     */
    override fun editPageSucceed() {
        mPresenter?.getPageDetail(mPageID)
        // Posts the same event and value as deletePageSucceed, so listeners get one signal for
        // both edits and deletions.
        EventBusUtil.post(1118482, 1)
    }

    override fun deletePageSucceed() {
        EventBusUtil.post(1118482, 1)
        activity?.finish()
    }

    /**
     * OCR页面输出结果
     */
    override fun showOcrResultDialog(content: String) {
        // The popup is built once and reused; later calls only replace the text in the existing
        // EditText.
        if (mPopupWindow == null) {
            createPopupWindow()
        }
        mEditContent?.setText(content)
        val lp = activity?.window?.attributes
        // Dims the activity to 60% opacity; the dismiss listener set in createPopupWindow restores
        // it to 1.
        lp?.alpha = 0.6f
        activity?.window?.attributes = lp
        mPopupWindow?.showAtLocation(activity?.window?.decorView, Gravity.CENTER, 0, 0)
    }

    override fun hideOcrResultDialog() {
        mPopupWindow?.dismiss()
    }

    private fun createPopupWindow() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_ocr_result, null)
        // Width is fixed at 330dp converted to pixels, height wraps the content, and focusable is
        // true so the EditText can receive typing.
        mPopupWindow = PopupWindow(
            view,
            ScreenInfoUtil.dp2px(context!!, 330f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        mPopupWindow!!.isTouchable = true
        mPopupWindow!!.isOutsideTouchable = true
        mPopupWindow!!.animationStyle = R.style.popuwindow_anim_style
        mEditContent = view.findViewById(R.id.ed_ocr_content)
        val tvCopy: TextView = view.findViewById(R.id.tv_copy)
        val tvUpdate: TextView = view.findViewById(R.id.tv_confirm)

        tvCopy.setOnClickListener(View.OnClickListener {
            //获取剪贴板管理器：
            val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("", mEditContent?.text)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            ToastUtil.show(R.string.copied)
        })

        tvUpdate.setOnClickListener {
            // Sends whatever the user typed, not the original OCR result, as the new content for
            // this page.
            mPresenter?.updateOcrContent(mPageID, mEditContent?.text.toString())
        }

        // 修改activity灰度
        // showOcrResultDialog dims the activity to 60% on each show; the dismiss listener sets it
        // back to 1.
        mPopupWindow!!.setOnDismissListener {
            val lp = activity?.window?.attributes
            lp?.alpha = 1f
            activity?.window?.attributes = lp
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the doodle request is handled, and the upload happens only
        // when DoodleActivity returned a MIX path, paired with its DOODLE path.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            val mixImagePath = data?.getStringExtra("MIX")
            val doodleImagePath = data?.getStringExtra("DOODLE")
            if (mixImagePath != null) {
                mPresenter?.updatePage(mPageID, File(mixImagePath), File(doodleImagePath))
            }
        }
    }
}
