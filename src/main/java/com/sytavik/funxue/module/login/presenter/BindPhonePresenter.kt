/*
 * Drives the phone-binding screen for a third-party login: it checks the phone and starts a resend
 * countdown, submits the binding with or without a password, and can store auto-login details in
 * shared preferences. Each request and the timer are added to mCompositeDisposable and observed on
 * the main thread, so view callbacks run on the UI thread. The send button stays disabled from the
 * tap until the request fails, the server rejects it, or the countdown completes.
 */
package com.sytavik.funxue.module.login.presenter

import android.content.Context
import android.text.TextUtils

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.view.BindPhoneView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

class BindPhonePresenter : BasePresenter<BindPhoneView>() {

    /**
     * Countdown length in seconds; startCountTime takes totalTime + 1 ticks so the display runs
     * from 60 down to 0.
     */
    private val totalTime = 60

    fun sendCode(context: Context, phone: String) {
        // Disabled before the request so repeated taps cannot start a second check; each failure
        // path below re-enables it.
        view.enableSendButton(false)
        mCompositeDisposable.add(RetrofitHelper.getApi().phoneCheck(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.statue == 1) {
                                // When data.isRegist is 0 the view shows the password field; the
                                // six-argument bindPhone is the overload that validates a
                                // password.
                                if (it.data.isRegist == 0){
                                    view.showPasswordEditText()
                                }
                                startCountTime(context)
                            } else {
                                ToastUtil.showError(it.info)
                                view.enableSendButton(true)
                            }
                        },
                        {
                            view.enableSendButton(true)
                            ThrowableDispose.requestFailed(it)
                        }
                ))
    }

    private fun startCountTime(context: Context) {
        // Ticks start at once and repeat every second; with take(61), aLong runs 0 to 60, so the
        // text goes from 60S at tick 0 to 0S at tick 60, after which onComplete restores the
        // resend label and re-enables the button.
        mCompositeDisposable.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime.toLong() + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSubscriber<Long>() {
                    override fun onNext(aLong: Long?) {
                        view.setCountDownText("重新发送 (" + (totalTime - aLong!!) + "S)")
                    }

                    override fun onComplete() {
                        view.enableSendButton(true)
                        view.setCountDownText(context.resources.getString(R.string.resend_code))
                    }

                    override fun onError(t: Throwable) {

                    }
                }))
    }

    /**
     * Validates nickname, then phone format, then code, stopping at the first failure with a toast
     * and no request. The API call receives phoneNumber before threeid, a different order from
     * these parameters. On status 1 it opens the main activity; the server's info is shown either
     * way.
     */
    fun bindPhone(headimgurl: String, nickname: String, threeid: String, phoneNumber: String, verify: String) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showError(R.string.toast_nickname_empty)
            return
        }
        if (!RegexUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showError(R.string.toast_phone_error)
            return
        }
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.showError(R.string.toast_code_empty)
            return
        }
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().bindPhone(headimgurl, nickname, phoneNumber, threeid, verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view.hideLoading()
                            ToastUtil.showInfo(it.info)
                            if (it.statue == 1) {
                                view.startMainActivity()
                            }
                        },
                        {
                            view.hideLoading()
                            ThrowableDispose.requestFailed(it)
                        }
                ))
    }

    /**
     * Same checks as the other overload with the password checked last, so an empty password is
     * reported only after the other fields pass. Success leads to the info-completion screen
     * rather than the main activity.
     */
    fun bindPhone(headimgurl: String, nickname: String, threeid: String, phoneNumber: String, password:String,verify: String) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showError(R.string.toast_nickname_empty)
            return
        }
        if (!RegexUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showError(R.string.toast_phone_error)
            return
        }
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.showError(R.string.toast_code_empty)
            return
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.showError(R.string.toast_password_empty)
            return
        }
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().bindPhone(headimgurl, nickname, phoneNumber, password, threeid, verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view.hideLoading()
                            // The server's info is shown for every response, whatever the status.
                            ToastUtil.showError(it.info)
                            if (it.statue == 1) {
                                view.startInfoPerfectionActivity()
                            }
                        },
                        {
                            view.hideLoading()
                            ThrowableDispose.requestFailed(it)
                        }
                ))
    }

    /**
     * Writes the "third" flag as true plus the four login values under fixed keys; no method in
     * this class reads them back.
     */
    fun saveAutoLoginInfo(appId: String, type: String, openId:String, token:String){
        SharedPreferencesUtil.put("third", true)
        SharedPreferencesUtil.put("appId",appId)
        SharedPreferencesUtil.put("type", type)
        SharedPreferencesUtil.put("openId", openId)
        SharedPreferencesUtil.put("token", token)
    }

}
