/*
 * Builds a GetDBType URL from the gateway settings in rtcVariable.globalMap and returns the raw
 * GET response text, fetched on the IO dispatcher.
 */
package com.zenreno.library

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

suspend fun dbType_(): String {
    val gson = Gson()

    // Only "Y" selects https; a missing key or any other value uses http.
    val protocol = if (rtcVariable.globalMap["USE_SSL"] == "Y") {
        "https"
    } else {
        "http"
    }

    val aURL = "${protocol}://${rtcVariable.globalMap["RTC_GATEWAY_IP"]}:${rtcVariable.globalMap["RTC_GATEWAY_PORT"]}/?Action=GetDBType"

    return supervisorScope {
        val response = async(Dispatchers.IO) {
            NetworkUtility.getResponseWithGet(aURL)
        }
        response.await()
    }
}
