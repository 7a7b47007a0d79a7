/*
 * Runs the password-reset screen's server calls: it requests a verification code while counting
 * the code button down for 60 seconds, and it submits the reset form. Each subscription goes into
 * mCompositeDisposable from BasePresenter. Each result is switched to the main thread before the
 * view is touched.
 */
package com.sytavik.funxue.module.login.presenter

import android.content.Context

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.view.ResetPasswordView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

class ResetPasswordPresenter : BasePresenter<ResetPasswordView>() {
    fun sendCode(context: Context, phoneNumber: String){
        // The countdown starts right away without waiting for this request, so the button locks
        // even if the code request fails.
        getCode(phoneNumber)
        view.setGetCodeEnable(false)
        // interval(0, 1s) emits 0, 1, 2… starting immediately, and take(61) stops after the value
        // 60. The label therefore reads (60) at t=0 and (0) at t=60, then onComplete restores the
        // button.
        mCompositeDisposable.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
            .take(61).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<Long>(){
                override fun onComplete() {
                    view.setGetCodeEnable(true)
                    view.setGetCodeText(context.resources.getString(R.string.send_code))
                }

                override fun onNext(t: Long?) {
                    view.setGetCodeText("重新获取(${60 - t!!})")

                }

                override fun onError(t: Throwable) {
                }

            }))
    }

    private fun getCode(phoneNumber: String) {
        mCompositeDisposable.add(RetrofitHelper.getApi().getVerify(phoneNumber, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    response ->
                if (response.statue != 1){
                    ToastUtil.showError(response.info)
                }
            },{
                    throwable ->
                ThrowableDispose.requestFailed(throwable)

            }))
    }

    fun resetPassword(phoneNumber: String, password: String, confirmPassword: String, verificationCode: String) {
        // Both the success and the failure branch hide the loading indicator.
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().resetPassword(phoneNumber, password, confirmPassword, verificationCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<Response<Any>>{
                override fun accept(response: Response<Any>) {
                    view.hideLoading()
                    // The server message is shown whatever the status, but the screen closes only
                    // when the status is 1.
                    ToastUtil.showInfo(response.info)
                    if (response.statue == 1){
                        view.finishActivity()
                    }
                }

            }, object:Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }

            }))
    }

}
