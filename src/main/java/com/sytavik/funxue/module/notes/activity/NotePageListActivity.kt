/*
 * Shows a note's pages in a three-column grid and adds new pages through a chain of screens. Each
 * step starts the next from onActivityResult and reads the chosen file from the "extra_result"
 * extra: a camera photo, or a picture path given at launch, goes to cropping, then filtering, then
 * compression, and finally to the presenter's addPage. The presenter loads the list in initData
 * and again when a matching event-bus event arrives, and it hands the list back through
 * setPageListData. Select mode is entered from the share icon and left by cancel or back. While it
 * is on, the toolbar is swapped for a selection bar and taps toggle selection instead of opening
 * PageActivity.
 */
package com.sytavik.funxue.module.notes.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity
import com.sytavik.funxue.module.camera.activity.PictureFilterActivity
import com.sytavik.funxue.module.notes.adapter.NotePageListAdapter
import com.sytavik.funxue.module.notes.entity.NotePageEntity
import com.sytavik.funxue.module.notes.presenter.NotePageListPresenter
import com.sytavik.funxue.module.notes.view.NotePageListView
import com.sytavik.funxue.widget.ItemDecorationGridLayout
import java.io.File

class NotePageListActivity : BaseActivity<NotePageListView, NotePageListPresenter>(), NotePageListView {

    /**
     * Created with no data. Its selectMode flag and each entity's isSelected flag hold the
     * selection state that openSelectMode, select-all and item clicks all change.
     */
    private val mAdapter by lazy { NotePageListAdapter(R.layout.item_note_page, null) }

    override fun bindLayout(): Int {
        return R.layout.activity_note_page_list
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = intent.getStringExtra(NOTE_TITLE)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.img_add_page).setOnClickListener {
            CustomCameraActivity.newInstance(this, REQUEST_CODE_PHOTO)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            openSelectMode(false)
        }
        findViewById<ImageView>(R.id.img_toolbar_share).setOnClickListener {
            openSelectMode(true)
        }
        // Sets every loaded page as selected and then redraws the whole grid, because any row may
        // have changed.
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            mAdapter.data.forEach {
                it.isSelected = true
            }
            mAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            // The full list is handed over, selected and unselected pages alike.
            // REQUEST_CODE_SHARE makes the return arrive in onActivityResult's share branch.
            mPresenter?.share(this, mAdapter.data, REQUEST_CODE_SHARE)
        }
        findViewById<RecyclerView>(R.id.rv_page_list).layoutManager = GridLayoutManager(this, 3)
        // The 10dp spacing is converted to pixels, and the column count given to the decoration
        // matches the layout manager's span of 3.
        findViewById<RecyclerView>(R.id.rv_page_list).addItemDecoration(ItemDecorationGridLayout(ScreenInfoUtil.dp2px(this, 10f), 3))
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_page_list))
        // In select mode a tap flips that item's isSelected and redraws only its position.
        // Otherwise the tap opens the page's detail screen, and a page with a null id does
        // nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as NotePageEntity
            if (mAdapter.selectMode) {
                data.isSelected = !data.isSelected
                mAdapter.notifyItemChanged(position)
            } else {
                data.id?.let {
                    PageActivity.newInstance(this, it)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_page_list).adapter = mAdapter
        // A picture passed in on start goes straight to cropping
        if (intent.getStringExtra(FILE_PATH) != null) {
            val path = intent.getStringExtra(FILE_PATH)
            // The crop result returns under REQUEST_CODE_CROP, so a picture passed in at launch
            // joins the same chain as a camera photo.
            BoardCropActivity.newInstance(this, REQUEST_CODE_CROP, path)
        }
    }

    override fun initData() {
        // NOTE_ID from the launch intent is the key used both for loading pages and for adding
        // them.
        mPresenter?.getPageList(intent.getStringExtra(NOTE_ID))
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun setPageListData(data: List<NotePageEntity>?) {
        // Replaces the whole list. The empty layout set afterwards shows when the list has no
        // items.
        mAdapter.setNewData(data)
        mAdapter.setEmptyView(R.layout.layout_empty)
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Reload the page list on this event code
        if (event.code == 1118482) {
            mPresenter?.getPageList(intent.getStringExtra(NOTE_ID))
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The default screen density is restored on every returned result, before any branch is
        // checked.
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
        // A step that is cancelled or returns no data matches no branch, so the chain stops there
        // without any message.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("extra_result")
            BoardCropActivity.newInstance(this, REQUEST_CODE_CROP, path)
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null) {
            val file = File(data.getStringExtra("extra_result"))
            PictureFilterActivity.newInstance(this, file.absolutePath, REQUEST_CODE_FILTER)
        } else if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("extra_result")
            // Compression reports back through the listener. Only onSuccess adds the page, and a
            // failure shows the exception message as a toast.
            BitmapUtil.compressImage(this, File(path), object : BitmapUtil.CompressListener {

                override fun onSuccess(file: File) {
                    mPresenter?.addPage(intent.getStringExtra(NOTE_ID), file)
                }

                override fun onStart() {

                }

                override fun onError(e: Throwable) {
                    ToastUtil.showError(e.message)
                }
            })
        } else if (requestCode == REQUEST_CODE_SHARE) {
            mLoadingDialog.hide()
            mLoadingDialog.cancel()
        }
    }

    /**
     * Entering select mode hides the toolbar and add button with INVISIBLE, which keeps their
     * layout space, and shows the selection bar and share button. Leaving reverses this and clears
     * every isSelected flag, so the next entry starts with nothing selected.
     */
    private fun openSelectMode(selectMode: Boolean) {
        mAdapter.selectMode = selectMode
        if (selectMode) {
            findViewById<RelativeLayout>(R.id.rl_select).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_share).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.img_add_page).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_select).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btn_share).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_add_page).visibility = View.VISIBLE
            mAdapter.data.forEach {
                it.isSelected = false
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Back first leaves select mode, and only a back outside select mode finishes the screen. Both
     * cases return true, so the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter.selectMode) {
                openSelectMode(false)
            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun createPresenter(): NotePageListPresenter? {
        return NotePageListPresenter()
    }

    override fun isRegisteredEventBus(): Boolean {
        // Returning true makes this screen receive event-bus posts in onReceiveEvent.
        return true
    }

    companion object {

        private const val REQUEST_CODE_PHOTO = 100

        private const val REQUEST_CODE_PAGE = 200

        private const val REQUEST_CODE_CROP = 201

        private const val REQUEST_CODE_FILTER = 202

        private const val REQUEST_CODE_SHARE = 300

        private const val NOTE_ID = "note_id"

        private const val NOTE_TITLE = "note_title"

        private const val FILE_PATH = "file_path"

        fun newInstance(context: Context, id: String, title: String) {
            val intent = Intent(context, NotePageListActivity::class.java)
            intent.putExtra(NOTE_ID, id)
            intent.putExtra(NOTE_TITLE, title)
            context.startActivity(intent)
        }

        /**
         * Also puts FILE_PATH, which makes initView open cropping for that picture right away.
         */
        fun newInstance(context: Context, id: String, title: String, path: String) {
            val intent = Intent(context, NotePageListActivity::class.java)
            intent.putExtra(NOTE_ID, id)
            intent.putExtra(NOTE_TITLE, title)
            intent.putExtra(FILE_PATH, path)
            context.startActivity(intent)
        }
    }

}
