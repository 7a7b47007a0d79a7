/*
 * Collects feedback text and a contact number, checks that both are filled in, and posts them
 * through RetrofitHelper's API off the main thread. There is no presenter. The server's info
 * message is shown as a toast, and the screen closes only when statue is 1.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.base.BaseView
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    override fun initView() {
        tv_toolbar_title.setText(R.string.feedback)
        img_toolbar_back.setOnClickListener {
            finish()
        }
        btn_feedback.setOnClickListener {
            if (checkInfo()) {
                feedBack(edit_content.text.toString(), edit_tel.text.toString())
            }
        }
    }

    // Checks content first, then the number, toasting for the first empty one and returning false;
    // text made only of spaces counts as filled.
    private fun checkInfo(): Boolean {
        if (TextUtils.isEmpty(edit_content.text.toString())) {
            val text = resources.getString(R.string.toast_feedback_content_empty)
            ToastUtil.show(text)
            return false
        }

        if (TextUtils.isEmpty(edit_tel.text.toString())) {
            val text = resources.getString(R.string.toast_feedback_tel_empty)
            ToastUtil.show(text)
            return false
        }

        return true
    }

    private fun feedBack(content: String, tel: String) {
        // Both the success and the error callback hide this dialog.
        mLoadingDialog.show()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().feedback(content, tel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> {
                    mLoadingDialog.hide()
                    val text = it.info
                    ToastUtil.show(text)
                    // Any other statue keeps the screen open with the typed input, after the
                    // server message has been shown.
                    if (it.statue == 1) {
                        finish()
                    }
                }, Consumer<Throwable> {
                    mLoadingDialog.hide()
                    // Request errors are handed to the shared ThrowableDispose handler.
                    ThrowableDispose.requestFailed(it)
                })

        )
    }


    override fun initData() {

    }

    override fun bindLayout(): Int = R.layout.activity_feedback

    // Returns no presenter, so this screen makes its request directly.
    override fun createPresenter(): Nothing? = null
}
