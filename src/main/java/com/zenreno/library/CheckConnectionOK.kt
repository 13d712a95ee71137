/*
 * Decides whether the RTC gateway answers: it asks getVariable for any missing gateway IP, port or
 * key, probes the port with isPortOpen, sends a GET for the CheckConnection action on IO, and
 * returns true only when the body is exactly "OK".
 */
package com.zenreno.library

import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/*
* 연결상태 체크하기.
* */

suspend fun AppConfig.checkConnectionOK_() : Boolean {

    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        println("Caught ${exception}")
    }

    val checkOK : Ref.BooleanRef = Ref.BooleanRef()
    checkOK.element = false


    val gson : Gson = Gson()
    //연결 상태 체크하기.

    if (rtcVariable.globalMap["RTC_GATEWAY_IP"].isNullOrEmpty()) {
        getVariable("RTC_GATEWAY_IP")
    }
    if (rtcVariable.globalMap["RTC_GATEWAY_PORT"].isNullOrEmpty()) {
        getVariable("RTC_GATEWAY_PORT")
    }
    if (rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].isNullOrEmpty()) {
        getVariable("RTC_GATEWAY_SECURE_KEY")
    }

    val response: Ref.ObjectRef<String> = Ref.ObjectRef()
    response.element = ""

    // supervisorScope stops a failing async from cancelling this scope, so its exception surfaces
    // at await and is caught below.
    supervisorScope {
        // Only try the request when the gateway port answers within 3 seconds
        if (isPortOpen(
                rtcVariable.globalMap["RTC_GATEWAY_IP"]!!,
                rtcVariable.globalMap["RTC_GATEWAY_PORT"]!!.toInt(),
                3000
            )
        ) {
            // Only the exact value "Y" selects https; a missing or different value gives http.
            val aProtocol = if (rtcVariable.globalMap["USE_SSL"] == "Y") "https" else "http"
            val aUrl =
                aProtocol + "://" + rtcVariable.globalMap["RTC_GATEWAY_IP"] + ":" + rtcVariable.globalMap["RTC_GATEWAY_PORT"] + "/?Action=CheckConnection"
            println("checkConnectionOK URL " + aUrl)

            val request = RTCRequest(
                rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString(),
                "CheckConnection",
                ""
            )
            val param: String = gson.toJson(request)
            val postOperation = async(Dispatchers.IO) {
                NetworkUtility.getResponseWithGet(aUrl)
            }
            try {
                response.element = postOperation.await()
            } catch (e: Throwable) {

                println("bmslibrary : " + e.message.toString())
                e.printStackTrace()
                println(Unit)
                // After a failure this blocks the calling thread for three seconds, and the
                // response stays empty.
                Thread.sleep(3000)
            }
        }

        println("bmslibrary : CheckConnection" + " -> " + response.element)
        // An empty response leaves false, and any other non-blank text besides "OK" also gives
        // false.
        if (response.element.isNotBlank()) {
            checkOK.element = response.element == "OK"
        }
    }
    return checkOK.element
}
