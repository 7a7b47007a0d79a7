/*
 * Decides at startup whether the user can be logged in automatically from credentials stored in
 * SharedPreferences, and caches an advertisement for later display. login() checks for a stored
 * username or appId, then picks third-party or phone/password login by the "third" flag. A request
 * with status 1 leads the view to showAd(); any other status, or an error, leads to the login
 * screen. getAD() separately stores the first banner's image and link, or blanks them. Every
 * request runs on the io scheduler, delivers on the main thread and is added to
 * mCompositeDisposable.
 */
package com.sytavik.funxue.module.login.presenter

import android.text.TextUtils
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.login.entity.ThirdPartyEntity
import com.sytavik.funxue.module.login.view.SplashView
import com.sytavik.funxue.module.problem.entity.BannerEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 *  实现Splash界面的P层，初始化和加载广告页
 */
class SplashPresenter : BasePresenter<SplashView>() {

    /**
     * 检查本地是否有登录信息，有则发起自动登录请求
     */
    fun login() {
        // Passes when either a username or an appId is stored, so a saved phone account or a saved
        // third-party account both count.
        if (checkAccount()) {
            // A missing "third" flag reads as false, so the phone/password path is the default.
            if (SharedPreferencesUtil.get("third", false)) {
                val appId = SharedPreferencesUtil.get("appId", "")
                val type = SharedPreferencesUtil.get("type", "")
                val openId = SharedPreferencesUtil.get("openId", "")
                val token = SharedPreferencesUtil.get("token", "")
                // Resolves to the four-argument overload, which calls thirdPartyLogin.
                autoLogin(appId, type, openId, token)
            } else {
                val phone = SharedPreferencesUtil.get("username", "")
                val pwd = SharedPreferencesUtil.get("password", "")
                // Absent keys come back as empty strings and are sent as they are.
                autoLogin(phone, pwd)
            }
        } else {
            view.startLoginActivity()
        }
    }

    /**
     * 检查本地SharedPreferences文件，检查有无登录信息
     * @return 是否存在登录信息
     */
    private fun checkAccount(): Boolean {
        val username = SharedPreferencesUtil.get("username", "")
        val appId = SharedPreferencesUtil.get("appId", "")
        // By De Morgan this is true when at least one value is non-empty; username "" and appId
        // "abc" gives !(true && false) = true.
        return !(TextUtils.isEmpty(username) && TextUtils.isEmpty(appId))
    }

    /**
     * 发起普通用户的登录请求，
     * @param phoneNumber 手机号
     * @param password 密码
     */
    private fun autoLogin(phoneNumber: String, password: String) {
        // Observing on the main thread lets the callbacks below touch the view directly.
        mCompositeDisposable.add(RetrofitHelper.getApi().login(phoneNumber, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only status 1 counts as success; any other value shows the server's info
                    // text and returns to login.
                    if (it.statue == 1) {
                        view.showAd()
                    } else {
                        ToastUtil.show(it.info)
                        view.startLoginActivity()
                    }
                }, Consumer {
                    // Errors go to ThrowableDispose first, then the user is sent to log in by
                    // hand.
                    ThrowableDispose.requestFailed(it)
                    view.startLoginActivity()
                }))
    }

    /**
     * 发起第三方登录请求
     * @param appId appId
     * @param type type
     * @param openId openId
     * @param token token
     */
    private fun autoLogin(appId: String, type: String, openId: String, token: String) {
        // Same result handling as the phone overload, against the third-party endpoint.
        mCompositeDisposable.add(RetrofitHelper.getApi().thirdPartyLogin(appId, type, openId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.statue == 1) {
                        view.showAd()
                    } else {
                        ToastUtil.show(it.info)
                        view.startLoginActivity()
                    }
                }, Consumer {
                    ThrowableDispose.requestFailed(it)
                    view.startLoginActivity()
                }))
    }


    /**
     * 发起广告请求，将广告地址和图片分别存储在本地
     */
    fun getAD() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getBanner("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.statue == 1) {
                        // Only the first banner is kept, even when several are returned.
                        if (it.data != null && it.data.size > 0) {
                            SharedPreferencesUtil.put("adImage", it.data[0].image)
                            SharedPreferencesUtil.put("adLink", it.data[0].link)
                        } else {
                            // Writing empty strings clears any previously cached ad.
                            SharedPreferencesUtil.put("adImage", "")
                            SharedPreferencesUtil.put("adLink", "")
                        }
                    } else {
                        // A failed status leaves the cached keys untouched and does not navigate.
                        ToastUtil.show(it.info)
                    }
                }, Consumer {
                    // Only the error path navigates from here, going straight to the main screen.
                    view.startMainActivity()
                    ThrowableDispose.requestFailed(it)
                }))
    }
}
