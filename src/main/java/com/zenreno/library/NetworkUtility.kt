package com.zenreno.library

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Blocking HTTP calls to the RTC gateway; callers run them on Dispatchers.IO. A failed connection
 * throws, and the body is returned whatever the status code.
 */
object NetworkUtility {
    private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    fun getResponseWithPostJson(url: String, json: String): String {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        return client.newCall(request).execute().use { it.body?.string() ?: "" }
    }

    fun getResponseWithGet(url: String): String {
        return client.newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() ?: "" }
    }
}
