/*
 * Reports whether a TCP connection to ip:port opens within timeout milliseconds, running the
 * blocking connect on Dispatchers.IO so the caller's thread is not held.
 */
package com.zenreno.library

import java.net.InetSocketAddress
import java.net.Socket
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

suspend fun isPortOpen_(ip: String, port: Int, timeout: Int): Boolean  {
    var result = Ref.BooleanRef()
    result.element = false;
    // supervisorScope keeps a failed connect from cancelling the caller; the try around await
    // catches the failure, prints its message and leaves result false.
    supervisorScope {
        try {
            val retorno = this.async(Dispatchers.IO) {
                println("Check isPortOpen $ip:$port timeout:$timeout");
                val socket = Socket()
                socket.connect(InetSocketAddress(ip, port), timeout)
                socket.close()
                println("isPortOpen -> true");
                true
            }
            result.element = retorno.await();
        } catch (e: Exception) {
            println(e.message);
        }
    }
    return result.element!!;
}
