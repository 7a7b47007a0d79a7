/*
 * Shows the user's notes in a two-column grid loaded from the API and lets the user pick one.
 * initView wires the toolbar, the add button and the grid. initData then calls getNoteList, which
 * fills the adapter on the main thread. Tapping a note passes the file path from the launching
 * intent on to that note's page list and closes this screen. An event with code 1118482 runs the
 * same reload.
 */
package com.sytavik.funxue.module.notes.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.adapter.NotesAdapter
import com.sytavik.funxue.module.notes.entity.NoteEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationGridLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_note.*

class SelectNoteActivity : BaseActivity<Any, Nothing>() {

    companion object {
        private const val FILE_PATH = "file_path"

        /**
         * 打开选择笔记页面
         *
         * @param context 上下文
         * @param path 文件路径
         */
        fun newInstance(context: Context, path: String) {
            val intent = Intent(context, SelectNoteActivity::class.java)
            intent.putExtra(FILE_PATH, path)
            context.startActivity(intent)
        }
    }

    // Created on first use in initView and refilled by each successful getNoteList call.
    private val mAdapter: NotesAdapter by lazy {
        NotesAdapter(R.layout.item_note, null)
    }

    override fun initView() {
        img_toolbar_back.setOnClickListener { finish() }
        tv_add_note.setOnClickListener {
            AddNoteActivity.newInstance(this@SelectNoteActivity)
        }
        with(mAdapter) {
            bindToRecyclerView(rv_notes)
            val manager = GridLayoutManager(this@SelectNoteActivity, 2)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With a span count of 2 this returns 1, so each note takes one column and two
                // notes sit in each row.
                override fun getSpanSize(position: Int): Int {
                    return manager.spanCount / 2
                }
            }
            rv_notes.layoutManager = manager
            rv_notes.addItemDecoration(ItemDecorationGridLayout(15, 2))
            rv_notes.adapter = mAdapter
            // Opens the tapped note's pages with its id as a string and a title made of name and
            // subject joined by a middle dot, so name Maths and subject Algebra give
            // Maths·Algebra; the path is read from the launching intent and is null if it was
            // never set.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val noteBean = adapter.data[position] as NoteEntity
                NotePageListActivity.newInstance(
                    this@SelectNoteActivity, noteBean.id.toString(),
                    "${noteBean.name}·${noteBean.subject}",
                    intent.getStringExtra(FILE_PATH)
                )
                // Closing here takes the selector off the back stack once a note is opened.
                finish()
            }
        }
    }

    override fun initData() {
        getNoteList()
    }

    override fun isRegisteredEventBus(): Boolean = true

    override fun onReceiveEvent(event: EventMessage<*>) {
        when (event.code) {
            // Every other event code is ignored.
            1118482 -> getNoteList()
        }
    }

    private fun getNoteList() {
        mLoadingDialog.show()
        // The subscription is added to mCompositeDisposable so it can be disposed together with
        // the others held there.
        mCompositeDisposable.add(
            RetrofitHelper.getApi().noteList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The dialog is hidden on both success and error, so it does not stay on
                        // screen once the request ends.
                        mLoadingDialog.hide()
                        // Only a statue of 1 replaces the grid data; any other value keeps the
                        // current list and shows the server's info text.
                        if (it.statue == 1) {
                            mAdapter.setNewData(it.data.list)
                        } else {
                            ToastUtil.showError(it.info)
                        }
                    },
                    {
                        mLoadingDialog.hide()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    override fun bindLayout(): Int = R.layout.activity_select_note

    // No presenter is created; this screen calls the API directly.
    override fun createPresenter(): Nothing? = null
}
