package com.evlara.tiku.repository;

import android.text.TextUtils;

import com.evlara.tiku.common.NetCacheInterceptor;
import com.evlara.tiku.common.Utils;
import com.evlara.tiku.ui.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import i.b0;
import i.c_2;
import i.e0.f.f_2;
import i.u;
import i.x;
import i.z;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import l.a0;
import l.t;
import l.y;

/**
 * Builds one Retrofit-backed ApiServer over an OkHttp client with a disk cache, a cache
 * interceptor and per-request headers.
 */
public class ApiCenter {

    public static final int DEFAULT_TIMEOUT = 5 * 1000;
    public static ApiCenter _instance;
    public static final String BASE_URL = "https://api.quizbank.example";
    public ApiServer apiServer;

    /**
     * Does nothing before App.ctx is set; otherwise removes the same okhttp directory that create
     * uses as its HTTP cache.
     */
    public static void clearCache() {
        if (App.ctx == null) return;
        File cacheDirectory = new File(App.ctx.getExternalCacheDir(), "okhttp");
        if (cacheDirectory.exists())
            Utils.deleteDir(cacheDirectory.getAbsolutePath());
    }

    /**
     * Built once and then reused; needs App.ctx set, since the cache path comes from its external
     * cache directory.
     */
    public ApiServer create() {
        if (apiServer == null) {
            x.b_2 httpClientBuilder = new x.b_2();

            // 本地缓存无网读缓存
            NetCacheInterceptor httpCacheInterceptor = new NetCacheInterceptor();
            // Added to the same list as the header interceptor, after it is created but ahead of
            // it in order, so it runs first.
            httpClientBuilder.f.add(httpCacheInterceptor);
            // 请求超时
            httpClientBuilder.b(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            File cacheFile = new File(App.ctx.getExternalCacheDir(), "okhttp");
            // 100 * 1024 * 1024 = 104857600 bytes of disk cache.
            c_2 cache = new c_2(cacheFile, 100 * 1024 * 1024); //100Mb
            httpClientBuilder.j = cache;
            httpClientBuilder.k = null;
            // 公用请求参数
            u headerInterceptor = new u() {
                @Override
                public b0 intercept(u.a_2 chain) {
                    String token = HttpRepository.INSTANCE.fetchUserToken();
                    // Without a token the request goes on unchanged, with none of the shared
                    // headers below.
                    if (TextUtils.isEmpty(token)) {
                        f_2 realChain = (f_2) chain;
                        return realChain.a(realChain.f);
                    }
                    f_2 realChain = (f_2) chain;
                    z.a_2 builderRequest = new z.a_2(realChain.f);
                    builderRequest.b("token", token);
                    builderRequest.b("packageCode", String.valueOf(Utils.packageCode(App.ctx)));
                    builderRequest.b("platform", "android");
                    // Stamped per request, so every call carries the device clock at send time.
                    builderRequest.b("localTime", String.valueOf(System.currentTimeMillis()));
                    z request = builderRequest.a();
                    return realChain.b(request, realChain.b, realChain.c, realChain.d_4);
                }
            };
            httpClientBuilder.e.add(headerInterceptor);
            t platform = t.a;
            ArrayList converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            x httpClient = new x(httpClientBuilder);
            a0.b(httpClient, "client == null");
            a0.b(httpClient, "factory == null");
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm")
                    .create();
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            l.b0.a.a_2 gsonConverterFactory = new l.b0.a.a_2(gson);
            a0.b(gsonConverterFactory, "factory == null");
            converterFactories.add(gsonConverterFactory);
            a0.b(BASE_URL, "baseUrl == null");
            i.t.a_2 urlBuilder = new i.t.a_2();
            urlBuilder.d(null, BASE_URL);
            i.t baseUrl = urlBuilder.a();
            a0.b(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.f;
            // The base URL must end in a slash, which shows as an empty last path segment;
            // otherwise this throws here at startup.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            Executor callbackExecutor = platform.b();
            ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
            adapterFactories.addAll(platform.a(callbackExecutor));
            // The built-in converter goes first, then Gson, then the platform defaults, so Gson
            // only sees types the built-in one declines.
            ArrayList allConverterFactories = new ArrayList<>(platform.d() + converterFactories.size() + 1);
            allConverterFactories.add(new l.a_2());
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(platform.c());
            y retrofit = new y(httpClient, baseUrl, Collections.unmodifiableList(allConverterFactories),
                    Collections.unmodifiableList(adapterFactories), callbackExecutor, false);
            if (!ApiServer.class.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            if (ApiServer.class.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            }
            // Eagerly load the service methods when validation is enabled
            if (retrofit.f) {
                t currentPlatform = t.a;
                for (Method method : ApiServer.class.getDeclaredMethods()) {
                    if (!currentPlatform.f(method)) {
                        retrofit.b(method);
                    }
                }
            }
            apiServer = (ApiServer) Proxy.newProxyInstance(ApiServer.class.getClassLoader(),
                    new Class[]{ApiServer.class}, new l.x(retrofit, ApiServer.class));

        }
        return apiServer;
    }

    /**
     * Double-checked lazy singleton; create itself is not synchronized, so two threads can both
     * build an ApiServer on first use.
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
