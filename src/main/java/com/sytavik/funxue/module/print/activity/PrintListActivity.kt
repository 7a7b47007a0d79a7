/*
 * Shows one paged list in the shared RecyclerView `rv_problem`: question items when mType is 1 and
 * recite items when mType is 2, each through its own lazily built adapter. The presenter fetches
 * pages and calls back into setQuestionData or setReciteData, setCurrentPage, loadMoreFail and
 * hideSwipeLoading, while mCurrentPage and mTotalPage decide whether load-more asks for another
 * page. openPrintMode flips mIsPrintMode. In print mode a tap on an item toggles its selection
 * instead of opening a detail screen, and pull-to-refresh and load-more are turned off. The filter
 * headers, the select-all and clear buttons, and print preview are all routed to the adapter that
 * matches mType.
 */
package com.sytavik.funxue.module.print.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.print.adapter.PrintListAdapter
import com.sytavik.funxue.module.print.presenter.PrintListPresenter
import com.sytavik.funxue.module.print.view.PrintListView
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.problem.entity.QuestionListEntity
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.module.recite.adapter.ReciteListAdapter
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.widget.DrawableTextView

/**
 * Acts as the PrintListView for PrintListPresenter, so every list, filter and print action passes
 * through mPresenter; each call uses `?.` and is skipped if the presenter is null.
 */
class PrintListActivity : BaseActivity<PrintListView, PrintListPresenter>(), PrintListView {
    /**
     * @name 当前页数
     * */
    var mCurrentPage = 1

    /**
     * @name 总页数
     * */
    private var mTotalPage = 1

    /**
     *@name 类型
     **/
    private var mType = 1

    /**
     *@name 是否是打印模式
     **/
    private var mIsPrintMode = false

    /**
     * Holds the span-fixing scroll listener added for the recite grid, so that a later first-page
     * load can remove it before adding another or before switching to the question list.
     */
    private var mReciteScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Opens the screen with no extras; the list type always starts at 1 and the first page is
     * loaded in initData.
     */
    companion object {

        /**
         * @name 跳转
         * */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, PrintListActivity::class.java))
        }
    }

    override fun createPresenter(): PrintListPresenter = PrintListPresenter()

    /**
     * @name 问题adapter
     * */
    private val questionListAdapter: PrintListAdapter by lazy {
        // Built on first access; this also binds the adapter to `rv_problem` and installs the
        // pull-to-refresh listener, so its first use has side effects on the shared views.
        PrintListAdapter(R.layout.item_question_bank_list, null, 1).apply {
            bindToRecyclerView(findViewById(R.id.rv_problem))
            setOnItemChildClickListener { _, view, position ->
                val data = data
                when (view.id) {
                    R.id.ll_item -> {
                        // In print mode a tap only flips the item's selected flag, and just that
                        // one row is redrawn.
                        if (printMode) {
                            data[position].selected = !data[position].selected
                            notifyItemRangeChanged(position, 1)
                        } else {
                            // Outside print mode the item id goes through Integer.valueOf before
                            // the detail screen is opened.
                            ProblemDetailActivity.newInstance(mContext, Integer.valueOf(data[position].id))
                        }
                    }
                    R.id.edit_lay -> {
                        // The `edit_lay` child asks the presenter to change the mastery level for
                        // this item's id, whether or not print mode is on.
                        mPresenter?.editMasteryDegree(data[position].id)
                    }
                }
            }
            // Pull-to-refresh restarts paging at page 1; whichever adapter is created last sets
            // this listener, and both versions do the same thing.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
                mCurrentPage = 1
                mPresenter?.getPrintListData(this@PrintListActivity, mCurrentPage)
            }
        }
    }

    /**
     * @name 背诵adapter
     * */
    private val reciteListAdapter: ReciteListAdapter by lazy {
        // Recite counterpart of questionListAdapter; creating it binds the same `rv_problem` and
        // sets the same refresh listener again.
        ReciteListAdapter(R.layout.item_recite, null).apply {
            bindToRecyclerView(findViewById(R.id.rv_problem))
            setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data as List<ReciteListEntity.Recite>
                if (printMode) {
                    data[position].selected = !data[position].selected
                    // Unlike the question list, a toggle here redraws every item, not just the
                    // tapped one.
                    notifyItemRangeChanged(0, data.size)
                } else {
                    ReciteDetailActivity.newInstance(mContext, Integer.valueOf(data[position].id))
                }
            }
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
                mCurrentPage = 1
                mPresenter?.getPrintListData(this@PrintListActivity, mCurrentPage)
            }
        }
    }

    override fun initView() {
        // A linear layout to start with; setReciteData swaps in a two-column grid when recite data
        // arrives.
        findViewById<RecyclerView>(R.id.rv_problem).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        // Switching to questions shows the mastery filter, clears the presenter's filters and asks
        // for page 1 of the new type.
        findViewById<RadioButton>(R.id.radio_problem).setOnClickListener {
            mType = 1
            findViewById<DrawableTextView>(R.id.tv_master).visibility = View.VISIBLE
            mPresenter?.clearFilter()
            mPresenter?.getPrintListData(this, 1)
            findViewById<RadioButton>(R.id.radio_problem).textSize = 18F
            findViewById<RadioButton>(R.id.radio_recite).textSize = 15F
            // Forcing the flag to true before openPrintMode flips it means a tab switch always
            // leaves print mode. That turns refresh and load-more back on and clears the
            // selections in the newly chosen adapter.
            mIsPrintMode = true
            openPrintMode()
        }
        findViewById<RadioButton>(R.id.radio_recite).setOnClickListener {
            mType = 2
            // The mastery filter exists only for questions, so it is hidden for recite items.
            findViewById<DrawableTextView>(R.id.tv_master).visibility = View.GONE
            mPresenter?.clearFilter()
            mPresenter?.getPrintListData(this, 1)
            findViewById<RadioButton>(R.id.radio_problem).textSize = 15F
            findViewById<RadioButton>(R.id.radio_recite).textSize = 18F
            mIsPrintMode = true
            openPrintMode()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel and the print icon below both just toggle the mode; their visibility in
            // openPrintMode makes sure only the right one is showing.
            openPrintMode()
        }
        findViewById<ImageView>(R.id.img_search).setOnClickListener {
            // Search receives the current type as a string, "1" or "2".
            SearchActivity.newInstance(mContext, mType.toString())
        }
        findViewById<ImageView>(R.id.img_print).setOnClickListener {
            openPrintMode()
        }
        findViewById<DrawableTextView>(R.id.tv_subject).setOnClickListener {
            // Highlights the tapped filter header before the presenter shows its filter popup
            // anchored to the clicked view.
            changeColor(findViewById(R.id.tv_subject))
            mPresenter?.showSubjectFilter(this, it)
        }
        findViewById<DrawableTextView>(R.id.tv_importance).setOnClickListener {
            changeColor(findViewById(R.id.tv_importance))
            mPresenter?.showImportantFilter(this, it)
        }
        findViewById<DrawableTextView>(R.id.tv_master).setOnClickListener {
            changeColor(findViewById(R.id.tv_master))
            mPresenter?.showMasterFilter(this, it)
        }
        findViewById<DrawableTextView>(R.id.tv_all).setOnClickListener {
            // Select-all, clear and preview each pick the adapter by mType, so they act only on
            // the list that is currently shown.
            if (mType == 1) {
                mPresenter?.selectAll(questionListAdapter)
            } else {
                mPresenter?.selectAll(reciteListAdapter)
            }
        }
        findViewById<DrawableTextView>(R.id.tv_clear).setOnClickListener {
            if (mType == 1) {
                mPresenter?.clearAll(questionListAdapter)
            } else {
                mPresenter?.clearAll(reciteListAdapter)
            }
        }
        findViewById<DrawableTextView>(R.id.tv_preview).setOnClickListener {
            if (mType == 1) {
                mPresenter?.printView(this, questionListAdapter)
            } else {
                mPresenter?.printView(this, reciteListAdapter)
            }
        }
        // Because mType starts at 1, this first toggle builds questionListAdapter through its lazy
        // block. It also flips mIsPrintMode from its starting false to true.
        openPrintMode()
    }

    override fun initData() {
        // Filter options for both types are fetched up front, so switching tabs does not reload
        // them; then the current page of the list is requested.
        mPresenter?.getQuestionFilter(this)
        mPresenter?.getReciteFilter(this)
        mPresenter?.getPrintListData(this, mCurrentPage)
    }

    /**
     * Opts into the event bus so that onReceiveEvent receives posted EventMessage objects.
     */
    override fun isRegisteredEventBus(): Boolean = true

    override fun onReceiveEvent(event: EventMessage<*>) {
        when (event.code) {
            // Both of these event codes cause a reload from page 1 of the current type; any other
            // code is ignored.
            1118480 -> {
                mCurrentPage = 1
                mPresenter?.getPrintListData(this, mCurrentPage)
            }
            1118481 -> {
                mCurrentPage = 1
                mPresenter?.getPrintListData(this, mCurrentPage)
            }
        }
    }

    /**
     * Lets the presenter set the page number that load-more counts up from.
     */
    override fun setCurrentPage(currentPage: Int) {
        mCurrentPage = currentPage
    }

    override fun getType(): Int = mType

    /**
     * Handles a question page: page "1" rebuilds the list and sets up load-more, and any other
     * page is appended to what is already shown.
     */
    override fun setQuestionData(data: QuestionListEntity) {
        //总页数
        mTotalPage = data.total_page
        //当前页数
        val currentPage = data.p
        // `p` is compared with the string "1", so only an exact "1" counts as a fresh first page.
        if (currentPage == "1") {
            //第一页
            val linearLayoutManager = LinearLayoutManager(this)
            // The recite grid's span-fixing listener calls StaggeredGridLayoutManager methods, so
            // it is removed before the linear layout replaces the grid.
            mReciteScrollListener?.let { findViewById<RecyclerView>(R.id.rv_problem).removeOnScrollListener(it) }
            mReciteScrollListener = null
            findViewById<RecyclerView>(R.id.rv_problem).layoutManager = linearLayoutManager
            questionListAdapter.setNewData(data.list)
            questionListAdapter.run {
                //空布局
                setEmptyView(R.layout.layout_empty)
                findViewById<RecyclerView>(R.id.rv_problem).adapter = this
                // Load-more is attached only when the first page has more than 2 items; with 2 or
                // fewer, later pages are never requested.
                if (data.list != null && data.list.size > 2) {
                    setOnLoadMoreListener({
                        // Example: with total_page 3, being on page 2 raises mCurrentPage to 3 and
                        // requests it, while being on page 3 calls loadMoreEnd and stops paging.
                        if (mCurrentPage >= mTotalPage) {
                            //数据全部加载完毕
                            this.loadMoreEnd()
                        } else {
                            //成功获取更多数据
                            mCurrentPage++
                            mPresenter?.getPrintListData(this@PrintListActivity, mCurrentPage)
                        }
                    }, findViewById(R.id.rv_problem))
                }
            }
        } else {
            // For a later page, the load-more footer is finished first and the new items are then
            // appended after the current ones.
            questionListAdapter.run {
                //成功获取更多数据
                this.loadMoreComplete()
                //设置数据
                this.addData(data.list)
            }
        }
    }

    /**
     * Recite version of setQuestionData; a first page also sets up a two-column grid and its
     * span-fixing scroll listener.
     */
    override fun setReciteData(data: ReciteListEntity) {
        //总页数
        mTotalPage = data.total_page
        //当前页数
        val currentPage = data.p
        if (currentPage == "1") {
            //第一页
            val linearLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // GAP_HANDLING_NONE stops the grid from moving items around by itself to close gaps,
            // and itemAnimator is set to null so changed items are not animated; the scroll
            // listener below handles gaps instead.
            linearLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            findViewById<RecyclerView>(R.id.rv_problem).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.rv_problem).itemAnimator = null

            mReciteScrollListener?.let { findViewById<RecyclerView>(R.id.rv_problem).removeOnScrollListener(it) }
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Holds one position per column, since the grid was created with 2 spans.
                    val firstCompletelyVisibleItemPositions = IntArray(2)
                    linearLayoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions)
                        //SCROLL_STATE_IDLE是当屏幕停止滚动时为0；
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Only after scrolling has stopped, and only when item 1 is the first
                        // fully visible item in either column, the span assignments are reset so
                        // the top rows are laid out again. For example, positions {0, 1} or {1, 2}
                        // trigger it, but {4, 5} does not.
                        if (firstCompletelyVisibleItemPositions[0] == 1 || firstCompletelyVisibleItemPositions[1] == 1) {
                            linearLayoutManager.invalidateSpanAssignments()
                        }
                    }
                }
            }
            // Saving the listener here lets the next first-page load, for either type, remove it,
            // so listeners do not pile up on `rv_problem`.
            mReciteScrollListener = scrollListener
            findViewById<RecyclerView>(R.id.rv_problem).addOnScrollListener(scrollListener)
            reciteListAdapter.setNewData(data.list)
            reciteListAdapter.run {
                //空布局
                setEmptyView(R.layout.layout_empty)
                findViewById<RecyclerView>(R.id.rv_problem).adapter = this
                // Same rule as for questions: load-more is attached only for more than 2
                // first-page items, and it compares mCurrentPage with mTotalPage before asking for
                // the next page.
                if (data.list != null && data.list.size > 2) {
                    setOnLoadMoreListener({
                        if (mCurrentPage >= mTotalPage) {
                            //数据全部加载完毕
                            this.loadMoreEnd()
                        } else {
                            //成功获取更多数据
                            mCurrentPage++
                            mPresenter?.getPrintListData(this@PrintListActivity, mCurrentPage)
                        }
                    }, findViewById(R.id.rv_problem))
                }
            }
        } else {
            // Appends a later recite page after ending the load-more footer.
            reciteListAdapter.run {
                //成功获取更多数据
                this.loadMoreComplete()
                //设置数据
                this.addData(data.list)
            }
        }
    }

    /**
     * Called by the presenter when a request ends, so the pull-to-refresh spinner stops.
     */
    override fun hideSwipeLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun loadMoreFail(page: Int) {
        // Moves the page back one so the next load-more asks for the same page again; if page 4
        // fails, mCurrentPage becomes 3 and the retry increments it back to 4.
        mCurrentPage = page - 1
        (findViewById<RecyclerView>(R.id.rv_problem).adapter as BaseQuickAdapter<*, *>).loadMoreFail()
    }

    /**
     * Every call flips the mode. It then pushes the new flag to the adapter for mType, shows the
     * matching toolbar controls and resets the filter header styles.
     */
    override fun openPrintMode() {
        mIsPrintMode = !mIsPrintMode
        if (mType == 1) {
            questionListAdapter.run {
                printMode = mIsPrintMode
                notifyItemRangeChanged(0, data.size)
            }
        } else if (mType == 2) {
            reciteListAdapter.run {
                printMode = mIsPrintMode
                notifyItemRangeChanged(0, data.size)
            }
        }
        if (mIsPrintMode) {
            findViewById<LinearLayout>(R.id.ll_print_option).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_print).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            // While selecting items, refresh and load-more are both off, so the list stays the
            // same as what is being picked for printing.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = false
            if (mType == 1) {
                questionListAdapter.setEnableLoadMore(false)
            } else if (mType == 2) {
                reciteListAdapter.setEnableLoadMore(false)
            }
        } else {
            findViewById<ImageView>(R.id.img_print).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_print_option).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = true
            if (mType == 1) {
                questionListAdapter.setEnableLoadMore(true)
                questionListAdapter.run {
                    // Leaving print mode clears every item's selection in the current adapter, so
                    // no selection carries over into the next round.
                    for (item in this.data) {
                        item.selected = false
                    }
                }
            } else if (mType == 2) {
                reciteListAdapter.setEnableLoadMore(true)
                reciteListAdapter.run {
                    for (item in this.data) {
                        item.selected = false
                    }
                }
            }
        }
        // Both entering and leaving print mode return all three filter headers to black text with
        // the black triangle.
        val drawableNormal = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_black)
        findViewById<DrawableTextView>(R.id.tv_subject).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_importance).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_master).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_subject).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        findViewById<DrawableTextView>(R.id.tv_importance).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        findViewById<DrawableTextView>(R.id.tv_master).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
    }

    /**
     * Resets all three filter headers to black text with the black triangle, then gives only the
     * given one yellow text and the yellow triangle, so at most one header looks active.
     */
    private fun changeColor(textView: DrawableTextView) {
        val drawableNormal = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_black)
        val drawablePressed = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_yellow)
        findViewById<DrawableTextView>(R.id.tv_subject).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_importance).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_master).setTextColor(resources.getColor(R.color.color_text_black))
        findViewById<DrawableTextView>(R.id.tv_subject).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        findViewById<DrawableTextView>(R.id.tv_importance).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        findViewById<DrawableTextView>(R.id.tv_master).setDrawable(2, drawableNormal, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        textView.setTextColor(resources.getColor(R.color.colorThemeYellow))
        textView.setDrawable(2, drawablePressed, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        // Hides the dialog rather than dismissing it, so the same mLoadingDialog can be shown
        // again later.
        mLoadingDialog.hide()
    }

    /**
     * Gives the presenter an Activity reference to work with.
     */
    override fun getActivity(): Activity = this

    override fun bindLayout(): Int = R.layout.activity_print_list
}
