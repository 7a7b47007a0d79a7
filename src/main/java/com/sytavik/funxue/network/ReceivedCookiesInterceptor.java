/*
 * Runs after the network call, parses the response's Set-Cookie headers, and merges them by name
 * into the stored header string. The read, the update and the write-back all happen under one
 * lock. Once stored, only each cookie's name and value remain; domain, path and expiry are
 * dropped.
 */
package com.sytavik.funxue.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldato.modulecommon.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存服务器返回的 Cookie（登录会话）。每个响应的 Set-Cookie 按名字并入已保存的 Cookie，过期的删除；
 * 结果以请求头的格式 "name=value; name2=value2" 存在应用的偏好文件中，键为 "cookie"，
 * AddCookiesInterceptor 在之后的请求中把它带回。
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    static final String KEY_COOKIE = "cookie";

    private final SharedPreferences mPreferences;

    public ReceivedCookiesInterceptor(Context context) {
        mPreferences = context.getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Checks the cookies against the URL of response.request(), the request that produced this
        // response.
        List<Cookie> received = Cookie.parseAll(response.request().url(), response.headers());
        // With no Set-Cookie headers there is nothing to merge, so the stored value is left
        // untouched and nothing is written.
        if (received.isEmpty()) {
            return response;
        }
        // Locking on the preferences object stops two responses that arrive together from both
        // reading the old string and then overwriting each other's additions.
        synchronized (mPreferences) {
            Map<String, String> cookies = new LinkedHashMap<>();
            // Rebuilds the map from the saved text, splitting each piece at its first '='. An
            // empty string gives one empty piece, which has no '=' and is skipped. A piece such as
            // "=x" has index 0 and is skipped too. Example: "a=1; b=2" gives a→1, b→2.
            for (String pair : mPreferences.getString(KEY_COOKIE, "").split(";")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    cookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                }
            }
            long now = System.currentTimeMillis();
            for (Cookie cookie : received) {
                // An expiry at or before now removes the name, so a Set-Cookie with a past date
                // deletes the stored entry. Otherwise the new value replaces the old one and keeps
                // its position in the LinkedHashMap.
                if (cookie.expiresAt() <= now) {
                    cookies.remove(cookie.name());
                } else {
                    cookies.put(cookie.name(), cookie.value());
                }
            }
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(entry.getKey()).append('=').append(entry.getValue());
            }
            // apply() writes to disk in the background but updates the in-memory value at once, so
            // the next read by AddCookiesInterceptor sees it.
            mPreferences.edit().putString(KEY_COOKIE, header.toString()).apply();
        }
        return response;
    }
}
