/*
 * Shows the user's avatar, nickname and phone number, with rows that open other screens. It has no
 * presenter: initData calls getMyInfo, which fetches the data with Retrofit and RxJava and fills
 * the header through setInfo. The profile editor is started for a result, and onActivityResult
 * calls getMyInfo again when that editor returns RESULT_OK.
 */
package com.sytavik.funxue.module.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.seldato.modulecommon.activity.WebViewActivity
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.MapActivity
import com.sytavik.funxue.module.me.entity.MyInfoBean
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeActivity : BaseActivity<Any, Nothing>() {

    override fun bindLayout() = R.layout.activity_me

    /**
     * With Nothing? as the presenter type, null is the only possible value, so all logic lives in
     * this activity.
     */
    override fun createPresenter(): Nothing? = null

    override fun initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)

        findViewById<RelativeLayout>(R.id.rl_editProfile).setOnClickListener {
            // Started for a result so that a successful edit can trigger a refresh of the header.
            startActivityForResult(Intent(mContext, ProfileActivity::class.java), requestCode_editProfile)
        }
        findViewById<RelativeLayout>(R.id.rl_resetPassword).setOnClickListener {
            ChangePasswordActivity.newInstance(mContext)
        }
        findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener {
            PrivacyActivity.newInstance(mContext)
        }
        findViewById<RelativeLayout>(R.id.rl_activation).setOnClickListener {
            ActivationRecordActivity.newInstance(mContext)
        }
        findViewById<RelativeLayout>(R.id.rl_shop).setOnClickListener {
            MapActivity.newInstance(this)
        }
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener {
            AboutActivity.newInstance(mContext)
        }
        findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener {
            FeedbackActivity.newInstance(mContext)
        }
        findViewById<ImageView>(R.id.img_message).setOnClickListener {
            MessageActivity.newInstance(mContext)
        }
        findViewById<RelativeLayout>(R.id.rl_protocol).setOnClickListener {
            // Opens the protocol page at a fixed address in the shared WebViewActivity.
            WebViewActivity.newInstance(mContext, "https://docs.example/funstudy/Uploads/answer/secretinfo.html")
        }
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
    }

    override fun initData() {
        getMyInfo()
    }

    private fun getMyInfo() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // setInfo can touch views. The subscription is kept in mCompositeDisposable.
        mCompositeDisposable.add(RetrofitHelper.getApi().getMyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        setInfo(response.data)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    private fun setInfo(myInfoBean: MyInfoBean) {
        // The avatar is loaded only when a URL is present; otherwise the view keeps its current
        // image. The default avatar is passed for both placeholder arguments.
        if (myInfoBean.headimgurl != null) {
            ImageLoadUtil.loadImageWithPlaceholder(mContext, myInfoBean.headimgurl!!, findViewById<RoundedImageView>(R.id.img_avatar), R.mipmap.ic_default_avatar, R.mipmap.ic_default_avatar)
        }
        // Nickname and phone are set unconditionally, so a null value leaves the field empty.
        findViewById<TextView>(R.id.tv_nickname).text = myInfoBean.nickname
        findViewById<TextView>(R.id.tv_tel).text = myInfoBean.tel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result is dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            requestCode_editProfile -> getMyInfo()
        }
    }

    companion object {

        /**
         * Must stay distinct from any other request code this activity passes to
         * startActivityForResult.
         */
        private const val requestCode_editProfile = 0

        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MeActivity::class.java))
        }
    }
}
