/*
 * Shows a paged feed of trend items fetched through RetrofitHelper, with pull-to-refresh and
 * load-more. lazyLoad calls initRecyclerView, which wires the click and refresh handlers and then
 * requests page 1. getData hands each response to setRecyclerViewData on the main thread. That
 * method replaces the list when the response reports page "1" and appends to it otherwise.
 * mCurrentPage and mTotalPage are shared by refresh, load-more and the failure handlers. The
 * counter is advanced before a request and stepped back when that request fails or returns no
 * data.
 */
package com.sytavik.funxue.module.classmate.fragment

import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.activity.ClassmateInfoActivity
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity
import com.sytavik.funxue.module.classmate.adapter.TrendAdapter
import com.sytavik.funxue.module.classmate.entity.TrendEntity
import com.sytavik.funxue.module.classmate.entity.TrendListEntity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_trend.*

class TrendFragment : BaseLazyFragment<Any, Nothing>() {
    // The 1-based page most recently requested.
    private var mCurrentPage = 1
    // The total page count from the last successful response. It stays 0 until the first response
    // arrives.
    private var mTotalPage = 0

    override fun bindLayout() = R.layout.fragment_trend

    // Created without data on its first use, in initRecyclerView. Rows are filled later by
    // setNewData and addData.
    private val mTrendAdapter by lazy {
        TrendAdapter(R.layout.item_trend, null)
    }

    override fun createPresenter() = null

    override fun lazyLoad() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rv_trend.layoutManager = LinearLayoutManager(context)
        mTrendAdapter.bindToRecyclerView(rv_trend)
        mTrendAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data as List<TrendEntity>
            if (view.id == R.id.img_content) {
                // The image viewer opens only on API 21 and above. On older devices, tapping the
                // image does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ShowImageActivity.newInstance(context!!, view)
                }
            } else if (view.id == R.id.tv_add_problem_list) {
                addToMyQuestionList(data[position].id)
            } else if (view.id == R.id.rl_user ||
                view.id == R.id.img_avatar ||
                view.id == R.id.tv_name
            ) {
                ClassmateInfoActivity.newInstance(context!!, data[position].mid)
            }
        }
        mTrendAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as List<TrendEntity>
            // Type "1" opens a problem detail and type "2" a recite detail. Other types are
            // ignored. id.toInt() throws if the id is not numeric.
            if (data[position].type == "1") {
                ProblemDetailActivity.newInstance(context!!, true, data[position].id.toInt())
            } else if (data[position].type == "2") {
                ReciteDetailActivity.newInstance(context!!, data[position].id.toInt())
            }
        }
        // A refresh resets to page 1. The response then replaces the list, because its p is "1".
        swipe_refresh_layout.setOnRefreshListener {
            mCurrentPage = 1
            getData(mCurrentPage)
        }
        rv_trend.adapter = mTrendAdapter
        getData(mCurrentPage)
    }

    private fun getData(page: Int) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .getTrendList(page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                        swipe_refresh_layout.isRefreshing = false
                        // A status other than 1 only shows the message. The data is still passed
                        // on and applied.
                        if (it.statue != 1) {
                            ToastUtil.show(it.info)
                        }
                        setRecyclerViewData(it.data)
                },{
                    ThrowableDispose.requestFailed(it)
                    swipe_refresh_layout.isRefreshing = false
                    // The counter is stepped back only when the failed page is still the current
                    // one. For example, page 3 fails while mCurrentPage is 3, so the counter drops
                    // to 2 and the next load-more retries page 3. If a refresh has reset the
                    // counter to 1 in the meantime, it is left alone.
                    if (page > 1 && mCurrentPage == page) {
                        mCurrentPage--
                    }
                    mTrendAdapter.loadMoreFail()
                })
        )
    }

    private fun addToMyQuestionList(s: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .addToMyQuestionList(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                        ToastUtil.show(it.info)
                },{
                        ThrowableDispose.requestFailed(it)
                        // A failed add also resets the refresh spinner, though it is not a list
                        // request.
                        swipe_refresh_layout.isRefreshing = false
                })
        )
    }

    private fun setRecyclerViewData(data: TrendListEntity?) {
        // Set on every response, so an empty list shows the empty layout.
        mTrendAdapter.setEmptyView(R.layout.layout_empty)
        if (data == null) {
            // Missing data is treated like a failed load: the page counter steps back, but never
            // below 1.
            if (mCurrentPage > 1) mCurrentPage--
            mTrendAdapter.loadMoreFail()
            return
        }
        // toInt() throws if total_page is not numeric.
        mTotalPage = data.total_page.toInt()
        // Replace-or-append is decided by the page number the server reports, not by mCurrentPage.
        if (data.p == "1") {
            mTrendAdapter.setNewData(data.list)
            // Load-more is registered only when the first page has more than 2 items. For example,
            // a first page with 2 items never loads further pages.
            if (data.list != null && data.list!!.size > 2) {
                mTrendAdapter.setOnLoadMoreListener({
                    // For example, with mTotalPage 3 and mCurrentPage 3, load-more ends instead of
                    // asking for page 4.
                    if (mCurrentPage >= mTotalPage) {
                        mTrendAdapter.loadMoreEnd()
                    } else {
                        mCurrentPage++
                        getData(mCurrentPage)
                    }
                }, rv_trend)
            }
        } else {
            mTrendAdapter.loadMoreComplete()
            mTrendAdapter.addData(data.list)
        }
    }

    companion object {
        fun newInstance() = TrendFragment()
    }
}
