/*
 * Stand-in for okhttputils' RequestCall (not served here): execute(callback) tells onBefore, runs the request on
 * OkHttp's threads, lets the callback read the body there (parseNetworkResponse), then reports onResponse or
 * onError on the main thread. A status outside 2xx is an error.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.runOnMain(() -> callback.onBefore(request, ID));
        OkHttpUtils.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response closing = response) {
                    if (!closing.isSuccessful()) {
                        throw new IOException("request failed, response code " + closing.code());
                    }
                    final T result = callback.parseNetworkResponse(closing, ID);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    fail(callback, call, e);
                }
            }
        });
    }

    private static void fail(final Callback<?> callback, final Call call, final Exception e) {
        OkHttpUtils.runOnMain(() -> callback.onError(call, e, ID));
    }
}
