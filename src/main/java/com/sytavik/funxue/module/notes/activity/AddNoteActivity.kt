/*
 * Screen for creating a note with a name, a description, a subject picked from a presenter popup,
 * and a cover chosen from a scaled gallery list. initData loads the default covers from the
 * presenter. A trailing add-cover footer opens the gallery, sends the picked image through a crop
 * activity and appends the cropped file path to the adapter. On submit, a user-added cover is
 * compressed before the presenter's addNote runs. The presenter then calls addNoteSucceed, which
 * closes the screen.
 */
package com.sytavik.funxue.module.notes.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.theartofdev.edmodo.cropper.CropImage
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.adapter.NoteCoverAdapter
import com.sytavik.funxue.module.notes.presenter.AddNotePresenter
import com.sytavik.funxue.module.notes.view.AddNoteView
import com.sytavik.funxue.widget.GalleryLayoutManager
import java.io.File

/**
 * 添加笔记界面
 */
class AddNoteActivity : BaseActivity<AddNoteView, AddNotePresenter>(), AddNoteView {

    /**
     * Lazy, so it is built on first use in initView; it holds no data until initData supplies the
     * default covers.
     */
    private val mAdapter: NoteCoverAdapter by lazy {
        NoteCoverAdapter(R.layout.item_note_cover, null)
    }

    companion object {
        /**
         * Request code for the gallery pick started from the add-cover footer, matched again in
         * onActivityResult.
         */
        const val GALLERY = 11

        /**
         * 跳转
         *
         * @param context 上下文
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, AddNoteActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): AddNotePresenter? = AddNotePresenter()

    override fun bindLayout(): Int = R.layout.activity_add_note

    override fun initView() {
        addEvent(this, "note_enter")
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_subject).setOnClickListener {
            // The keyboard is closed before the presenter shows the subject popup anchored to the
            // tapped view.
            KeyBoardUtil.closeKeyboard(this)
            mPresenter?.showPopupWindow(this, it)
        }
        findViewById<Button>(R.id.btn_add_note).setOnClickListener {
            // 选中的封面的文件
            var coverFile: File? = null
            // 当选中非默认时做处理
            val curSelectedPosition = mLayoutManager.curSelectedPosition
            // Only a selected index above 9 that is still inside the data list gives a cover file;
            // e.g. index 12 of 13 items reads data[12] as a path, while index 3 leaves coverFile
            // null.
            if (curSelectedPosition > 9 && curSelectedPosition < mAdapter.data.size) {
                coverFile = File(mAdapter.data[curSelectedPosition] as String)
            }
            if (coverFile == null) {
                mPresenter?.addNote(findViewById<EditText>(R.id.edit_note_name).text.toString(),
                        findViewById<EditText>(R.id.edit_note_desc).text.toString(), null)
            }
            else {
                // Both texts are read only in onSuccess, after compression, and the compressed
                // file is what goes to addNote.
                BitmapUtil.compressImage(this, coverFile, object : BitmapUtil.CompressListener {
                    override fun onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    override fun onSuccess(file: File) {
                        mPresenter?.addNote(findViewById<EditText>(R.id.edit_note_name).text.toString(),
                                findViewById<EditText>(R.id.edit_note_desc).text.toString(), file)
                    }

                    // On failure only an error toast appears and no note is submitted.
                    override fun onError(e: Throwable) {
                        // 当压缩过程出现问题时调用
                        ToastUtil.showError(e.message)
                    }
                })
            }
        }
        initRecycleView()
    }

    override fun initData() {
        mAdapter.setNewData(mPresenter?.getDefaultCoverData(this))
    }

    private fun initRecycleView() {
        // Each item scales by 1 - 0.2 × |position| around its centre: position 0 keeps full size,
        // 1 becomes 0.8, 2 becomes 0.6.
        mLayoutManager.setItemTransformer { _, view, position ->
            view.pivotX = view.width / 2.0f
            view.pivotY = view.height / 2.0f
            val scale = 1 - 0.2f * Math.abs(position)
            view.scaleX = scale
            view.scaleY = scale
        }
        mLayoutManager.attach(findViewById(R.id.rv_note_cover), 0)

        findViewById<RecyclerView>(R.id.rv_note_cover).layoutManager = mLayoutManager
        val inflater = LayoutInflater.from(this).inflate(R.layout.item_add_cover, null)
        // Tapping the footer card opens the gallery through the presenter with request code
        // GALLERY.
        inflater.setOnClickListener {
            mPresenter?.addCover(this, GALLERY)
        }
        mAdapter.addFooterView(inflater, 0, 0)
        mAdapter.setFooterViewAsFlow(true)
        findViewById<RecyclerView>(R.id.rv_note_cover).adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both steps need RESULT_OK and a non-null intent, so a cancelled pick or crop changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                GALLERY -> {
                    // The picked URI goes straight to the crop activity, whose result returns
                    // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(data.data).start(this)
                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val result = CropImage.getActivityResult(data)
                    val uri = result.uri
                    // If no file resolves from the cropped URI, nothing is added; otherwise its
                    // path becomes the last data item and the list scrolls there.
                    BitmapUtil.getFile(uri)?.absolutePath?.let {
                        mAdapter.addData(it)
                        mAdapter.notifyDataSetChanged()
                        // 滑动到当前位置
                        findViewById<RecyclerView>(R.id.rv_note_cover).smoothScrollToPosition(mAdapter.data.size - 1)
                    }
                }
            }
        }
    }

    /**
     * Initialized during construction, so it already exists when initView runs even though it is
     * declared further down.
     */
    private val mLayoutManager = GalleryLayoutManager(0)

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun context(): Context = this

    override fun setSubject(subject: String) {
        findViewById<TextView>(R.id.tv_subject).text = subject
    }

    override fun addNoteSucceed() {
        EventBusUtil.post(1118482, 1)
        ToastUtil.show(R.string.toast_add_succeed)
        finish()
    }
}
