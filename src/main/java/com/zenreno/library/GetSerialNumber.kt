/*
 * POSTs caller-given JSON to a caller-given URL on the IO dispatcher and returns the raw response
 * text.
 */
package com.zenreno.library

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

suspend fun getSerialNumber_(url: String, jsonStr: String): String {
    var result = ""

    supervisorScope {
        val response = async(Dispatchers.IO) {
            NetworkUtility.getResponseWithPostJson(url, jsonStr)
        }
        result = response.await()
    }

    return result
}

/**
 * Delivers the response through result.element, for callers that read it from a shared reference.
 */
suspend fun appConfigGetSerialNumberInner(url: String, jsonStr: String, result: Ref.ObjectRef<String>) {
    result.element = getSerialNumber_(url, jsonStr)
}
