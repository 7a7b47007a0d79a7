/*
 * Splash screen that shows an optional ad and then routes to the login or main screen. initData
 * asks the presenter for the ad and starts a short timer whose completion calls the presenter's
 * login. As the SplashView, the activity exposes startLoginActivity, startMainActivity and showAd
 * to the presenter. showAd reads the cached ad image and either goes straight to the main screen
 * or shows the ad with a countdown. Both timers go into mCompositeDisposable.
 */
package com.sytavik.funxue.module.login.activity

import android.text.TextUtils
import android.view.View
import com.seldato.modulecommon.activity.WebViewActivity
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.presenter.SplashPresenter
import com.sytavik.funxue.module.login.view.SplashView
import com.sytavik.funxue.module.main.activity.MainActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity<SplashView, SplashPresenter>(),
    SplashView {
    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        StatusBarUtil.hideStatusBar(this)
        img_ad.setOnClickListener {
            MainActivity.newInstance(this)
            //上报login事件
            addEvent(this, "login")
            // The ad link opens only when a non-empty link is stored; the main screen is started
            // first, so the web page opens above it.
            val url = SharedPreferencesUtil.get("adLink", "")
            if (url != null && url.isNotEmpty()) {
                WebViewActivity.newInstance(this, url)
            }
            finish()
        }
        // Tapping the countdown skips the ad.
        tv_count.setOnClickListener {
            startMainActivity()
        }
    }

    override fun initData() {
        mPresenter?.getAD()
        // interval(0, 1s).take(2) emits 0 at once and 1 after one second, then completes, so login
        // runs about one second after initData.
        mCompositeDisposable.add(
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSubscriber<Long>() {
                    override fun onComplete() {
                        mPresenter?.login()
                    }

                    override fun onNext(t: Long?) {
                    }

                    override fun onError(t: Throwable) {
                    }

                })
        )
    }

    /**
     * finish removes the splash, so Back does not return to it.
     */
    override fun startLoginActivity() {
        LoginActivity.newInstance(mContext)
        finish()
    }

    override fun startMainActivity() {
        MainActivity.newInstance(this)
        //上报login事件
        addEvent(this, "login")
        finish()
    }

    /**
     * mLoadingDialog comes from BaseActivity.
     */
    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun showAd() {
        val url: String? = SharedPreferencesUtil.get("adImage", "")
        // TextUtils.isEmpty is true for null too, so the else branch only runs with a non-null,
        // non-empty string, which is why url!! does not throw.
        if (TextUtils.isEmpty(url)) {
            startMainActivity()
        } else {
            rl_ad.visibility = View.VISIBLE
            ImageLoadUtil.loadImage(this, url!!, img_ad)
            mCompositeDisposable.add(
                Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .take(4)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSubscriber<Long>() {
                        override fun onNext(t: Long?) {
                            // take(4) emits t = 0..3, one per second; with i = 3 the label reads
                            // 3, 2, 1, 0, and onComplete then opens the main screen.
                            val i: Long = 4 - 1
                            tv_count.text = (i - t!!).toString()
                        }

                        override fun onComplete() {
                            startMainActivity()
                        }

                        override fun onError(t: Throwable) {
                        }

                    })
            )
        }

    }
}
