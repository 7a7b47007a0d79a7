/*
 * Runs one of three searches, picked by a type extra given at launch, and shows the results in a
 * single RecyclerView. Pressing Enter or the search button saves the keyword and calls the
 * presenter. The presenter replies through initRecyclerView for question and recite results, or
 * through initNotePageRecyclerView for notes. Each reply builds a new adapter and layout manager
 * for the same list. The last keyword is kept so that any event bus message reruns that same
 * search.
 */
package com.sytavik.funxue.module.main.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.adapter.SearchAdapter
import com.sytavik.funxue.module.main.adapter.SearchNoteAdapter
import com.sytavik.funxue.module.main.entity.SearchEntity
import com.sytavik.funxue.module.main.entity.SearchNoteEntity
import com.sytavik.funxue.module.main.presenter.SearchPresenter
import com.sytavik.funxue.module.main.view.SearchView
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.widget.ItemDecorationGridLayout
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Description:搜索界面
 */
class SearchActivity : BaseActivity<SearchView, SearchPresenter>(), SearchView {
    // Holds the text of the last search started, not what is typed now; an event arriving before
    // any search reruns with an empty string.
    private var keyword = ""

    companion object {
        private const val sTYPE = "type"
        //1-问题库
        const val sTYPE_QUESTION = "1"
        //2-背诵
        const val sTYPE_RECITE = "2"
        //3-笔记
        const val sTYPE_NOTE = "3"

        /**
         * The type should be one of the three constants; with any other value, startSearch and
         * onReceiveEvent do nothing.
         */
        fun newInstance(context: Context, type: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(sTYPE, type)
            context.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_search
    }

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter()
    }

    override fun initView() {
        StatusBarUtil.setLightMode(this)
        img_toolbar_back.setOnClickListener { finish() }
        // Only ACTION_DOWN triggers a search, so one Enter press does not search twice on down and
        // up; returning false leaves the key unconsumed.
        edit_search.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                KeyBoardUtil.closeKeyboard(this)
                startSearch()
            }
            false
        }
        tv_search.setOnClickListener {
            KeyBoardUtil.closeKeyboard(this)
            startSearch()
        }
    }

    private fun startSearch() {
        keyword = edit_search.text.toString()
        // The type is read from the intent on every call rather than cached.
        when (intent.getStringExtra(sTYPE)) {
            sTYPE_QUESTION -> {
                mPresenter?.search(edit_search.text.toString(), sTYPE_QUESTION)
            }
            sTYPE_RECITE -> {
                mPresenter?.search(edit_search.text.toString(), sTYPE_RECITE)
            }
            sTYPE_NOTE -> {
                mPresenter?.searchNote(edit_search.text.toString())
            }
        }
    }

    override fun initData() {

    }

    // Only the question and recite types get an adapter here; for any other type the adapter stays
    // null and rv_search.adapter is set to null.
    override fun initRecyclerView(data: List<SearchEntity>?) {
        var adapter: SearchAdapter? = null
        when (intent.getStringExtra(sTYPE)) {
            sTYPE_QUESTION -> adapter = getQuestionAdapter(data)
            sTYPE_RECITE -> adapter = getReciteAdapter(data)
        }
        // The adapter is bound to rv_search before the empty layout is set by resource id.
        adapter?.bindToRecyclerView(rv_search)
        adapter?.setEmptyView(R.layout.layout_empty)
        rv_search.adapter = adapter
    }

    private fun getQuestionAdapter(data: List<SearchEntity>?): SearchAdapter {
        data?.forEach {
            // Tags every entry with item type 1 before the adapter gets the list; the recite path
            // uses 2 instead.
            it.itemType = 1
        }
        rv_search.layoutManager = LinearLayoutManager(this)
        val adapter: SearchAdapter = SearchAdapter(R.layout.item_question_bank_list, data)
        //点击条目进入详情，点击更多修改掌握程度
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Tapping the row opens the problem detail for that entry's id, while the more
                // icon asks the presenter to change its mastery degree.
                R.id.ll_item -> {

                    ProblemDetailActivity.newInstance(
                        mContext,
                        (adapter.data[position] as SearchEntity).id.toInt()
                    )
                }
                R.id.iv_more -> {
                    mPresenter?.editMasteryDegree((adapter.data[position] as SearchEntity).id)
                }
            }
        }
        return adapter
    }

    private fun getReciteAdapter(data: List<SearchEntity>?): SearchAdapter {
        data?.forEach {
            it.itemType = 2
        }
        val adapter: SearchAdapter = SearchAdapter(R.layout.item_recite, data)
        rv_search.layoutManager = GridLayoutManager(this, 2)
        // The decoration is added only when the list has none, so repeated searches do not stack
        // spacing: on a second search the count is already 1 and this is skipped.
        if (rv_search.itemDecorationCount == 0) {
            rv_search.addItemDecoration(ItemDecorationGridLayout(15, 2))
        }
        // Any child click in a recite cell opens that entry's detail, whichever view was tapped.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            ReciteDetailActivity.newInstance(
                mContext,
                (adapter.data[position] as SearchEntity).id.toInt()
            )
        }
        return adapter
    }

    override fun initNotePageRecyclerView(data: List<SearchNoteEntity>?) {
        val adapter = SearchNoteAdapter(R.layout.item_note_page, data)
        // Three columns, with 10dp of spacing converted to pixels for the decoration.
        rv_search.layoutManager = GridLayoutManager(this, 3)
        if (rv_search.itemDecorationCount == 0) {
            rv_search.addItemDecoration(
                ItemDecorationGridLayout(
                    ScreenInfoUtil.dp2px(
                        this,
                        10f
                    ), 3
                )
            )
        }

        adapter.bindToRecyclerView(rv_search)
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as SearchNoteEntity).id?.let {
                PageActivity.newInstance(this, it)
            }
        }
        adapter.setEmptyView(R.layout.layout_empty)
        rv_search.adapter = adapter
    }

    // Returning true makes the base class deliver event bus messages to onReceiveEvent.
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    // The event's contents are ignored; any message reruns the current type's search with the
    // saved keyword, not the current text box.
    override fun onReceiveEvent(event: EventMessage<*>) {
        when (intent.getStringExtra(sTYPE)) {
            sTYPE_QUESTION -> {
                mPresenter?.search(keyword, sTYPE_QUESTION)
            }
            sTYPE_RECITE -> {
                mPresenter?.search(keyword, sTYPE_RECITE)
            }
            sTYPE_NOTE -> {
                mPresenter?.searchNote(keyword)
            }
        }
    }
}
