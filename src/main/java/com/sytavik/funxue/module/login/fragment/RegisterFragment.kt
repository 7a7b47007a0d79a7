/*
 * Registration screen that sends nickname, phone, password and code to RegisterPresenter only when
 * the protocol checkbox is ticked, and shows a tappable privacy-policy link. The presenter calls
 * back through the RegisterView methods here to toggle the loading dialog, drive the send-code
 * button's countdown and close the host activity after success.
 */
package com.sytavik.funxue.module.login.fragment

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import com.seldato.modulecommon.activity.WebViewActivity
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.presenter.RegisterPresenter
import com.sytavik.funxue.module.login.view.RegisterView
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : BaseLazyFragment<RegisterView, RegisterPresenter>(), RegisterView {

    override fun bindLayout(): Int {
        return R.layout.fragment_register
    }

    override fun isLazyLoadMode(): Boolean {
        return false
    }


    override fun lazyLoad() {
        // mPresenter is nullable, so a tap does nothing when no presenter is attached; the phone
        // text is passed exactly as typed.
        tv_send_code.setOnClickListener { mPresenter?.sendCode(edit_phone.text.toString()) }
        btn_login.setOnClickListener {
            if (checkbox_protocol.isChecked) {
                // context!! throws if the fragment is no longer attached when the button is
                // tapped.
                mPresenter?.register(context!!, edit_nickname.text.toString(), edit_phone.text.toString(), edit_password.text.toString(), edit_verification_code.text.toString())
            } else {
                ToastUtil.showInfo(R.string.login_agree_protocol)
            }
        }
        val protocol = "注册并登录即代表同意用户隐私政策"
        val spannableString = SpannableString(protocol)
        // Indices 10 to 16 cover the last six characters of the sixteen-character text, so only
        // that tail is underlined and, in the next span, made clickable.
        spannableString.setSpan(UnderlineSpan(), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.newInstance(context!!, "https://privacy.example/answer/secretinfo.html")
            }
        }, 10, 16, 33)
        // LinkMovementMethod lets the TextView route taps to the ClickableSpan; without it onClick
        // never fires.
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        tv_protocol.text = spannableString
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun enableSendButton() {
        tv_send_code.isEnabled = true
    }

    override fun disableSendButton() {
        tv_send_code.isEnabled = false
    }

    override fun setCountDownText(second: String) {
        tv_send_code.text = second
    }

    override fun finishActivity() {
        // context!! requires the fragment to still be attached when the presenter reports success.
        addEvent(context!!, "register")
        activity?.finish()
    }

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    companion object {

        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }

}
