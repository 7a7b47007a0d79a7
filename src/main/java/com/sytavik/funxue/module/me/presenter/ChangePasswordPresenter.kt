/*
 * Drives the password-reset screen: it requests a verification code for a phone number, checks the
 * typed password pair locally, and submits the reset. Both network calls run on the IO scheduler,
 * deliver results on the Android main thread, and are kept in the inherited mCompositeDisposable.
 * Each result or error first hides the view's loading indicator. resetPassword does not check its
 * own arguments, so callers run checkPassword first.
 */
package com.sytavik.funxue.module.me.presenter

import android.text.TextUtils

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.view.ChangePasswordView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordPresenter : BasePresenter<ChangePasswordView>() {
    fun getCode(phone: String) {
        // The !! throws NullPointerException if the inherited disposable is null.
        mCompositeDisposable!!.add(RetrofitHelper.getApi().getVerify(phone, 2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    // Only statue 1 counts as success; any other value shows the server's info as
                    // an error, and getCodeSucceed is not called.
                    if (response.statue == 1) {
                        view.getCodeSucceed()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * 检查输入的密码是否正确
     *
     * @param password1 密码
     * @param password2 重复密码
     * @return true 密码符合规则  false 密码不符合规则
     */
    fun checkPassword(password1: String, password2: String): Boolean {
        // The empty check runs first, so two empty fields show the empty warning, not the mismatch
        // warning.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            ToastUtil.showWarning(R.string.toast_password_empty)
            return false
        } else if (password1 != password2) {
            ToastUtil.showWarning(R.string.toast_password_confirm)
            return false
        }

        return true
    }

    fun resetPassword(phoneNumber: String, verificationCode: String, password: String, confirmPassword: String) {
        // The argument order differs from this method's: the API takes phone, password, confirm,
        // then code.
        mCompositeDisposable!!.add(RetrofitHelper.getApi().resetPassword(phoneNumber, password, confirmPassword, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<*> ->
                    ToastUtil.show(response.info)
                    view.hideLoading()
                    // Unlike getCode, info was already toasted for every outcome; only statue 1
                    // also notifies the view.
                    if (response.statue == 1) {
                        view.resetPasswordSucceed()
                    }
                }, { throwable ->

                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }
}
