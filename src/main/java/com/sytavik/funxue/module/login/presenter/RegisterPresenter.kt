/*
 * Drives registration: sending an SMS verification code with a 60-second resend countdown, and
 * submitting the form. sendCode validates the phone, disables the send button and requests a code.
 * On success startCountTime runs the countdown, which re-enables the button when it ends; on any
 * failure the button is re-enabled at once. register checks each field in turn and stops at the
 * first bad one with a toast. It then calls the register API and, on success, opens
 * InfoPerfectionActivity and finishes the screen.
 */
package com.sytavik.funxue.module.login.presenter

import android.content.Context
import android.text.TextUtils

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.MyApplication
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.module.login.view.RegisterView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

class RegisterPresenter : BasePresenter<RegisterView>() {

    /**
     * The countdown length in seconds.
     */
    private val totalTime = 60

    fun sendCode(phone: String) {
        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showWarning(R.string.toast_phone_error)
            return
        }
        // The button is disabled before the request so repeated taps cannot send more codes. Both
        // failure branches turn it back on.
        view.disableSendButton()
        mCompositeDisposable.add(RetrofitHelper.getApi().getVerify(phone, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> { response ->
                    if (response.statue == 1) {    // 验证码成功发送
                        startCountTime()
                    } else {
                        ToastUtil.showError(response.info)
                        view.enableSendButton()
                    }
                }, Consumer<Throwable> { throwable ->
                    view.enableSendButton()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    private fun startCountTime() {
        // interval(0, 1s) emits 0, 1, 2… starting immediately, and take(61) keeps 0 through 60.
        // The label therefore shows 60 - aLong: aLong 0 gives "60S" and aLong 60 gives "0S", and
        // then onComplete runs.
        mCompositeDisposable.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take((totalTime + 1).toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSubscriber<Long>() {
                    override fun onNext(aLong: Long?) {
                        view.setCountDownText("重新发送 (" + (totalTime -aLong!!) + "S)")
                    }

                    override fun onError(t: Throwable) {

                    }

                    // Re-enables sending and restores the resend label from the application's
                    // resources.
                    override fun onComplete() {
                        view.enableSendButton()
                        view.setCountDownText(MyApplication.context.resources.getString(R.string.resend_code))
                    }

                })
        )
    }


    /**
     * The checks run in order (nickname, phone, password, code), so only the first problem is
     * reported.
     */
    fun register(context: Context, nickname: String, phone: String, password: String, code: String) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showInfo(R.string.toast_nickname_empty)
            return
        }

        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showInfo(R.string.toast_phone_error)
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showInfo(R.string.toast_password_empty)
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showInfo(R.string.toast_code_empty)
            return
        }
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().register(nickname, phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> { response ->
                    view.hideLoading()
                    if (response.statue == 1) {
                        // Success moves on to the profile completion screen and closes
                        // registration.
                        InfoPerfectionActivity.newInstance(context)
                        view.finishActivity()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }
}
