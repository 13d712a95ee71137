/*
 * Builds a GetSerialNumber request for the RTC gateway from globalMap settings, passes it as JSON
 * to appConfigGetSerialNumberInner, and parses the text that call leaves in the shared Ref as a
 * Long.
 */
package com.zenreno.library

import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.supervisorScope

suspend fun getSerialNumber_(aSerialName: String): Long {
    val lGson = Gson()

    var lScheme = if (rtcVariable.globalMap["USE_SSL"] == "Y") "https" else "http";
    val lURL = "${lScheme}://${rtcVariable.globalMap["RTC_GATEWAY_IP"]}:${rtcVariable.globalMap["RTC_GATEWAY_PORT"]}/?Action=GetSerialNumber";
    val lRequestBody = RTCRequest(rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString(),aSerialName,"");
    val lParam = lGson.toJson(lRequestBody);
    val lRet = Ref.ObjectRef<String>()
    lRet.element=""
    supervisorScope {
        appConfigGetSerialNumberInner(lURL, lParam, lRet);
    }
    // A blank reply yields 0, and non-numeric text makes toLong throw NumberFormatException.
    if (lRet.element!!.isNotBlank())
        return lRet.element!!.toLong();
    else
        return 0;
}
