/*
 * Stand-in for the QQ SDK's UserInfo (a sign-in service; not served here): QQ's user-info server can't be reached
 * from here, so getUserInfo reports onError; without a valid token it says so.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in to QQ", null));
        } else {
            listener.onError(new UiError(-1, "QQ's user-info server is not reachable from this device", null));
        }
    }
}
