/*
 * Stand-in for the QQ SDK's Tencent (a sign-in service; not served here). There is no QQ app or QQ server on this
 * machine, so login reports onError through the listener, and a result handed back to onActivityResultData can only
 * be a cancel (RESULT_CANCELED) or an error. The app id, token and open id the app sets are kept in the QQToken.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** The request codes of QQ's login and app-bar screens. */
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_APPBAR = 10102;
    static final String NO_QQ = "QQ is not available on this device";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, NO_QQ, "login scope " + scope));
        return -1;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** True when the result belongs to a QQ request. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_APPBAR) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(-1, NO_QQ, null));
            }
        }
        return true;
    }
}
