/*
 * Shows a two-column, paged list of recite items that the presenter loads, with subject and
 * importance filters, search, and a print mode for picking items. initView wires the listeners,
 * and initData asks the presenter for filter data and page 1. The presenter answers through
 * setData, which replaces the list for page "1" and appends any other page. mCurrentPage and
 * mTotalPage are shared by refresh, load-more, the refresh event and the presenter's callbacks.
 * While print mode is on, a tap on an item toggles its selection; otherwise it opens the detail
 * screen.
 */
package com.sytavik.funxue.module.recite.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.recite.adapter.ReciteListAdapter
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.module.recite.presenter.ReciteListPresenter
import com.sytavik.funxue.module.recite.view.ReciteListView
import com.sytavik.funxue.widget.DrawableTextView
import kotlinx.android.synthetic.main.activity_recite_list.*

class ReciteListActivity: BaseActivity<ReciteListView, ReciteListPresenter>(), ReciteListView {
    private val mAdapter = ReciteListAdapter(R.layout.item_recite, null)
    // Read lazily from the intent; it is null when the activity is started through the one-subject
    // newInstance.
    private val mClassmateId: String? by lazy { intent.getStringExtra(CLASSMATE_ID) }
    // 1-based page last requested. It is reset to 1 on refresh or the refresh event, raised before
    // each load-more request, rolled back by loadMoreFail and also set by the presenter through
    // setCurrentPage.
    private var mCurrentPage = 1
    // Taken from the latest response; load-more stops once mCurrentPage reaches it.
    private var mTotalPage = 1
    // Copied to the adapter's printMode on every toggle in openPrintMode.
    private var mIsPrintMode = false

    companion object {
        private const val DEFAULT_SUBJECT = "defaultSubject"
        private const val CLASSMATE_ID = "classmate_id"

        fun newInstance(context: Context, subject: String) {
            context.startActivity(Intent(context,
                    ReciteListActivity::class.java).putExtra(DEFAULT_SUBJECT, subject))
        }

        fun newInstance(context: Context, classmateId: String, subject: String) {
            context.startActivity(Intent(context, ReciteListActivity::class.java)
                    .putExtra(CLASSMATE_ID, classmateId)
                    .putExtra(DEFAULT_SUBJECT, subject))
        }
    }


    override fun createPresenter(): ReciteListPresenter? {
        return ReciteListPresenter()
    }

    override fun initView() {
        initRecyclerView()
        img_toolbar_back.setOnClickListener { finish() }

        // The tapped tab is highlighted before the filter pops up.
        tv_subject.setOnClickListener {
            changeColor(tv_subject)
            mPresenter?.showSubjectFilter(this, it) }

        tv_importance.setOnClickListener {
            changeColor(tv_importance)
            mPresenter?.showImportantFilter(this, it)
        }

        img_search.setOnClickListener {
            SearchActivity.newInstance(mContext, SearchActivity.sTYPE_RECITE)
        }

        img_print.setOnClickListener { openPrintMode() }
        // Cancel is visible only while print mode is on, so the toggle always switches print mode
        // off here.
        tv_cancel.setOnClickListener { openPrintMode() }

        // Marks only the rows loaded so far, not pages that have not been fetched.
        tv_all.setOnClickListener {
            mAdapter.data.forEach {
                it.selected = true
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.data.size)
        }

        tv_clear.setOnClickListener {
            mAdapter.data.forEach {
                it.selected = false
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.data.size)
        }

        tv_preview.setOnClickListener { mPresenter?.printView(this, mAdapter) }
    }

    private fun initRecyclerView() {
        // Automatic gap handling is off, so the scroll listener below re-balances the two columns
        // by hand.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        rv_problem.layoutManager = staggeredGridLayoutManager

        // With no item animator, the notifyItemRangeChanged calls for selection redraw rows
        // without change animations.
        rv_problem.itemAnimator = null
        // Re-assign spans when scrolling stops near the top to avoid gaps between the columns
        rv_problem.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per span; the call fills in each column's first fully visible position.
                val first = IntArray(2)
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(first)
                // For example, if scrolling stops and column 0's first fully visible item is
                // position 1, span assignments are recomputed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (first[0] == 1 || first[1] == 1)) {
                    staggeredGridLayoutManager.invalidateSpanAssignments()
                }
            }
        })
        mAdapter.bindToRecyclerView(rv_problem)
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.data as List<ReciteListEntity.Recite>
            // The same child click toggles selection in print mode and opens the detail screen
            // otherwise.
            if (mAdapter.printMode) {
                data[position].selected = !data[position].selected
                mAdapter.notifyItemRangeChanged(position, 1)
            } else {
                ReciteDetailActivity.newInstance(this, data[position].id.toInt())

            }
        }

        // Page 1 comes back with p "1", so setData replaces the list instead of appending.
        swipe_refresh_layout.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter?.getReciteListData(this, mCurrentPage)
        }

        rv_problem.adapter = mAdapter
    }

    override fun initData() {
        showLoading()
        // The default subject is handed over before the filter and list requests.
        mPresenter?.setDefaultSubject(intent.getStringExtra(DEFAULT_SUBJECT))
        mPresenter?.getFilterSelectData(this)
        mPresenter?.getReciteListData(this, mCurrentPage)
    }

    override fun setData(data: ReciteListEntity) {
        // Set here so the empty layout appears only after a response arrives, not while the first
        // load is running.
        mAdapter.setEmptyView(R.layout.layout_empty)
        mTotalPage = data.total_page
        // Each item is tagged with the response's page string.
        data.list?.forEach {
            it.page = data.p
        }
        if (data.p == "1") {
            mAdapter.setNewData(data.list)
            // Registered only when the first page holds more than 2 items, and again on every
            // page-1 response.
            if (data.list != null && data.list.size > 2) {
                mAdapter.setOnLoadMoreListener({
                    // For example, with mTotalPage 3 and mCurrentPage 3 the footer ends; with
                    // mCurrentPage 2 the counter becomes 3 and page 3 is requested.
                    if (mCurrentPage >= mTotalPage) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mCurrentPage++
                        mPresenter?.getReciteListData(this@ReciteListActivity, mCurrentPage)
                    }
                }, rv_problem)
            }
        } else {
            // Ends the load-more footer's loading state before the new rows are appended.
            mAdapter.loadMoreComplete()
            mAdapter.addData(data.list)
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun hideSwipeLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    override fun loadMoreFail(page: Int) {
        // Steps back so that the next load-more trigger asks for the failed page again; if page 3
        // fails, mCurrentPage becomes 2 and the retry increments it to 3.
        mCurrentPage = page - 1
        mAdapter.loadMoreFail()
    }

    override val context: Context
        get() = this

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Reload the list from the first page when the recite list refresh event arrives
        if (event.code == 1118481) {
            showLoading()
            mCurrentPage = 1
            mPresenter?.getReciteListData(this, mCurrentPage)
        }
    }

    // Each call flips the mode. Entering it turns off refresh and load-more, so the list cannot
    // change while items are being picked. Leaving it clears every selection flag.
    override fun openPrintMode() {
        mIsPrintMode = !mIsPrintMode
        mAdapter.let {
            it.printMode = mIsPrintMode
            it.notifyItemRangeChanged(0, it.data.size)
        }

        if (mIsPrintMode) {
            ll_print_option.visibility = View.VISIBLE
            img_print.visibility = View.GONE
            tv_cancel.visibility = View.VISIBLE
            swipe_refresh_layout.isEnabled = false
            mAdapter.setEnableLoadMore(false)
        } else {
            img_print.visibility = View.VISIBLE
            tv_cancel.visibility = View.GONE
            ll_print_option.visibility = View.GONE
            swipe_refresh_layout.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            mAdapter.data.forEach {
                it.selected = false
            }
        }
    }

    // Both tabs are first reset to black text with the black triangle, then the given tab is set
    // to yellow. The same drawable slot and 10×6 dp size are used for all of them.
    private fun changeColor(textView: DrawableTextView) {
        val l = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_black)
        val yl = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_yellow)
        tv_subject.setTextColor(resources.getColor(R.color.color_text_black))
        tv_subject.setDrawable(2, l, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        tv_importance.setTextColor(resources.getColor(R.color.color_text_black))
        tv_importance.setDrawable(2, l, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
        textView.setTextColor(resources.getColor(R.color.colorThemeYellow))
        textView.setDrawable(2, yl, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this, 6f))
    }

    // Queried by the presenter; null unless a classmate id was passed at launch.
    override fun getClassmateId(): String? {
        return mClassmateId
    }

    override fun setCurrentPage(currentPage: Int) {
        mCurrentPage = currentPage
    }

    override fun setSubjectText(subject: String) {
        tv_subject.text = subject
    }

    override fun setImportanceText(importance: String) {
        // Appends the importance value in parentheses after the localized label.
        tv_importance.text = resources.getString(R.string.importance) + "($importance)"
    }

    override fun bindLayout(): Int {
        return R.layout.activity_recite_list
    }

    // Enables event delivery, which onReceiveEvent uses for the refresh event.
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

}
