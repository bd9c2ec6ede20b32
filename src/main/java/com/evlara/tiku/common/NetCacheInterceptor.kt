package com.evlara.tiku.common

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 本地缓存无网读缓存: network interceptor that marks a reply cacheable for the max-age its request
 * asked for (Cache-Control: max-age=N), so the disk cache can serve it afterwards.
 */
class NetCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val maxAge = request.cacheControl().maxAgeSeconds()
        // With no max-age on the request (-1), or a failed reply, the response is returned
        // unchanged, so errors are never marked cacheable here.
        if (maxAge < 0 || !response.isSuccessful) return response
        // A request with max-age=60 gets "public, max-age=60", replacing whatever the server sent.
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=$maxAge")
            .build()
    }
}
