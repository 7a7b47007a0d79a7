/*
 * Serves as the recite home screen, showing subjects in a two-column grid loaded straight from the
 * API, with entries for adding, reviewing and the user page. getSubjectList is the one loading
 * path, and it is called on first load, on pull-to-refresh and when the code posted after a recite
 * deletion arrives. Each subscription is added to mCompositeDisposable. Every result stops the
 * refresh spinner, then either replaces the adapter data or shows an error toast. Tapping a
 * subject's child view opens the list for that subject name.
 */
package com.sytavik.funxue.module.recite.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.base.BaseView
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.recite.activity.ReciteAddActivity
import com.sytavik.funxue.module.recite.activity.ReciteListActivity
import com.sytavik.funxue.module.recite.activity.ReciteReviewActivity
import com.sytavik.funxue.module.recite.adapter.ReciteSubjectAdapter
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import com.sytavik.funxue.widget.ItemDecorationGridLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recite.*

/**
 * 背诵首页
 */
class ReciteFragment : BaseLazyFragment<BaseView, BasePresenter<BaseView>>() {
    // Created on first access with no data. Its items are subject name strings.
    private val mAdapter: ReciteSubjectAdapter by lazy { ReciteSubjectAdapter(R.layout.item_recite_subject, null) }
    override fun bindLayout(): Int {
        return R.layout.fragment_recite
    }

    override fun lazyLoad() {
        // Binding the RecyclerView first lets setEmptyView with a layout id inflate into it later
        // in getSubjectList.
        mAdapter.bindToRecyclerView(rv_recites)
        rv_recites.layoutManager = GridLayoutManager(context, 2)
        rv_recites.addItemDecoration(ItemDecorationGridLayout(15, 2))
        rv_recites.adapter = mAdapter
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getSubjectList()
            }
        })
        // Initial load. The refresh listener above reuses the same call.
        getSubjectList()

        rl_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    ReciteAddActivity.newInstance(it)
                }
            }
        })
        rl_steady.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    ReciteReviewActivity.newInstance(it)
                }
            }
        })
        img_me.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MeActivity.newInstance(context!!)
            }
        })
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The adapter data holds subject names, so the position maps directly to the name
                // passed to the list screen.
                val data = adapter.data as List<String>
                context?.let {
                    ReciteListActivity.newInstance(it, data[position])
                }
            }
        }
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // 背诵删除后刷新列表
        if (1118481 == event.code) {
            getSubjectList()
        }
    }

    private fun getSubjectList() {
        mCompositeDisposable.add(RetrofitHelper.getApi().reciteSubjectList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<MutableList<String>>> {
                    override fun accept(response: Response<MutableList<String>>) {
                        // Cleared on both the success and error paths so a pull-to-refresh always
                        // ends.
                        swipe_refresh_layout.isRefreshing = false
                        // A status of 1 replaces the data. Any other value leaves the list as it
                        // is and shows response.info.
                        if (response.statue == 1) {
                            // Set only after a successful load, so the empty layout does not show
                            // while the first request is still pending.
                            mAdapter.setEmptyView(R.layout.layout_empty)
                            mAdapter.setNewData(response.data)
                        } else {
                            ToastUtil.showError(response.info)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        swipe_refresh_layout.isRefreshing = false
                        // Network failures go to the shared handler, and the list keeps its
                        // previous data.
                        ThrowableDispose.requestFailed(e)
                    }
                })
        )
    }

    // No presenter is used, because this fragment calls the API itself through RetrofitHelper.
    override fun createPresenter(): Nothing? {
        return null
    }

    companion object {

        fun newInstance(): ReciteFragment {
            return ReciteFragment()
        }
    }
}
