/*
 * Builds Retrofit proxies for ApiService and WeChatApi, each on a newly built OkHttpClient that
 * adds two cookie interceptors, three-minute timeouts and BASIC logging. Nothing is cached: every
 * getApi or getWeChatApi call creates a new Retrofit and a new client.
 */
package com.sytavik.funxue.network;

import com.seldato.modulecommon.utils.SharedPreferencesUtil;
import com.sytavik.funxue.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * Non-final and read on each getApi call. It must end in "/", and relative paths resolve
     * against it, so "Login/login" becomes .../Service/Login/login.
     */
    public static String BASE_URL = "https://t.service.example/funstudy/index.php/Service/";
    public static String WECHAT_URL = "https://api.weixin.qq.com/sns/";
    /**
     * 获取Api对象
     */
    public static ApiService getApi(){
        return createApi(ApiService.class,BASE_URL);
    }

    public static WeChatApi getWeChatApi(){
        return createApi(WeChatApi.class,WECHAT_URL);
    }
    /**
     * 由class类文件创建一个动态代理对象
     */
    private static <T> T createApi(Class<T> clazz, String url){
        // The RxJava2 adapter lets methods return Observable, and Gson parses bodies into
        // Response<T>.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//加载RxJava2CallAdapterFactory
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz);
    }

    /**
     * OkHttp
     */
    private static OkHttpClient getOkHttpClient(){
        // Interceptors run in the order added, so both cookie interceptors act before the logger
        // sees the request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()

                .addInterceptor(new ReceivedCookiesInterceptor(MyApplication.context))
                .addInterceptor(new AddCookiesInterceptor(MyApplication.context))
                .connectTimeout(3,TimeUnit.MINUTES)
                .writeTimeout(3,TimeUnit.MINUTES)
                .readTimeout(3,TimeUnit.MINUTES);
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // 不记录请求体和请求头，避免密码、Cookie 写入日志
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logInterceptor);
        return builder.build();
    }

    private static class HeaderInterceptor implements Interceptor{
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Read on every request, so a cookie stored since the last request is applied to the
            // next one.
            String cookie = SharedPreferencesUtil.INSTANCE.get(ReceivedCookiesInterceptor.KEY_COOKIE,"");
            // header() replaces any existing Cookie header rather than adding a second one.
            Request request = chain.request().newBuilder()
                    .header("Cookie",cookie)
                    .build();
            return chain.proceed(request);
        }
    }
}
