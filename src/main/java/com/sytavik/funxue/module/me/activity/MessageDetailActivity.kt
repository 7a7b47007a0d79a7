/*
 * Lists messages under a title supplied by the caller. The title travels in the Intent extra keyed
 * by sTITLE and becomes the toolbar text. The list is fetched as page "1" on load and again on
 * each swipe-to-refresh. Every reply, success or error, first clears the refresh spinner. A statue
 * of 1 installs a new LinearLayoutManager and MessageAdapter over the returned list, and other
 * statues show the info text as an error.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.adapter.MessageAdapter
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageDetailActivity : BaseActivity<Any, Void>() {

    companion object {
        /**
         * This one key is used both to write the extra in newInstance and to read it in initView,
         * so the two must stay the same.
         */
        private const val sTITLE = "title"

        /**
         * @param context Context
         */
        fun newInstance(context: Context, title: String) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra(sTITLE, title)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = intent.getStringExtra(sTITLE)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
    }

    override fun initData() {
        getData("1")
        // Refresh always asks for page "1", so it reloads the first page instead of adding a
        // further page.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { getData("1")}
    }

    private fun getData(page: String) {
        val disposable = RetrofitHelper.getApi().getMessageList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner is cleared before the status check, so it also stops when the
                    // server reports a failure.
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    if (it.statue == 1) {
                        findViewById<RecyclerView>(R.id.recycler_message).layoutManager = LinearLayoutManager(this)
                        // Each successful load builds a new adapter, which replaces the old list
                        // as a whole rather than merging into it.
                        findViewById<RecyclerView>(R.id.recycler_message).adapter = MessageAdapter(R.layout.item_message,it.data.list)
                    } else {
                        ToastUtil.showError(it.info!!)
                    }
                }, {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    ThrowableDispose.requestFailed(it)
                })
        mCompositeDisposable.add(disposable)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_message_detail
    }

    override fun createPresenter(): Void? {
        return null
    }
}
