/*
 * Sends a file's raw bytes as an OkHttp POST to the API base, adding the user token when there is
 * one, and parses the JSON reply as a BaseResp. The call runs asynchronously, and every outcome
 * ends in done, which hands cb its result on the activity's UI thread.
 */
package com.evlara.tiku.common

import android.app.Activity
import com.evlara.tiku.model.BaseResp
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.HttpRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLEncoder

/**
 * Uploads a file to the server (POST /v1/file/upload?name=...).
 */
object FileUtils {
    private val client by lazy { OkHttpClient() }

    /** cb gets the stored file's URL, or "" on failure; it runs on the main thread. */
    fun uploadFile(ctx: Activity, file: File, cb: (String) -> Unit) {
        // trimEnd keeps a single slash whether or not BASE_URL ends in one; the name is
        // URL-encoded, so my notes.txt becomes my+notes.txt.
        val url = ApiCenter.BASE_URL.trimEnd('/') + "/v1/file/upload?name=" + URLEncoder.encode(file.name, "UTF-8")
        val builder = Request.Builder().url(url)
            .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
        val token = HttpRepository.fetchUserToken()
        if (!token.isNullOrEmpty()) builder.header("token", token)
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done("")

            override fun onResponse(call: Call, response: Response) {
                val result = runCatching {
                    val resp: BaseResp<String>? = Gson().fromJson(
                        response.body()?.string(), object : TypeToken<BaseResp<String>>() {}.type
                    )
                    // Only code 0 yields data; another code, null data, an empty body or bad JSON
                    // all give "".
                    resp?.takeIf { it.code == 0 }?.data ?: ""
                }.getOrDefault("")
                response.close()
                done(result)
            }

            fun done(result: String) = ctx.runOnUiThread { cb(result) }
        })
    }
}
