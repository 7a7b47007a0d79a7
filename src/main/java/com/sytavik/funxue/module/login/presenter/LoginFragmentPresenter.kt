/*
 * Runs the login screen's three sign-in paths: phone and password, QQ, and WeChat. Password login
 * calls the login API and, when it succeeds, stores the credentials and opens the main screen.
 * Both third-party paths post appId, type, openId and token to one third-party login endpoint and
 * keep the returned ThirdPartyEntity. They then fetch an avatar and nickname, QQ through the
 * Tencent UserInfo SDK and WeChat through a separate API, and getInfoSucceed chooses between the
 * main screen and phone binding. WeChat's token and openId arrive later as a local broadcast, so
 * init must register the receiver before the reply comes, and unregisterReceiver removes it.
 */
package com.sytavik.funxue.module.login.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.sytavik.funxue.Constants
import com.sytavik.funxue.module.login.activity.BindPhoneActivity
import com.sytavik.funxue.module.login.entity.ThirdPartyEntity
import com.sytavik.funxue.module.login.entity.WeChatInfoEntity
import com.sytavik.funxue.module.login.view.LoginFragmentView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class LoginFragmentPresenter : BasePresenter<LoginFragmentView>() {

    /**
     * Lazy, so the same receiver instance is passed to both registerReceiver in init and
     * unregisterReceiver; unregistering only finds a receiver registered as that same object.
     */
    private val mReceiver by lazy { WeChatTokenReceiver() }
    private var mIWXAPI: IWXAPI? = null        //微信对象
    /**
     * These fields carry one third-party login from the endpoint call to getInfoSucceed. Each
     * login overwrites them at its start, so a second login begun before the first finishes
     * replaces the values the first will read.
     */
    private var mThirdPartyEntity: ThirdPartyEntity? = null
    private var mAppId: String? = null
    private var mType: String? = null
    private var mOpenId: String? = null
    private var mToken: String? = null

    /**
     * Creates and registers the WeChat API object, then listens for WECHAT_LOGIN broadcasts that
     * carry the token and openId.
     */
    fun init(context: Context) {
        //注册微信
        mIWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        mIWXAPI?.registerApp("YOUR_WECHAT_APP_ID")
        //注册广播 接收接口返回的token和openId
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.BroadcastAction.WECHAT_LOGIN)
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, intentFilter)
    }

    /**
     * Calls init lazily when no WeChat API exists yet. This method only sends the auth request;
     * the outcome comes back through WeChatTokenReceiver.
     */
    fun wxLogin(context: Context) {
        if (mIWXAPI == null) {
            init(context)
        }

        if (mIWXAPI!!.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The current time in milliseconds is sent as the request's state value.
            req.state = System.currentTimeMillis().toString()
            mIWXAPI!!.sendReq(req) //发送授权请求
        } else {
            ToastUtil.showError("请先安装微信应用")
        }
    }

    /**
     * 接收接口返回的token和openId广播
     */
    private inner class WeChatTokenReceiver : BroadcastReceiver() {
        /**
         * Reads the OPEN_ID and ACCESS_TOKEN extras and starts the third-party login with type
         * "wechat".
         */
        override fun onReceive(context: Context, intent: Intent) {
            val openId = intent.getStringExtra("OPEN_ID")
            val token = intent.getStringExtra("ACCESS_TOKEN")
            view.showLoading()
            doWeChatLogin("YOUR_WECHAT_APP_ID", "wechat", openId, token)
        }
    }

    fun doLogin(phoneNumber: String, password: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().login(phoneNumber, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> { response ->
                    view.hideLoading()
                    // A statue of 1 means success; only then are the phone number and password
                    // saved for auto-login.
                    if (response.statue == 1) {
                        saveAutoLoginInfo(phoneNumber, password)
                        view.startMainActivity()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * On success the loading indicator stays up. It is hidden later by getInfoSucceed or by the QQ
     * listener callbacks, once the profile fetch ends.
     */
    fun doQQLogin(context: Context, tencent: Tencent, appId: String, type: String, openId: String, token: String) {
        view.showLoading()
        mAppId = appId
        mType = type
        mOpenId = openId
        mToken = token
        mCompositeDisposable.add(RetrofitHelper.getApi().thirdPartyLogin(mAppId, mType, mOpenId, mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ThirdPartyEntity>> { response ->
                    if (response.statue == 1) {
                        mThirdPartyEntity = response.data
                        // Only accounts already bound (isbind == 1) are saved for auto-login.
                        // Unbound ones must go through phone binding first.
                        if (mThirdPartyEntity != null && mThirdPartyEntity?.isbind == 1) {
                            saveAutoLoginInfo(mAppId, mType, mOpenId, mToken)
                        }
                        getQQInfo(context, tencent)
                    } else {
                        view.hideLoading()
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    private fun doWeChatLogin(appId: String, type: String, openId: String, token: String) {
        view.showLoading()
        mAppId = appId
        mType = type
        mOpenId = openId
        mToken = token
        mCompositeDisposable.add(RetrofitHelper.getApi().thirdPartyLogin(mAppId, mType, mOpenId, mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ThirdPartyEntity>> { response ->
                    if (response.statue == 1) {
                        mThirdPartyEntity = response.data
                        if (mThirdPartyEntity != null && mThirdPartyEntity?.isbind == 1) {
                            saveAutoLoginInfo(mAppId, mType, mOpenId, mToken)
                        }
                        // The profile fetch uses this call's own parameters, not the fields, so it
                        // needs the same token and openId that were just posted.
                        getWeChatInfo(token, openId)
                    } else {
                        view.hideLoading()
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }

    /**
     * Uses the Tencent object's current QQ token. onComplete expects a JSONObject with
     * figureurl_qq_1 and nickname. A failed cast or a missing key lands in the catch, which only
     * hides loading, just as cancel and error do.
     */
    private fun getQQInfo(context: Context, tencent: Tencent) {
        val qqToken = tencent.qqToken
        val info = UserInfo(context, qqToken)
        info.getUserInfo(object : IUiListener {
            override fun onComplete(o: Any) {
                try {
                    val headUrl = (o as JSONObject).getString("figureurl_qq_1")
                    val nickName = o.getString("nickname")
                    getInfoSucceed(headUrl, nickName)
                } catch (e: Exception) {
                    e.printStackTrace()
                    view.hideLoading()
                }

            }

            override fun onCancel() {
                view.hideLoading()
            }

            override fun onError(uiError: UiError) {
                view.hideLoading()
            }
        })
    }


    /**
     * Requests the WeChat profile, then passes its head image URL and nickname to getInfoSucceed.
     */
    private fun getWeChatInfo(token: String?, openId: String?) {
        mCompositeDisposable.add(RetrofitHelper.getWeChatApi().getWeChatInfo(token, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<WeChatInfoEntity> { weChatInfoEntity ->
                    getInfoSucceed(weChatInfoEntity.headimgurl, weChatInfoEntity.nickname)
                }, Consumer<Throwable> { throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                }))
    }


    /**
     * The final step for both third-party paths. A bound account goes straight to the main screen;
     * otherwise phone binding opens with the stored login values plus the profile.
     */
    private fun getInfoSucceed(imgUrl: String?, nickname: String?) {
        view.hideLoading()
        if (mThirdPartyEntity?.isbind == 1) {
            view.startMainActivity()
        } else {
            // toString on a null value yields the text "null". For example, if mThirdPartyEntity
            // is null, threeid is passed as "null".
            BindPhoneActivity.newInstance(view.getFragmentActivity() as Context, mAppId.toString(), mType.toString(), mOpenId.toString(), mToken.toString(), mThirdPartyEntity?.threeid.toString(), imgUrl.toString(), nickname.toString())
        }
    }

    /**
     * 保存用户名密码
     */
    private fun saveAutoLoginInfo(phoneNumber: String, password: String) {
        // The "third" flag set to false marks a password login, telling auto-login which stored
        // keys to use.
        SharedPreferencesUtil.put("third", false)
        SharedPreferencesUtil.put("username", phoneNumber)
        SharedPreferencesUtil.put("password", password)
    }

    /**
     * 保存第三方登录信息
     */
    private fun saveAutoLoginInfo(appId: String?, type: String?, openId: String?, token: String?) {
        // The "third" flag is set to true, and each null argument is skipped. A skipped key keeps
        // whatever value was stored before.
        SharedPreferencesUtil.put("third", true)
        if (appId != null) {
            SharedPreferencesUtil.put("appId", appId)
        }
        if (type != null) {
            SharedPreferencesUtil.put("type", type)
        }
        if (openId != null) {
            SharedPreferencesUtil.put("openId", openId)
        }
        if (token != null) {
            SharedPreferencesUtil.put("token", token)
        }
    }

    fun unregisterReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver)
    }
}
