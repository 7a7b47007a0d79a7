/*
 * Shows a message menu screen with two rows, notice and system information, and each row opens
 * MessageDetailActivity under its own title string. On data load it requests message page "1" on
 * the io scheduler and handles the reply on the main thread. A successful reply puts the first
 * item's title into both rows, or an empty-message string when the list is null or empty. A statue
 * other than 1 shows the server's info text instead, and a transport error goes to
 * ThrowableDispose.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageActivity : BaseActivity<Any, Void>() {

    companion object {
        /**
         * @param context Context
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.message)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_notice).setOnClickListener {
            // The resource string is passed as the detail screen's title extra, which becomes that
            // screen's toolbar text.
            MessageDetailActivity.newInstance(mContext,resources.getString(R.string.notice))
        }
        findViewById<RelativeLayout>(R.id.rl_system_information).setOnClickListener {
            MessageDetailActivity.newInstance(mContext,resources.getString(R.string.system_message))
        }
    }

    override fun initData() {
        getMessage()
    }

    private fun getMessage() {
        // The reply is delivered on the main thread, so the findViewById calls and text changes in
        // both callbacks run on the UI thread.
        var disposable = RetrofitHelper.getApi().getMessageList("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.statue != 1) {
                        ToastUtil.show(it.info)
                    } else {
                        // The null-or-empty check guards the list[0] lookup, which would fail on
                        // an empty list.
                        if (!it.data.list.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_notice).text = it.data.list[0].title
                            findViewById<TextView>(R.id.tv_system_information).text = it.data.list[0].title
                        } else {
                            findViewById<TextView>(R.id.tv_notice).text = resources.getString(R.string.toast_message_empty)
                            findViewById<TextView>(R.id.tv_system_information).text = resources.getString(R.string.toast_message_empty)
                        }
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        // Adding the subscription to mCompositeDisposable keeps it with the base class's other
        // subscriptions rather than leaving it untracked.
        mCompositeDisposable.add(disposable)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_message
    }

    override fun createPresenter(): Void? {
        return null
    }
}
