/*
 * Stand-in for the QQ SDK's IUiListener (a sign-in service; not served here): how QQ calls answer.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
