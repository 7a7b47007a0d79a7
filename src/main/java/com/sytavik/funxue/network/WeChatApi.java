/*
 * Declares Retrofit GET endpoints for WeChat OAuth, relative to whatever base URL the Retrofit
 * instance uses: one exchanges an authorization code for an access token, the other fetches user
 * info with that token and openid. Each returns an RxJava Observable that emits the parsed entity.
 */
package com.sytavik.funxue.network;

import com.sytavik.funxue.module.login.entity.WeChatInfoEntity;
import com.sytavik.funxue.module.login.entity.WeChatTokenEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeChatApi {
    @GET("oauth2/access_token")
    Observable<WeChatTokenEntity> getWeChatToken(
            @Query("appid") String appId,
            @Query("secret") String secret,
            @Query("code") String code,
            @Query("grant_type") String grantType);

    @GET("userinfo")
    Observable<WeChatInfoEntity> getWeChatInfo(
            @Query("access_token") String mToken,
            @Query("openid") String openId);
}
