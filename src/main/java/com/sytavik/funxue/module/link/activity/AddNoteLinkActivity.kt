/*
 * Lets the user pick a note and then one of its pages, and returns the chosen page's id to the
 * caller as the activity result. Loading starts in initData, which fetches the note list into one
 * RecyclerView. A note click fetches that note's pages and switches to the second RecyclerView. A
 * page click sets RESULT_OK with the page id and finishes. The shared mPageMode flag, set only by
 * showNote and showPage, decides whether back (the toolbar arrow or the system button) returns to
 * the note list or closes the screen.
 */
package com.sytavik.funxue.module.link.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.adapter.NotePageListAdapter
import com.sytavik.funxue.module.notes.adapter.NotesAdapter
import com.sytavik.funxue.module.notes.entity.NoteEntity
import com.sytavik.funxue.module.notes.entity.NotePageEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationGridLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AddNoteLinkActivity : BaseActivity<Any, Nothing>() {

    // true while the page list of a selected note is shown
    private var mPageMode = false

    /**
     * Both adapters start with null data and are filled only by setNewData after a successful
     * request.
     */
    private val mNoteAdapter: NotesAdapter by lazy { NotesAdapter(R.layout.item_note, null) }
    private val mPageAdapter: NotePageListAdapter by lazy {
        NotePageListAdapter(R.layout.item_note_page, null)
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.select_note)

        // Mirrors onBackPressed, so the toolbar arrow and the system back button behave the same
        // way.
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            if (mPageMode) {
                showNote()
            } else {
                finish()
            }
        }

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With two spans this returns 2 / 2 = 1, so each note takes one column and two
                // notes share a row.
                return layoutManager.spanCount / 2
            }
        }

        findViewById<RecyclerView>(R.id.rv_select_note).layoutManager = layoutManager
        // The value 15 is passed as is, whereas the page grid below passes a value converted from
        // 10dp.
        findViewById<RecyclerView>(R.id.rv_select_note).addItemDecoration(
            ItemDecorationGridLayout(15, 2)
        )

        mNoteAdapter.bindToRecyclerView(findViewById(R.id.rv_select_note))
        // The clicked note's numeric id is turned into a String because getNotePageList takes the
        // id as a string.
        mNoteAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as NoteEntity
            getPageData(item.id.toString())
        }

        findViewById<RecyclerView>(R.id.rv_select_note).adapter = mNoteAdapter

        findViewById<RecyclerView>(R.id.rv_select_page).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_select_page).addItemDecoration(
            ItemDecorationGridLayout(
                ScreenInfoUtil.dp2px(
                    this,
                    10F
                ), 3
            )
        )
        mPageAdapter.bindToRecyclerView(findViewById(R.id.rv_select_page))
        // This is set up front, so a note with no pages shows the empty layout. The note list gets
        // its empty view only after a successful load.
        mPageAdapter.setEmptyView(R.layout.layout_empty)
        mPageAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as NotePageEntity
            val intent = Intent()
            // The page id is stored under EXTRA_RESULT_PAGE; a caller started through the
            // no-result newInstance never receives it.
            intent.putExtra(EXTRA_RESULT_PAGE, item.id)
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_select_page).adapter = mPageAdapter

    }

    override fun initData() {
        getNoteList()
    }

    private fun getNoteList() {
        mLoadingDialog.show()
        // Work runs on the io scheduler and results on the main thread. The disposable joins
        // mCompositeDisposable, and both the success and error paths hide the loading dialog.
        mCompositeDisposable.add(RetrofitHelper.getApi().noteList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    mLoadingDialog.hide()
                    // This runs before the status check, so the note list shows even when statue
                    // is not 1. In that case it stays as it was and a toast reports info.
                    showNote()
                    if (response.statue == 1) {
                        mNoteAdapter.setNewData(response.data.list)
                        // The empty view is attached only after a status-1 response, so a failed
                        // load shows no empty placeholder.
                        mNoteAdapter.setEmptyView(R.layout.layout_empty)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer {
                    mLoadingDialog.hide()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    private fun getPageData(noteId: String) {
        mLoadingDialog.show()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getNotePageList(noteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { response ->
                        mLoadingDialog.hide()
                        // The screen switches to the page list for any response, even a failed
                        // status. A thrown error skips this and leaves the note list showing.
                        showPage()
                        if (response.statue == 1) {
                            // This replaces the pages of any note picked earlier, so the list
                            // never mixes notes.
                            mPageAdapter.setNewData(response.data)
                        } else {
                            ToastUtil.showError(response.info)
                        }
                    }, Consumer {
                        mLoadingDialog.hide()
                        ThrowableDispose.requestFailed(it)
                    })
        )
    }

    /**
     * Setting the rival list to INVISIBLE rather than GONE keeps its space in the layout.
     */
    private fun showNote() {
        mPageMode = false

        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.select_note)
        findViewById<RecyclerView>(R.id.rv_select_note).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_select_page).visibility = View.INVISIBLE
    }

    private fun showPage() {
        mPageMode = true

        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.select_link_content)
        findViewById<RecyclerView>(R.id.rv_select_page).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_select_note).visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        if (mPageMode) {
            showNote()
        } else {
            finish()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_link_note
    }

    /**
     * No presenter is created, which matches the Nothing type argument.
     */
    override fun createPresenter(): Nothing? {
        return null
    }

    companion object {

        const val EXTRA_RESULT_PAGE = "page"

        /**
         * This starts the screen without a request code, so the selection result is discarded.
         */
        fun newInstance(context: Context) {
            val starter = Intent(context, AddNoteLinkActivity::class.java)
            context.startActivity(starter)
        }

        fun newInstance(activity: Activity, requestCode: Int) {
            val starter = Intent(activity, AddNoteLinkActivity::class.java)
            activity.startActivityForResult(starter, requestCode)
        }

        /**
         * Starting through the fragment sends onActivityResult to that fragment. The intent's
         * context comes from fragment.activity.
         */
        fun newInstance(fragment: Fragment, requestCode: Int) {
            val starter = Intent(fragment.activity, AddNoteLinkActivity::class.java)
            fragment.startActivityForResult(starter, requestCode)
        }
    }
}
