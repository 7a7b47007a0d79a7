/*
 * An OkHttp interceptor that reads the cookie header text saved by ReceivedCookiesInterceptor and
 * attaches it to each outgoing request before passing it down the chain.
 */
package com.sytavik.funxue.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldato.modulecommon.utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把 ReceivedCookiesInterceptor 保存的 Cookie 作为 Cookie 请求头发出；没有保存时请求不变。
 */
public class AddCookiesInterceptor implements Interceptor {
    private final SharedPreferences mPreferences;

    public AddCookiesInterceptor(Context context) {
        // Opens the same file in the same mode as ReceivedCookiesInterceptor, so both work on the
        // one stored value.
        mPreferences = context.getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = mPreferences.getString(ReceivedCookiesInterceptor.KEY_COOKIE, "");
        if (cookie.isEmpty()) {
            return chain.proceed(request);
        }
        // header() replaces any Cookie header the request already had instead of adding a second
        // one.
        return chain.proceed(request.newBuilder().header("Cookie", cookie).build());
    }
}
