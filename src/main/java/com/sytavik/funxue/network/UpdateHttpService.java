/*
 * Adapts the XUpdate IUpdateHttpService interface to OkHttpUtils. asyncGet and asyncPost turn the
 * parameter map into strings through transform, send the request, and pass either the response
 * body text or the exception to the update Callback. download saves the response under path and
 * fileName and forwards start, progress, failure and the finished File to the DownloadCallback.
 * Every result arrives asynchronously through the library's callbacks, never as a return value.
 */
package com.sytavik.funxue.network;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateHttpService implements IUpdateHttpService {
    /**
     * The converted parameters go out with a GET request; the two StringCallback hooks map
     * directly onto the update Callback, so the caller gets the raw body string or the exception,
     * with no parsing done here.
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callBack) {
        OkHttpUtils.get()
                .url(url)
                .params(transform(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onSuccess(response);
                    }
                });
    }

    /**
     * Same flow as asyncGet, but the converted parameters are sent as POST parameters.
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callBack) {
        OkHttpUtils.post()
                .url(url)
                .params(transform(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onSuccess(response);
                    }
                });
    }

    /**
     * Copies each entry into a TreeMap using the value's toString(), so keys come out sorted:
     * {version=3, appKey=a} becomes {appKey=a, version=3}, with 3 now the string "3"; a null value
     * or null key throws NullPointerException.
     */
    private Map<String, String> transform(Map<String, Object> params) {
        Map<String, String> newParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            newParams.put(entry.getKey(), entry.getValue().toString());
        }
        return newParams;
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }

                    // super runs first so the library's own pre-request handling still happens,
                    // and onStart then fires before the download begins.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        callback.onStart();
                    }
                });
    }

    @Override
    public void cancelDownload(@NonNull String url) {

    }
}
