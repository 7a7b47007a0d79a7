/*
 * Drives a three-step password reset on one screen: phone number, then SMS code, then new
 * password, with mStep choosing what the shared reset button does. The edit_phone field holds the
 * phone number first and the code later. The presenter does the requests and calls back
 * getCodeSucceed and resetPasswordSucceed. The step only moves forward, from getCodeSucceed and
 * from the button in step 2, so phoneNumber and code are saved before step 3 sends them.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ActivityStackManager
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.me.presenter.ChangePasswordPresenter
import com.sytavik.funxue.module.me.view.ChangePasswordView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.android.synthetic.main.activity_change_password.*

import java.util.concurrent.TimeUnit

class ChangePasswordActivity : BaseActivity<ChangePasswordView, ChangePasswordPresenter>(), ChangePasswordView {

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }

    /**
     * Current step, 1 to 3; it is never decremented.
     */
    private var mStep = 1
    /**
     * Countdown length in seconds before another code can be requested.
     */
    val totalTime = 60
    /**
     * Saved in step 1 once it passes RegexUtil, then reused by resends and the reset request.
     */
    private lateinit var phoneNumber: String
    /**
     * Taken from edit_phone in step 2 without any check and passed as is to resetPassword.
     */
    private lateinit var code: String

    override fun initView() {
        tv_toolbar_title.setText(R.string.change_password)
        img_toolbar_back.setOnClickListener {
            finish()
        }
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Enables the button only at the expected length: 11 characters for a phone, 4 for
                // a code; in step 3 any change enables it.
                if (mStep == 1 && editable.length == 11) {
                    btn_reset.isEnabled = true
                } else if (mStep == 2 && editable.length == 4) {
                    btn_reset.isEnabled = true
                } else if (mStep == 3) {
                    btn_reset.isEnabled = true
                } else {
                    btn_reset.isEnabled = false
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

        })
        tv_send_code.setOnClickListener {
            sendCode(phoneNumber)
        }
        btn_reset.setOnClickListener {
            when (mStep) {
                1 -> {
                    if (RegexUtil.isPhoneNumber(edit_phone.text.toString())) {
                        phoneNumber = edit_phone.text.toString()
                        showLoading()
                        sendCode(phoneNumber)
                    } else {
                        ToastUtil.showWarning(R.string.toast_phone_error)
                    }
                }
                2 -> {
                    // Step 2 sends no request; it keeps the typed code and swaps the inputs for
                    // the two password fields.
                    this.code = edit_phone.text.toString()
                    tv_hint.visibility = View.INVISIBLE
                    tv_send_code.visibility = View.INVISIBLE
                    edit_phone.visibility = View.INVISIBLE
                    edit_password.visibility = View.VISIBLE
                    edit_confirmPassword.visibility = View.VISIBLE
                    mStep++
                }
                3 -> {
                    // The presenter decides whether the passwords are acceptable; only then is the
                    // reset sent with the phone and code from earlier steps.
                    if (mPresenter?.checkPassword(
                            edit_password.text.toString(),
                            edit_confirmPassword.text.toString()
                        )!!
                    ) {
                        showLoading()
                        mPresenter?.resetPassword(
                            phoneNumber,
                            code,
                            edit_password.text.toString(),
                            edit_confirmPassword.text.toString()
                        )
                    }
                }
            }
        }
    }

    override fun createPresenter(): ChangePasswordPresenter? = ChangePasswordPresenter()

    /**
     * The link turns grey before the phone check, so a rejected phone still leaves it grey.
     */
    private fun sendCode(phone: String) {
        tv_send_code.setTextColor(ContextCompat.getColor(this, R.color.color_CCCCCC))
        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showWarning(R.string.toast_phone_error)
            return
        }
        //获取验证码
        mPresenter?.getCode(phone)
        // Stays disabled until the countdown's onComplete, so repeated taps cannot start parallel
        // requests and countdowns.
        tv_send_code.isEnabled = false
        // interval(0, 1) ticks at once and then every second, and take(61) keeps ticks 0 to 60, so
        // the label runs from 60S at tick 0 down to 0S at tick 60 before completing.
        mCompositeDisposable.add(
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime.toLong() + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSubscriber<Long>() {
                    override fun onNext(aLong: Long?) {
                        tv_send_code.text = "重新发送 (${totalTime - aLong!!}S)"
                    }

                    override fun onError(t: Throwable) {
                    }

                    override fun onComplete() {
                        tv_send_code.isEnabled = true
                        tv_send_code.text = resources.getString(R.string.resend_code)
                        tv_send_code.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorThemeYellow
                            )
                        )
                    }
                })
        )
    }


    override fun initData() {

    }

    override fun bindLayout(): Int = R.layout.activity_change_password

    /**
     * Advances from phone to code entry only while the send link is invisible; once it is visible,
     * later resends succeed without changing the step.
     */
    override fun getCodeSucceed() {
        //手机号 变验证码
        if (tv_send_code.visibility == View.INVISIBLE) {
            tv_send_code.visibility = View.VISIBLE
            tv_hint.text = resources.getString(R.string.input_code)
            edit_phone.setText("")
            // Caps the reused field at 4 characters to match the step-2 length check.
            edit_phone.filters = arrayOf(InputFilter.LengthFilter(4))
            mStep++
        }
    }

    override fun resetPasswordSucceed() {
        hideLoading()
        // Clears the whole activity stack before opening login, so back cannot return to the old
        // screens.
        ActivityStackManager.getInstance().finishAllActivity()
        LoginActivity.newInstance(this)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }
}
