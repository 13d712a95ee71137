package com.zenreno.library

/**
 * The body of every request to the RTC gateway, sent in its Gson form.
 */
data class RTCRequest(val secureKey: String, val payload: String, val tableName: String)
