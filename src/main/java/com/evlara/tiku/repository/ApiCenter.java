/*
 * Builds and hands out one Retrofit ApiServer client configured with an OkHttp disk cache, a
 * connect timeout, a header interceptor and a Gson converter. get lazily creates the single
 * ApiCenter and calls create, which builds the client on the first call and returns the stored one
 * afterwards. clearCache deletes the same okhttp directory that create gives to OkHttp as its
 * cache. create needs App.ctx to be set before its first call, while clearCache does nothing when
 * App.ctx is null.
 */
package com.evlara.tiku.repository;

import android.text.TextUtils;

import com.evlara.tiku.common.NetCacheInterceptor;
import com.evlara.tiku.common.Utils;
import com.evlara.tiku.ui.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCenter {

    /**
     * In milliseconds, so 5 seconds; it is applied only as the connect timeout.
     */
    public static final int DEFAULT_TIMEOUT = 5 * 1000;
    public static ApiCenter _instance;
    /**
     * Read once at class load from the system property tiku.api.url, falling back to the built-in
     * address when that property is unset.
     */
    public static final String BASE_URL = System.getProperty("tiku.api.url", "https://api.quizbank.example");
    /**
     * Null until the first create call, then returned on every later call.
     */
    public ApiServer apiServer;

    public static void clearCache() {
        if (App.ctx == null) return;
        // This is the same directory that create uses for the OkHttp cache, so clearing it drops
        // the cached responses.
        File cacheDirectory = new File(App.ctx.getExternalCacheDir(), "okhttp");
        if (cacheDirectory.exists())
            Utils.deleteDir(cacheDirectory.getAbsolutePath());
    }

    public synchronized ApiServer create() {
        if (apiServer == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            // 本地缓存无网读缓存
            NetCacheInterceptor httpCacheInterceptor = new NetCacheInterceptor();
            // Added as a network interceptor, so it sees requests that reach the network and the
            // responses before they are written to the cache.
            httpClientBuilder.addNetworkInterceptor(httpCacheInterceptor);
            // 请求超时
            httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            File cacheFile = new File(App.ctx.getExternalCacheDir(), "okhttp");
            Cache cache = new Cache(cacheFile, 100 * 1024 * 1024); //100Mb
            httpClientBuilder.cache(cache);
            // 公用请求参数
            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // Headers are added only when a token is present. With a null or empty token
                    // the request goes out unchanged, without packageCode, platform or localTime
                    // either.
                    String token = HttpRepository.INSTANCE.fetchUserToken();
                    if (TextUtils.isEmpty(token)) {
                        return chain.proceed(chain.request());
                    }
                    Request.Builder builderRequest = chain.request().newBuilder();
                    builderRequest.header("token", token);
                    builderRequest.header("packageCode", String.valueOf(Utils.packageCode(App.ctx)));
                    builderRequest.header("platform", "android");
                    // localTime is the device clock in milliseconds at the moment each request
                    // passes through this interceptor.
                    builderRequest.header("localTime", String.valueOf(System.currentTimeMillis()));
                    return chain.proceed(builderRequest.build());
                }
            };
            // Added as an application interceptor, so the headers are set once per call, before
            // the cache and the network interceptor see the request.
            httpClientBuilder.addInterceptor(headerInterceptor);
            OkHttpClient httpClient = httpClientBuilder.build();
            // Date fields are converted to and from text with minute precision, for example
            // 2021-03-05 14:30.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm")
                    .create();
            apiServer = new Retrofit.Builder().baseUrl(BASE_URL).client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build().create(ApiServer.class);

        }
        return apiServer;
    }

    /**
     * Double-checked lazy singleton; create is synchronized, so the ApiServer is built once.
     */
    public static ApiServer get() {
        if (_instance == null) {
            synchronized (ApiCenter.class) {
                if (_instance == null)
                    _instance = new ApiCenter();
            }
        }
        return _instance.create();
    }
}
