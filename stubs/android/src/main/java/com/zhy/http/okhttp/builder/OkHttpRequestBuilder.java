/*
 * Stand-in for okhttputils' GetBuilder / PostFormBuilder (not served here): params go into the query of a GET, or a
 * form body of a POST.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Unlike okhttputils' GetBuilder and PostFormBuilder, which also take headers, a tag and a request
 * id, this builder keeps only a url and params.
 */
public class OkHttpRequestBuilder {
    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Throws IllegalArgumentException for a url that is not http(s). */
    public RequestCall build() {
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("not an http(s) url: " + url);
        }
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            request.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder withQuery = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                withQuery.addQueryParameter(entry.getKey(), entry.getValue());
            }
            request.url(withQuery.build());
        }
        return new RequestCall(request.build());
    }
}
