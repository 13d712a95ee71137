/*
 * Returns an IPv4 address for a host string: isReachable checks whether the text already looks
 * like a dotted quad, then checkConnectionIPv4_ either copies it or resolves the name on the IO
 * dispatcher, writing into a ref the caller reads back.
 */
package com.zenreno.library

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.jvm.internal.Ref
import kotlin.text.MatchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private suspend fun CoroutineScope.checkConnectionIPv4_(matchResult: MatchResult?, aIP: Ref.ObjectRef<String>, aHost: Ref.ObjectRef<String>) {
    if (matchResult != null) {
        aIP.element = matchResult.value
    } else {
        val deferred =  async(Dispatchers.IO) {
            InetAddress.getAllByName(aHost.element)
        }
        try {
            val aList = deferred.await()
            // When several IPv4 addresses come back, each overwrites the previous one, so the last
            // in resolution order wins.
            for (aIPaddr in aList) {
                if (aIPaddr is Inet4Address) {
                    println("bmslibrary :  IPADDR v4 ${aIPaddr.hostAddress}")
                    aIP.element = aIPaddr.hostAddress
                } else if (aIPaddr is Inet6Address) {
                    println("bmslibrary :  IPADDR v6 ${aIPaddr.hostAddress}")
                } else {
                    println("bmslibrary : IPADDR v6 ${aIPaddr.hostAddress}")
                }
            }
        } catch (e: Exception) {
            println("bmslibrary : IPADDR Error ${e.message}")
        }
    }
}

/**
 * The IPv4 address that aHost is or resolves to, or "0.0.0.0" when it has none.
 */
suspend fun isReachable(aHost: String): String = coroutineScope {
    val aIP = Ref.ObjectRef<String>().apply { element = "0.0.0.0" }
    val host = Ref.ObjectRef<String>().apply { element = aHost }
    // The pattern checks only the shape of four dot-separated groups of one to three digits, not
    // that each group is at most 255.
    checkConnectionIPv4_(Regex("^(\\d{1,3}\\.){3}\\d{1,3}$").find(aHost), aIP, host)
    aIP.element
}
