/*
 * Sends SQL to the gateway's ExecuteSQL action: the statement is URL-encoded, wrapped with the
 * secure key in an RTCRequest, serialized to JSON and POSTed on the IO dispatcher; the raw reply
 * is logged and returned.
 */
package com.zenreno.library

import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

suspend fun executeSQL_(aSQL: String): String {
    var result = ""
    val gson = Gson()

    val protocol = if (rtcVariable.globalMap["USE_SSL"] == "Y") {
        "https"
    } else {
        "http"
    }

    val aURL = "${protocol}://${rtcVariable.globalMap["RTC_GATEWAY_IP"]}:${rtcVariable.globalMap["RTC_GATEWAY_PORT"]}/?Action=ExecuteSQL"
    // The SQL travels form-encoded inside the JSON body; for example, spaces become "+".
    val aSQLStatement: String = URLEncoder.encode(aSQL, "UTF-8")
    val rtcRequest = RTCRequest(rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString(), aSQLStatement, "")
    val rtcRequestJson = gson.toJson(rtcRequest)

    supervisorScope {
        val response = async(Dispatchers.IO) {
            NetworkUtility.getResponseWithPostJson(aURL, rtcRequestJson)
        }
        result = response.await()
    }

    println("executeSQL> result = $result")

    return result
}
