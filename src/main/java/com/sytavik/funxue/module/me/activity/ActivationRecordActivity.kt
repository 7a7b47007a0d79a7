/*
 * Shows a paged list of activation records. getData requests one page, and setRlActionRecordData
 * either replaces the list (page 1) or appends to it (later pages). mCurrentPage and mTotalPage
 * are shared between the load-more listener and the error handler to decide what to fetch next.
 * The toolbar opens the scan screen for a result, and a RESULT_OK reply reloads from page 1.
 */
package com.sytavik.funxue.module.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.module.me.adapter.ActivationRecordAdapter
import com.sytavik.funxue.module.me.entity.ActivationRecordBean
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActivationRecordActivity: BaseActivity<Any, Nothing>() {
    /**
     * Created with no data on first use in initView and bound to the record RecyclerView there.
     */
    private val mAdapter :ActivationRecordAdapter by lazy {
        ActivationRecordAdapter(R.layout.item_activation_record,null)
    }
    /**
     * Matched in onActivityResult to recognise the scan screen's reply.
     */
    private  val REQUEST_CODE_ACTIVATION = 100
    /**
     * One-based number of the last requested page. It is increased before each load-more request
     * and stepped back when that request fails.
     */
    private var mCurrentPage = 1
    /**
     * Taken from total_page in every response and compared against mCurrentPage when the user
     * scrolls to the end.
     */
    private var mTotalPage = 0
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context,ActivationRecordActivity::class.java))
        }
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.activation_record)
        findViewById<RecyclerView>(R.id.rv_action_record).layoutManager = LinearLayoutManager(mContext)
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_action_record))
        findViewById<RecyclerView>(R.id.rv_action_record).adapter = mAdapter
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.img_toolbar_activation).setOnClickListener {
            // Opens the scan screen with mode 1 and waits for its result.
            ScanActivity.newInstance(this,1,REQUEST_CODE_ACTIVATION)
        }
    }

    override fun initData() {
        getData(mCurrentPage)

    }

    private fun getData(page:Int) {
        // Shown for every page request and hidden in both the success and error callbacks.
        mLoadingDialog.show()
        mCompositeDisposable.add(RetrofitHelper.getApi().getActivationRecord(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mLoadingDialog.hide()
                    if(it.statue==1){
                        setRlActionRecordData(it.data)
                    }else{
                        ToastUtil.show(it.info)
                        setRlActionRecordData(it.data)
                    }
                },
                {
                    mLoadingDialog.hide()
                    ThrowableDispose.requestFailed(it)
                    // Stepping back lets the next scroll retry the same page; for example, a
                    // failed page 3 resets mCurrentPage to 2, so the next load-more asks for 3
                    // again. A failed page 1 leaves the list untouched.
                    if (page > 1) {
                        mCurrentPage = page - 1
                        mAdapter.loadMoreFail()
                    }
                }
            ))
    }

    private fun setRlActionRecordData(data:ActivationRecordBean) {
        mTotalPage = data.total_page
        // Branches on the page number echoed by the server, not on mCurrentPage.
        if (data.p==1){
            mAdapter.setEmptyView(R.layout.layout_empty)
            mAdapter.setNewData(data.list)
            // Paging is enabled only when the first page holds more than 5 records; with 5 or
            // fewer, no further page is ever requested.
            if (data.list!=null&& data.list.size>5){
                mAdapter.setOnLoadMoreListener({
                    // With total_page 3, a current page of 3 ends loading; a current page of 2
                    // becomes 3 and fetches page 3.
                    if (mCurrentPage>=mTotalPage){
                        mAdapter.loadMoreEnd()
                    }else{
                        getData(++mCurrentPage)
                    }
                },findViewById<RecyclerView>(R.id.rv_action_record))
            }
        }else{
            // Stops the loading footer before appending the new records below the existing ones.
            mAdapter.loadMoreComplete()
            mAdapter.addData(data.list)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ACTIVATION&& resultCode== Activity.RESULT_OK){
           // Resetting mCurrentPage right after the call is safe because the response arrives
           // later on the main thread.
           getData(1)
            mCurrentPage = 1
        }
    }
    override fun bindLayout(): Int {
       return R.layout.activity_activation_record
    }

    override fun createPresenter() = null
}
