/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Only a successful
 * SendAuth response goes on to getToken, which requests the token through RxJava and finishes the
 * activity whether the request succeeds or fails. Requests, and any other responses, finish the
 * activity at once. The pending request lives in mCompositeDisposable, which onDestroy disposes.
 */
package com.sytavik.funxue.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.Constants
import com.sytavik.funxue.network.RetrofitHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 微信回调界面：微信授权（LoginFragmentPresenter.wxLogin 发出的 SendAuth.Req）结束后由微信打开，
 * 用授权码换取 access_token 和 openId，再以本地广播 [Constants.BroadcastAction.WECHAT_LOGIN]
 * （extras：OPEN_ID、ACCESS_TOKEN）交给 LoginFragmentPresenter 完成第三方登录
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        private const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    }

    /**
     * Created in onCreate before the first handleIntent call; onNewIntent relies on it already
     * being set.
     */
    private lateinit var mIWXAPI: IWXAPI
    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWXAPI = WXAPIFactory.createWXAPI(this, APP_ID, false)
        // 不是微信发来的 Intent 时直接关闭
        if (!mIWXAPI.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns this newer intent when the running
        // activity is reused.
        setIntent(intent)
        mIWXAPI.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    /**
     * 授权结果：成功时拿授权码换 token，取消、拒绝等直接关闭
     */
    override fun onResp(resp: BaseResp) {
        // The type check also smart-casts resp so that resp.code can be read; every other response
        // type finishes the same way a failure does.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getToken(resp.code)
        } else {
            finish()
        }
    }

    private fun getToken(code: String) {
        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // the toast, the broadcast and finish run; the subscription is kept so that onDestroy can
        // cancel it.
        mCompositeDisposable.add(RetrofitHelper.getWeChatApi().getWeChatToken(APP_ID, APP_SECRET, code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ token ->
                    // 授权码无效时微信只返回 errcode，没有 token
                    if (TextUtils.isEmpty(token.access_token) || TextUtils.isEmpty(token.openid)) {
                        ToastUtil.showError("微信授权失败")
                    } else {
                        val intent = Intent(Constants.BroadcastAction.WECHAT_LOGIN)
                        // These extra keys must match the ones read by the receiver of
                        // WECHAT_LOGIN.
                        intent.putExtra("OPEN_ID", token.openid)
                        intent.putExtra("ACCESS_TOKEN", token.access_token)
                        // A local broadcast reaches only receivers registered inside this app's
                        // process.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    }
                    finish()
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable)
                    finish()
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a request that is still in flight, so its callbacks never run on a
        // destroyed activity.
        mCompositeDisposable.dispose()
    }
}
