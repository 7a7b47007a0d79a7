/*
 * Login screen offering phone and password, QQ and WeChat login, each allowed only while the
 * protocol checkbox is ticked. lazyLoad wires the views and hands network work to
 * LoginFragmentPresenter, which reports back through the LoginFragmentView callbacks
 * startMainActivity, showLoading, hideLoading and getFragmentActivity. For QQ, Tencent.login
 * starts the flow, and onActivityResult forwards the result to the SDK, which calls loginListener.
 * BaseUiListener rejects null or empty JSON. doComplete then stores the token and openId on the
 * shared Tencent instance and passes them to the presenter's doQQLogin.
 */
package com.sytavik.funxue.module.login.fragment

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import com.seldato.modulecommon.activity.WebViewActivity
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.ResetPasswordActivity
import com.sytavik.funxue.module.login.presenter.LoginFragmentPresenter
import com.sytavik.funxue.module.login.view.LoginFragmentView
import com.sytavik.funxue.module.main.activity.MainActivity
import com.sytavik.funxue.widget.ClearEditText

import kotlinx.android.synthetic.main.fragment_login.*

import org.json.JSONObject

class LoginFragment : BaseLazyFragment<LoginFragmentView, LoginFragmentPresenter>(), LoginFragmentView {
    /**
     * Created on first access, from a QQ click or the login callback, with the fragment's context
     * at that moment; the same instance later carries the token and openId set in doComplete.
     */
    private val mTencent by lazy {
        Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_login
    }

    /**
     * Initialises the presenter before wiring any listener; context!! throws if the fragment is
     * not attached.
     */
    override fun lazyLoad() {
        mPresenter?.init(context!!)
        img_login_qq.setOnClickListener {
            // Each of the three login actions checks the protocol checkbox first and shows the
            // same hint toast instead of proceeding when it is unchecked.
            if (checkbox_protocol.isChecked) {
                mTencent.login(activity, "all", loginListener)
            } else {
                ToastUtil.showInfo(R.string.login_agree_protocol)
            }
        }

        img_login_weChat.setOnClickListener {
            if (checkbox_protocol.isChecked) {
                mPresenter?.wxLogin(context!!)
            } else {
                ToastUtil.showInfo(R.string.login_agree_protocol)
            }
        }

        tv_forgot_password.setOnClickListener {
            ResetPasswordActivity.newInstance(context!!)
        }

        btn_login.setOnClickListener {
            if (checkbox_protocol.isChecked) {
                // The presenter is called only when both fields pass checkInputText, and it
                // receives the raw, untrimmed text.
                if (checkInputText(edit_phone, edit_password)) {
                    mPresenter?.doLogin(edit_phone.text.toString(), edit_password.text.toString())
                }
            } else {
                ToastUtil.showInfo(R.string.login_agree_protocol)
            }
        }

        val content = "登录即代表同意用户隐私政策"
        val spannableContent = SpannableString(content)
        // Underline the privacy policy part and make it open the policy page
        spannableContent.setSpan(UnderlineSpan(), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover characters 7 to 12 of content, since the end index 13 is exclusive, so
        // only that part is underlined and tappable.
        spannableContent.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                WebViewActivity.newInstance(context!!, "https://app.example/Uploads/answer/secretinfo.html")
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text would
        // only look underlined.
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        tv_protocol.text = spannableContent
    }


    override fun createPresenter(): LoginFragmentPresenter {
        return LoginFragmentPresenter()
    }

    override fun startMainActivity() {
        // Records a "login" event, opens MainActivity, then finishes the host activity so Back
        // does not return to the login screen.
        addEvent(context!!, "login")
        MainActivity.newInstance(context!!)
        activity?.finish()
    }

    override fun getFragmentActivity(): Activity {
        // Non-null asserted, so the presenter must call this only while the fragment is attached.
        return activity!!
    }

    private var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject) {
            try {
                // getString throws JSONException when a key is absent; the catch turns that into
                // an error toast and skips doQQLogin.
                val token = values.getString("access_token")
                val expires = values.getString("expires_in")
                val openId = values.getString("openid")
                // The token and expiry are applied to the Tencent instance only when all three
                // values are non-empty.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires)
                    mTencent.openId = openId
                }
                mPresenter?.doQQLogin(context!!, mTencent, "YOUR_QQ_APP_ID", "qq", openId, token)
            } catch (e: Exception) {
                ToastUtil.showError(e.message.toString())
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ SDK login and app bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Forwarding lets the SDK parse the result and call loginListener; super still runs
            // for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * Base listener for the QQ SDK: a null or empty JSON result shows a failure toast, anything
     * else goes to doComplete, which subclasses override; cancelling does nothing, and SDK errors
     * are shown as toasts.
     */
    open inner class BaseUiListener : IUiListener {
        override fun onComplete(p0: Any?) {
            if (p0 == null) {
                ToastUtil.showError("返回为空,登录失败")
                return
            }
            val response = p0 as JSONObject
            if (response.length() == 0) {
                ToastUtil.showError("返回为空,登录失败")
                return
            }
            doComplete(response)
        }

        open protected fun doComplete(values: JSONObject) {

        }

        override fun onCancel() {

        }

        override fun onError(uiError: UiError) {
            ToastUtil.showError(uiError.errorMessage)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter to unregister its receiver, using the fragment's context after the
        // base cleanup.
        mPresenter?.unregisterReceiver(context!!)
    }

    override fun showLoading() {
        // mLoadingDialog comes from the base class; these two methods are the view callbacks the
        // presenter uses to toggle it.
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    private fun checkInputText(phone: ClearEditText, password: ClearEditText): Boolean {
        // The phone is checked first, and a failure returns before the password check, so each tap
        // shakes at most one field and shows one toast.
        if (!RegexUtil.isPhoneNumber(phone.text.toString())) {
            phone.startShakeAnimation()
            ToastUtil.showInfo(R.string.toast_phone_error)
            return false
        }
        // The password is checked only for emptiness; any non-empty text passes.
        if (TextUtils.isEmpty(password.text.toString())) {
            password.startShakeAnimation()
            ToastUtil.showInfo(R.string.toast_password_empty)
            return false
        }
        return true
    }
}
