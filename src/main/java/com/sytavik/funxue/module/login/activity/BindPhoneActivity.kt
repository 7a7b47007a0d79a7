/*
 * Lets a user who signed in through a third-party account attach a phone number, then routes them
 * onward. Callers open it with newInstance, which packs the third-party login data into Intent
 * extras that this screen reads back later. initView wires the send-code and login buttons to the
 * presenter. The presenter reports back through the BindPhoneView callbacks, which drive the
 * countdown, loading dialog and password row. It ends by saving auto-login info and opening either
 * the main or the info-perfection screen.
 */
package com.sytavik.funxue.module.login.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ActivityStackManager
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.presenter.BindPhonePresenter
import com.sytavik.funxue.module.login.view.BindPhoneView
import com.sytavik.funxue.module.main.activity.MainActivity
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 作用：三方登录绑定手机页
 */
class BindPhoneActivity : BaseActivity<BindPhoneView, BindPhonePresenter>(), BindPhoneView {

    override fun createPresenter(): BindPhonePresenter = BindPhonePresenter()

    companion object {
        // Extra keys shared by newInstance and every getStringExtra call below, so renaming one
        // breaks the lookup on the other side.
        private var sAPP_ID = "appId"
        private var sTYPE_ID = "type"
        private var sOPEN_ID = "openId"
        private var sTOKEN_ID = "token"
        private var sTHREE_ID = "threeId"
        private var sIMG_URL = "imgUrl"
        private var sNICKNAME = "nickname"

        // Starts the activity and returns nothing. All seven values are needed later, so every
        // caller must supply them.
        fun newInstance(context: Context, appId: String, type: String, openId:String, token: String, threeId: String,
                        imgUrl: String, nickname: String) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            intent.putExtra(sAPP_ID, appId)
            intent.putExtra(sTYPE_ID, type)
            intent.putExtra(sOPEN_ID, openId)
            intent.putExtra(sTOKEN_ID, token)
            intent.putExtra(sTHREE_ID,threeId)
            intent.putExtra(sIMG_URL,imgUrl)
            intent.putExtra(sNICKNAME,nickname)
            context.startActivity(intent)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_bind_phone

    override fun initView() {
        StatusBarUtil.setColor(this,R.color.colorThemeYellow)
        tv_toolbar_title.setText(R.string.bind_phone)
       // Prefills the nickname field from the extra, which the user may then edit.
       var nickName = intent.getStringExtra(sNICKNAME)
        edit_nickname.setText(nickName)
        edit_phone.requestFocus()
        // 点击返回按钮
        img_toolbar_back.setOnClickListener { finish() }
        // 点击发送验证码
        tv_send_code.setOnClickListener {
            // Only a number accepted by RegexUtil reaches the presenter. Focus then moves to the
            // code field; an invalid number only shows a toast.
            if (RegexUtil.isPhoneNumber(edit_phone.text.toString())) {
                edit_verification_code.requestFocus()
                // The safe calls on mPresenter silently skip the request whenever it is null.
                mPresenter?.sendCode(this, edit_phone.text.toString())
            } else {
                ToastUtil.show(R.string.toast_phone_error)
            }
        }
        // 登录按钮
        btn_login.setOnClickListener {
            // The password row becomes visible only after the presenter calls
            // showPasswordEditText. While it is shown, the overload that also sends the password
            // is used; otherwise the five-argument overload runs.
            if (ll_password.isShown) {
                mPresenter?.bindPhone(
                    intent.getStringExtra(sIMG_URL),
                    intent.getStringExtra(sNICKNAME),
                    intent.getStringExtra(sTHREE_ID),
                    edit_phone.text.toString(),
                    edit_password.text.toString(),
                    edit_verification_code.text.toString()
                )
            } else {
                mPresenter?.bindPhone(
                    intent.getStringExtra(sIMG_URL),
                    intent.getStringExtra(sNICKNAME),
                    intent.getStringExtra(sTHREE_ID),
                    edit_phone.text.toString(),
                    edit_verification_code.text.toString()
                )
            }
        }
    }

    override fun initData() {
    }

    override fun enableSendButton(enable: Boolean?) {
        // A null argument throws here, so callers must always pass true or false.
        tv_send_code.isEnabled = enable!!
    }

    override fun setCountDownText(second: String) {
        // The countdown text replaces the button label for as long as the presenter keeps updating
        // it.
        tv_send_code.text = second
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun showPasswordEditText() {
        // Showing this row also switches which bindPhone overload the login button calls.
        ll_password.visibility = View.VISIBLE
    }

    override fun startMainActivity() {
        // Stores the original third-party login extras so later launches can log in automatically;
        // this has to happen before the stack is cleared.
        mPresenter?.saveAutoLoginInfo(
            intent.getStringExtra(sAPP_ID),
            intent.getStringExtra(sTYPE_ID),
            intent.getStringExtra(sOPEN_ID),
            intent.getStringExtra(sTOKEN_ID)
        )
        // Clears the activities tracked by ActivityStackManager so the main screen opens without
        // the login flow behind it.
        ActivityStackManager.getInstance().finishAllActivity()
        MainActivity.newInstance(this)
    }

    override fun startInfoPerfectionActivity() {
        // Same sequence as startMainActivity, but the destination is the profile-completion
        // screen.
        mPresenter?.saveAutoLoginInfo(
            intent.getStringExtra(sAPP_ID),
            intent.getStringExtra(sTYPE_ID),
            intent.getStringExtra(sOPEN_ID),
            intent.getStringExtra(sTOKEN_ID)
        )
        ActivityStackManager.getInstance().finishAllActivity()
        InfoPerfectionActivity.newInstance(this)
    }


}
