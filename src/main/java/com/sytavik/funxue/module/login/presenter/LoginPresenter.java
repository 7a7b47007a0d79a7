/*
 * Drives the login screen for phone-and-password, QQ and WeChat sign-in. A password login is
 * validated by checkInputText, sent by doLogin and, on success, saved to shared preferences before
 * the main screen opens. Both third-party paths post the identity to thirdPartyLogin and keep the
 * reply plus the identity fields. They save the identity when the account is bound, then fetch an
 * avatar and nickname: QQ through its SDK, WeChat through its web API. getInfoSucceed then opens
 * either the main screen or the bind-phone screen. For WeChat, wxLogin only sends the auth
 * request; the token comes back as a local broadcast handled by the receiver that init registers
 * and unregisterReceiver removes.
 */
package com.sytavik.funxue.module.login.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.login.activity.BindPhoneActivity;
import com.sytavik.funxue.module.login.entity.ThirdPartyEntity;
import com.sytavik.funxue.module.login.entity.WeChatInfoEntity;
import com.sytavik.funxue.module.login.view.LoginView;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.RegexUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.SharedPreferencesUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;
import com.sytavik.funxue.widget.ClearEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter  extends BasePresenter<LoginView> {

    /**
     * Created in init; wxLogin relies on it, so init must run first.
     */
    private IWXAPI mIWXAPI;
    private WeChatTokenReceiver mReceiver;

    /**
     * The last third-party identity, kept so getInfoSucceed can pass it on after the asynchronous
     * profile lookup.
     */
    private String mAppId;
    private String mType;
    private String mOpenId;
    private String mToken;
    /**
     * Reply of the last third-party login; set before any profile lookup starts, and read by
     * getInfoSucceed.
     */
    private ThirdPartyEntity mThirdPartyEntity;

    public LoginPresenter(Context context) {
        super(context);
    }

    public void init() {
        // 自动填充输入账号和密码
        initEditText();
        // 注册到微信
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");

        IntentFilter filter = new IntentFilter();
        // Only intents with this action reach the WeChat token receiver.
        filter.addAction("com.sytavik.funxue.WECHAT_BROADCAST");
        mReceiver = new WeChatTokenReceiver();

        // Registered with LocalBroadcastManager, so it only receives broadcasts sent within this
        // app process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void initEditText() {
        // The view is asked to fill the fields only when both a saved username and a saved
        // password are non-empty. setEditTextInfo is given no values.
        String username = (String)SharedPreferencesUtil.get(mContext, "username","");
        if (username.equals("")) return;
        String password = (String)SharedPreferencesUtil.get(mContext, "password","");
        if (password.equals("")) return;
        getView().setEditTextInfo();
    }


    /**
     * The phone number is checked first. The first failing field shakes, shows its toast and gives
     * false; the password only has to be non-empty.
     */
    public Boolean checkInputText(ClearEditText usernameText, ClearEditText passwordEditText) {
        if (!RegexUtil.isPhoneNumber(usernameText.getText().toString())) {
            usernameText.startShakeAnimation();
            ToastUtil.showShort(mContext, R.string.toast_phone_error);
            return false;
        }
        if (StringUtil.isEmpty(passwordEditText.getText().toString())) {
            passwordEditText.startShakeAnimation();
            ToastUtil.showShort(mContext, R.string.toast_password_empty);
            return false;
        }
        return true;
    }

    /* 登录 */
    public void wxLogin() {
        if(!mIWXAPI.isWXAppInstalled()) {
            ToastUtil.showShort(mContext,"请先安装微信应用");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info permission; state is the current time in milliseconds.
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // No result is returned here; the openId and token arrive later through
        // WeChatTokenReceiver.
        mIWXAPI.sendReq(req);
    }

    public void doLogin(final String phoneNumber, final String password) {
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().login(phoneNumber, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> objectResponse) throws Exception {
                        getView().hideLoading();
                        // A status other than 1 shows the server message and saves nothing.
                        if (objectResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, objectResponse.getInfo());
                            return;
                        }
                        // Saved with "third" set to false, so the stored phone and password form
                        // the current auto-login pair.
                        saveAutoLoginInfo(phoneNumber, password);
                        getView().startMainActivity();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /** QQ接口 */
    public void doQQLogin(final Tencent tencent, String appId, String type, String openId, String token) {
        // Loading stays visible through the profile lookup; it is hidden by getInfoSucceed or by a
        // failure callback.
        getView().showLoading();
        mAppId = appId;
        mType = type;
        mOpenId = openId;
        mToken = token;
        mCompositeDisposable.add(RetrofitHelper.getApi().thirdPartyLogin(mAppId, mType, mOpenId, mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ThirdPartyEntity>>() {
                    @Override
                    public void accept(Response<ThirdPartyEntity> response) throws Exception {
                        // Null data is treated as a failure because getIsbind is needed later.
                        if (response.getStatue() != 1 || response.getData() == null) {
                            getView().hideLoading();
                            ToastUtil.showShort(mContext, response.getInfo());
                            return;
                        }
                        mThirdPartyEntity = response.getData();
                        // A getIsbind value of 1 stores the third-party identity and later leads
                        // to the main screen. Any other value stores nothing and leads to the
                        // bind-phone screen.
                        if (response.getData().getIsbind() == 1) {
                            saveAutoLoginInfo(mAppId,mType,mOpenId,mToken);
                        }
                        // The Tencent instance passed in supplies the QQ token used for the
                        // profile lookup.
                        getQQInfo(tencent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Same flow as doQQLogin, but the profile comes from the WeChat API using the received token
     * and openId.
     */
    private void doWeChatLogin(String appId, String type, String openId, String token) {
        getView().showLoading();
        mAppId = appId;
        mType = type;
        mOpenId = openId;
        mToken = token;
        mCompositeDisposable.add(RetrofitHelper.getApi().thirdPartyLogin(mAppId, mType, mOpenId, mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ThirdPartyEntity>>() {
                    @Override
                    public void accept(Response<ThirdPartyEntity> response) throws Exception {
                        if (response.getStatue() != 1 || response.getData() == null) {
                            getView().hideLoading();
                            ToastUtil.showShort(mContext, response.getInfo());
                            return;
                        }
                        mThirdPartyEntity = response.getData();
                        if (response.getData().getIsbind() == 1) {
                            saveAutoLoginInfo(mAppId, mType, mOpenId, mToken);
                        }
                        getWeChatInfo(token, openId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /** 获取个人信息 */
    private void getQQInfo(Tencent tencent) {
        // Every exit path hides loading; a successful reply continues in getInfoSucceed.
        QQToken qqToken = tencent.getQQToken();
        UserInfo userInfo = new UserInfo(mContext, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A missing key throws JSONException, which hides loading without showing any
                    // message.
                    String iconUrl = ((JSONObject)response).getString("figureurl_qq_1");
                    String nickname = ((JSONObject)response).getString("nickname");
                    getInfoSucceed(iconUrl, nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getView().hideLoading();
                }
            }
            @Override
            public void onCancel() {
                getView().hideLoading();
            }
            @Override
            public void onError(UiError uiError) {
                getView().hideLoading();
            }
        });
    }

    private void getWeChatInfo(String token, String openId) {
        mCompositeDisposable.add(RetrofitHelper.getWeChatApi()
                .getWeChatInfo(token, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChatInfoEntity>() {
                    @Override
                    public void accept(WeChatInfoEntity weChatInfoEntity) throws Exception {
                        // The avatar and nickname are passed on with no status check on this
                        // reply.
                        getInfoSucceed( weChatInfoEntity.getHeadimgurl(), weChatInfoEntity.getNickname());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures here show their own toast instead of going through requestFail.
                        getView().hideLoading();
                        ToastUtil.showShort(mContext,"获取信息失败");
                    }
                }));
    }


    private void saveAutoLoginInfo(String username, String password) {
        // The "third" flag records which credential set is current; the keys of the other set are
        // left in place.
        SharedPreferencesUtil.put(mContext, "third", false);
        SharedPreferencesUtil.put(mContext, "username", username);
        SharedPreferencesUtil.put(mContext, "password", password);
    }
    private void saveAutoLoginInfo(String appId, String type, String openId, String token) {
        // Saves the four identity values with "third" set to true, for a later third-party
        // auto-login.
        SharedPreferencesUtil.put(mContext, "third", true);
        SharedPreferencesUtil.put(mContext, "appId", appId);
        SharedPreferencesUtil.put(mContext, "type", type);
        SharedPreferencesUtil.put(mContext, "openId", openId);
        SharedPreferencesUtil.put(mContext, "token", token);
    }

    private void getInfoSucceed(String iconUrl, String nickname) {
        getView().hideLoading();
        // Depends on mThirdPartyEntity, which the login reply sets before the profile lookup is
        // started.
        if (mThirdPartyEntity.getIsbind() == 1) {
            getView().startMainActivity();
        } else {
            // The bind-phone screen receives the identity, the server's threeid, and the avatar
            // and nickname just fetched.
            BindPhoneActivity.Companion.newInstance(mContext, mAppId, mType, mOpenId, mToken, mThirdPartyEntity.getThreeid(), iconUrl, nickname);
        }
    }



    @Override
    public void requestFail(Throwable t) {
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(t.getMessage());
    }

    public void unregisterReceiver() {
        // Pairs with the registration in init.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /** 接受微信token广播 */
    private class WeChatTokenReceiver extends BroadcastReceiver {
        /**
         * Reads the openId and token from the broadcast extras and starts the WeChat backend login
         * with type "wechat".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取openId和token
            String openId = intent.getStringExtra("OPEN_ID");
            String token = intent.getStringExtra("ACCESS_TOKEN");
            getView().showLoading();
            doWeChatLogin("YOUR_WECHAT_APP_ID", "wechat", openId, token);
        }
    }

}
