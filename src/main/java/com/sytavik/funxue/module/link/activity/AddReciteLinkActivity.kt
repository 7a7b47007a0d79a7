/*
 * Shows a paged, filterable two-column list of recitation items and returns the id of the one the
 * user picks to whoever started it. initData shows the loading dialog and asks the presenter for
 * filter options and page 1. The presenter answers through the ReciteListView callbacks below
 * (setData, setCurrentPage, loadMoreFail, hideSwipeLoading). mCurrentPage is shared by swipe
 * refresh, the load-more listener and those callbacks. Tapping an item's child view sets RESULT_OK
 * with the id and finishes.
 */
package com.sytavik.funxue.module.link.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.adapter.ReciteListAdapter
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.module.recite.presenter.ReciteListPresenter
import com.sytavik.funxue.module.recite.view.ReciteListView
import com.sytavik.funxue.widget.DrawableTextView
import kotlinx.android.synthetic.main.activity_add_recite_link.*

class AddReciteLinkActivity : BaseActivity<ReciteListView, ReciteListPresenter>(), ReciteListView {

    // Starts with no data; it is bound to rv_problem in initRecyclerView and filled by setData.
    private val mAdapter = ReciteListAdapter(R.layout.item_recite, null)
    // Pages are numbered from 1. Refresh, load-more and the presenter callbacks all move this
    // value.
    private var mCurrentPage = 1
    private var mTotalPage = 1

    override fun createPresenter() = ReciteListPresenter()

    override fun bindLayout() = R.layout.activity_add_recite_link

    override fun initView() {
        initRecyclerView()
        img_toolbar_back.setOnClickListener { this.finish() }
        tv_toolbar_title.setText(R.string.select_link_content)

        // Highlights the tapped label first, then lets the presenter show the subject filter
        // anchored at the tapped view.
        tv_subject.setOnClickListener {
            changeColor(tv_subject)
            mPresenter?.showSubjectFilter(this, it)
        }
        tv_importance.setOnClickListener {
            changeColor(tv_importance)
            mPresenter?.showImportantFilter(this, it)
        }
    }

    override fun initData() {
        showLoading()
        mPresenter?.setDefaultSubject("")
        mPresenter?.getFilterSelectData(this)
        mPresenter?.getReciteListData(this, mCurrentPage)
    }

    private fun initRecyclerView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv_problem.layoutManager = layoutManager
        rv_problem.itemAnimator = null
        rv_problem.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sized 2 to match the span count, so it holds one first-fully-visible position
                // per column.
                val lastPositions = IntArray(2)
                layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions)
                // Re-assign spans near the top to close gaps left by the staggered layout
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastPositions[0] == 1 || lastPositions[1] == 1)
                ) {
                    layoutManager.invalidateSpanAssignments()
                }
            }
        })
        mAdapter.bindToRecyclerView(rv_problem)
        // Only clicks on an item's child views pick it, not a tap on the whole item. The id goes
        // back under EXTRA_RESULT_RECITE, which reaches the caller only when started through one
        // of the for-result newInstance variants.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val data = mAdapter.data[position]
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_RECITE, data.id)
            setResult(Activity.RESULT_OK, intent)
            this.finish()
        }

        // Resets to page 1, so the response takes the first-page branch of setData and replaces
        // the list instead of appending.
        swipe_refresh_layout.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter?.getReciteListData(this, mCurrentPage)
        }
        rv_problem.adapter = mAdapter
    }


    companion object {
        const val EXTRA_RESULT_RECITE = "recite"
        /**
         * Uses startActivity, so no result from this screen comes back to the caller.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, AddReciteLinkActivity::class.java))
        }

        fun newInstance(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, AddReciteLinkActivity::class.java),
                requestCode
            )
        }

        /**
         * Started from the fragment, so the result is delivered to that fragment's
         * onActivityResult.
         */
        fun newInstance(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.activity, AddReciteLinkActivity::class.java),
                requestCode
            )
        }
    }

    // The page number p is a string. Page "1" replaces the data and adds the load-more listener
    // only when it has more than 2 items; with exactly 2 items no further pages are requested. In
    // the listener, with mTotalPage 3 and mCurrentPage 3 the list ends, while with mCurrentPage 2
    // it becomes 3 and page 3 is requested. Any other page is appended after the load-more spinner
    // is cleared.
    override fun setData(data: ReciteListEntity) {
        mAdapter.setEmptyView(R.layout.layout_empty)
        mTotalPage = data.total_page
        if (data.p == "1") {
            mAdapter.setNewData(data.list)
            if (data.list != null && data.list.size > 2) {
                mAdapter.setOnLoadMoreListener({
                    if (mCurrentPage >= mTotalPage) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mCurrentPage++
                        mPresenter?.getReciteListData(this, mCurrentPage)
                    }
                }, rv_problem)
            }
        } else {
            mAdapter.loadMoreComplete()
            mAdapter.addData(data.list)
        }
    }

    // Lets the presenter set the page counter that the next load-more or refresh builds on.
    override fun setCurrentPage(currentPage: Int) {
        mCurrentPage = currentPage
    }

    override fun openPrintMode() {}

    override fun getClassmateId(): String? = null

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun hideSwipeLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    // Rolls the counter back so the next load-more asks for the same page again. For example, if
    // page 3 fails, mCurrentPage becomes 2, and the next attempt raises it to 3 again.
    override fun loadMoreFail(page: Int) {
        mCurrentPage = page - 1
        mAdapter.loadMoreFail()
    }

    override val context: Context get() = this

    override fun setSubjectText(subject: String) {
        tv_subject.text = subject
    }

    override fun setImportanceText(importance: String) {
        // The label shows the importance string followed by the chosen value in parentheses.
        tv_importance.text = resources.getString(R.string.importance) + "(" + importance + ")"
    }

    // Resets both filter labels to black with the black triangle, then recolours the tapped label
    // yellow with the yellow triangle. The reset must come first so the tapped label ends up as
    // the only highlighted one. All three calls pass the same 10 and 6 dp sizes, converted to
    // pixels.
    private fun changeColor(textView: DrawableTextView) {
        val checkedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_black)
        val uncheckedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_yellow)

        tv_subject.setTextColor(resources.getColor(R.color.color_text_black))
        tv_subject.setDrawable(
            2,
            checkedDrawable,
            ScreenInfoUtil.dp2px(this, 10f),
            ScreenInfoUtil.dp2px(this, 6f)
        )
        tv_importance.setTextColor(resources.getColor(R.color.color_text_black))
        tv_importance.setDrawable(
            2,
            checkedDrawable,
            ScreenInfoUtil.dp2px(this, 10f),
            ScreenInfoUtil.dp2px(this, 6f)
        )


        textView.setTextColor(resources.getColor(R.color.colorThemeYellow))
        textView.setDrawable(
            2,
            uncheckedDrawable,
            ScreenInfoUtil.dp2px(this, 10f),
            ScreenInfoUtil.dp2px(this, 6f)
        )
    }

}
