/*
 * Shows the note books in a two-column grid with a search header and an add-note footer.
 * getNoteList fetches the list on the io scheduler, delivers it on the main thread and replaces
 * the adapter data. It runs on first setup, on pull-to-refresh, on event code 1118482 and after a
 * successful delete. A tap opens a note's page list, and a long press asks for confirmation before
 * deleteNote sends the delete request. Every subscription is added to the shared
 * mCompositeDisposable.
 */
package com.sytavik.funxue.module.notes.fragment

import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.notes.activity.AddNoteActivity
import com.sytavik.funxue.module.notes.activity.NotePageListActivity
import com.sytavik.funxue.module.notes.adapter.NotesAdapter
import com.sytavik.funxue.module.notes.entity.NoteEntity
import com.sytavik.funxue.module.notes.entity.NoteListEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import com.sytavik.funxue.widget.ItemDecorationGridLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_notes.*

class NotesFragment : BaseLazyFragment<Any, Nothing>() {

    // Lazy, so the adapter is built on first access; it holds no data until getNoteList supplies
    // it.
    private val mAdapter by lazy { NotesAdapter(R.layout.item_note, null) }

    override fun bindLayout(): Int = R.layout.fragment_notes

    override fun createPresenter(): Nothing? = null

    override fun isRegisteredEventBus(): Boolean = true

    // Sets up the grid, header, footer and listeners, then starts the first load. The header and
    // footer are attached before the adapter is assigned to rv_notes.
    override fun lazyLoad() {
        img_me.setOnClickListener {
            MeActivity.newInstance(context!!)
        }

        mAdapter.bindToRecyclerView(rv_notes);

        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 2 this returns 2 / 2 = 1, so each position fills one of the
                // two columns.
                return manager.spanCount / 2
            }
        }
        rv_notes.layoutManager = manager

        rv_notes.addItemDecoration(ItemDecorationGridLayout(15, 2))

        //search
        val searchHeader = LayoutInflater.from(context).inflate(R.layout.include_search, null)
        searchHeader.setOnClickListener { SearchActivity.newInstance(context!!, SearchActivity.sTYPE_NOTE) }
        mAdapter.addHeaderView(searchHeader)

        //add note
        val addFooter = LayoutInflater.from(context).inflate(R.layout.item_add_note, null)
        addFooter.setOnClickListener {
            AddNoteActivity.newInstance(context!!)
        }
        mAdapter.addFooterView(addFooter)
        mAdapter.setFooterViewAsFlow(true)

        rv_notes.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, i ->
            val note = adapter.data[i] as NoteEntity
            // The title is built from name and subject, e.g. "Math" and "Grade 3" give "Math·Grade
            // 3"; a null field appears as the text "null".
            NotePageListActivity.newInstance(context!!, note.id.toString(), "${note.name}·${note.subject}")
        }

        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            val note = adapter.getItem(position) as NoteEntity
            AlertDialog.Builder(context!!, R.style.BDAlertDialog).setTitle(R.string.delete_note)
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        note.id?.let { deleteNote(it) }
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                    }.create().show()
            // Returning true consumes the long press, so the normal item click does not also fire.
            return@setOnItemLongClickListener true
        }

        swipe_refresh_layout.setOnRefreshListener {
            getNoteList()
        }

        getNoteList()
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Only this code triggers a reload; every other event is ignored.
        if (event.code == 1118482) {
            getNoteList()
        }
    }

    // Loads all note books and replaces the grid contents on success.
    private fun getNoteList() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getNoteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<NoteListEntity>> {
                    override fun accept(response: Response<NoteListEntity>) {
                        // Cleared in both callbacks, so the refresh spinner stops on success, on
                        // an error status and on a failed request.
                        swipe_refresh_layout.isRefreshing = false
                        // Status 1 counts as success. Any other value shows the info text and
                        // leaves the current list unchanged.
                        if (response.statue == 1) {
                            mAdapter.setNewData(response.data.list)
                        } else {
                            ToastUtil.showError(response.info)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        swipe_refresh_layout.isRefreshing = false
                        ThrowableDispose.requestFailed(throwable);
                    }
                }))
    }

    // Deletes one note by id while a loading dialog blocks the screen. The dialog is hidden in
    // both callbacks.
    fun deleteNote(id: String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().deleteNote(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<Any>> {
                    override fun accept(response: Response<Any>) {
                        hideLoadingDialog()
                        if (response.statue == 1) {
                            // Reloads the full list instead of removing the item locally, so the
                            // grid matches the server after the delete.
                            getNoteList()
                        } else {
                            ToastUtil.showError(response.info)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        hideLoadingDialog()
                        ThrowableDispose.requestFailed(throwable);
                    }
                }))
    }

    companion object {
        /**
         * The fragment needs no arguments, so a plain instance is returned.
         */
        fun newInstance(): NotesFragment {
            return NotesFragment()
        }
    }
}
