/*
 * Serves as the print hub, with buttons that open the print list, the print records and a preview
 * of today's review questions or smart-group questions. initData fires two independent requests
 * that fill mPrintIds and mSmartGroupIds with comma-terminated id lists. The review and group
 * buttons read those strings and show a toast instead of opening the preview while theirs is still
 * empty. That happens while a request is pending, after it fails, or when it returned nothing.
 * Both requests share one loading dialog, and the subscriptions are tracked in
 * mCompositeDisposable.
 */
package com.sytavik.funxue.module.print.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.entity.RegularReviewEntity
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_print.*

class PrintActivity : BaseActivity<Any, Nothing>() {

    /**智能重练的id集合*/
    private var mPrintIds = ""

    /**智能分组的id集合*/
    private var mSmartGroupIds = ""

    override fun initView() {
        addEvent(this, "mistakes_print")

        tv_toolbar_title.setText(R.string.print)
        img_toolbar_back.setOnClickListener { finish() }
        img_print.setOnClickListener { PrintListActivity.newInstance(this) }
        img_review.setOnClickListener {
            // mPrintIds stays empty until getReviewIds succeeds with data, so a tap before then
            // only shows the toast.
            if (TextUtils.isEmpty(mPrintIds)) ToastUtil.show(R.string.toast_review_today_null)
            else PrintPreviewActivity.newInstance(mContext, "question", mPrintIds)
        }
        img_group.setOnClickListener {
            // Same rule as the review button, but with the smart-group ids; both open the preview
            // with type "question".
            if (TextUtils.isEmpty(mSmartGroupIds)) ToastUtil.show(R.string.toast_review_today_null)
            else PrintPreviewActivity.newInstance(mContext, "question", mSmartGroupIds)
        }
        img_print_record.setOnClickListener { PrintRecordActivity.newInstance(this) }
    }

    override fun initData() {
        // The two requests run concurrently with no ordering between them, so either field may
        // fill first.
        getReviewIds()
        getSmartGroupIds()
    }

    private fun getReviewIds() {
        mLoadingDialog.show()
        mCompositeDisposable.add(RetrofitHelper.getApi().getRegularReview("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLoadingDialog.hide()
                    // A statue of 1 means the data is used, and any other value shows the server's
                    // info message instead.
                    if (it.statue == 1) {
                        // Each id is appended with a trailing comma, so ids [5, 9] give "5,9,".
                        // The append starts from the current value, so a second call would add the
                        // ids again.
                        if (it.data != null) {
                            (it.data as RegularReviewEntity).ids.forEach { id -> mPrintIds = "$mPrintIds$id," }
                        }
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    mLoadingDialog.hide()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    private fun getSmartGroupIds() {
        // This shares the dialog with getReviewIds, so whichever request finishes first hides it
        // while the other may still be running.
        mLoadingDialog.show()
        mCompositeDisposable.add(RetrofitHelper.getApi().smartGroupData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLoadingDialog.hide()
                    if (it.statue == 1) {
                        if (it.data != null) {
                            // Builds the same comma-terminated format from each bean's id, for
                            // example "3,7,".
                            it.data.forEach { bean -> mSmartGroupIds = "$mSmartGroupIds${bean.id}," }
                        }
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    // On a network error the ids stay empty, and the failure is passed to
                    // ThrowableDispose.
                    mLoadingDialog.hide()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    override fun createPresenter() = null

    override fun bindLayout(): Int {
        return R.layout.activity_print
    }

    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, PrintActivity::class.java)
            context.startActivity(intent)
        }
    }
}
