/*
 * A two-step password reset screen: the first panel takes a phone number and a verification code,
 * the second takes the new password twice, and the final request goes to ResetPasswordPresenter.
 * The presenter sends the code and resets the password. It drives the screen back through the view
 * methods: it enables and relabels the get-code button, shows and hides the loading dialog, and
 * closes the activity when it is done. The phone and code checks run again when the user presses
 * complete.
 */
package com.sytavik.funxue.module.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.presenter.ResetPasswordPresenter
import com.sytavik.funxue.module.login.view.ResetPasswordView
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseActivity<ResetPasswordView, ResetPasswordPresenter>(), ResetPasswordView {

    companion object {
        /**
         * ResetPasswordActivity入口方法
         */
        fun newInstance(context: Context) {
            // Starts the activity with no extras and without asking for a result, so the caller
            // gets nothing back.
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_reset_password
    }

    override fun initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        //设置标题栏背景色
        toolbar.setBackgroundColor(resources.getColor(R.color.colorThemeYellow))
        //设置Toolbar标题
        tv_toolbar_title.setText(R.string.reset_password)
        //返回按钮
        img_toolbar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        tv_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The phone format is checked locally first. An invalid number only shows a toast
                // and never reaches the presenter.
                if (RegexUtil.isPhoneNumber(edit_username.text.toString())) {
                    mPresenter?.sendCode(this@ResetPasswordActivity, edit_username.text.toString())
                } else {
                    val message = resources.getString(R.string.toast_phone_error)
                    ToastUtil.showInfo(message)
                }
            }
        })
        //下一步
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The phone and the code must both pass before the panels switch. The password
                // fields are not looked at in this step.
                if (!checkInfo()) {
                    return
                }
                // Swapping the two panels' visibility is the whole step change. The toolbar back
                // button finishes the activity; it does not return to the first panel.
                ll_get_code.visibility = View.GONE
                ll_confirm.visibility = View.VISIBLE
            }
        })
        //完成
        btn_complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The hidden phone and code fields are checked again because they are still sent
                // with the reset request.
                if (!checkInfo()) {
                    return
                }
                if (!checkPassword()) {
                    return
                }
                // Both password entries are passed on. Here they are known to be non-empty and
                // equal, because checkPassword passed.
                mPresenter?.resetPassword(edit_username.text.toString(),
                        edit_newPassword.text.toString(),
                        edit_confirmPassword.text.toString(),
                        edit_verification_code.text.toString())
            }
        })
    }

    //初始化数据
    override fun initData() {

    }

    override fun createPresenter(): ResetPasswordPresenter {
        return ResetPasswordPresenter()
    }

    // Called by the presenter, which decides when the get-code button can be pressed again.
    override fun setGetCodeEnable(isEnabled: Boolean) {
        tv_get_code.isEnabled = isEnabled
    }

    override fun setGetCodeText(text: String) {
        tv_get_code.text = text
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        // Uses hide rather than dismiss, so the same dialog instance can be shown again by
        // showLoading.
        mLoadingDialog.hide()
    }

    override fun finishActivity() {
        finish()
    }

    // Stops at the first failing field and shows only that field's toast. For example, a bad phone
    // number and an empty code report only the phone error.
    private fun checkInfo(): Boolean {
        if (!RegexUtil.isPhoneNumber(edit_username.text.toString())) {
            val message = resources.getString(R.string.toast_phone_error)
            ToastUtil.showInfo(message)
            return false
        }
        if (TextUtils.isEmpty(edit_verification_code.text.toString())) {
            val message = resources.getString(R.string.toast_code_empty)
            ToastUtil.showInfo(message)
            return false
        }
        return true
    }

    private fun checkPassword(): Boolean {
        // The empty check runs before the match check, so two blank fields report "empty" instead
        // of passing as equal.
        if (TextUtils.isEmpty(edit_newPassword.text.toString()) || TextUtils.isEmpty(edit_confirmPassword.text.toString())) {
            val message = resources.getString(R.string.toast_password_empty)
            ToastUtil.showInfo(message)
            return false
        }
        if (edit_newPassword.text.toString() != edit_confirmPassword.text.toString()) {
            val message = resources.getString(R.string.toast_password_confirm)
            ToastUtil.showInfo(message)
            return false
        }
        return true
    }
}
