package com.zenreno.library

import android.util.Log
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

class BTConnectionFactory(aHostName: String, aPort:Int, aUser: String, aPassword: String, aHeartBeat: Int=60000, aPasObj: Long=0) {
    private var fPasObj : Long =0 ;
    private external fun pBTConnectionFactory_Create(aUrl: String, aUser: String, aPassword: String): Long
    private external fun pBTConnectionFactory_CreateConnection(pasobj: Long): Long
    private external fun pBTConnectionFactory_Free(pasobj: Long) ;
    private external fun pBTConnectionFactory_Set_ConnectTimeOut(pasobj: Long, aConnectTimeOut: Long);
    private external fun pBTConnectionFactory_Get_ConnectTimeOut(pasobj: Long) : Long;
    private external fun pBTConnectionFactory_Set_SendTimeOut(pasobj: Long, aSendTimeOut: Long);
    private external fun pBTConnectionFactory_Get_SendTimeOut(pasobj: Long) : Long;
    private var fHeartBeat: Int=0;
    private var fIP: String="" ;
    val pasObj : Long
        get() {
            return this.fPasObj;
        }
    val heartBeat: Int
        get() {
            return this.fHeartBeat;
        }
    val IPServer: String
        get() {
            return this.fIP;
        }
    init {
        var lIP : String = "";
        // A zero aPasObj builds a new native factory; any other value is adopted as is, and
        // fHeartBeat and fIP keep their initial values.
        if (aPasObj.toInt()==0) {
            // calculo lIP o IP
            val lMatchResultIP = Regex("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\$").find(aHostName)
            if (lMatchResultIP!=null) {
                lIP = lMatchResultIP.value;
            } else {
                // Sets a JVM-wide property before the lookup so that IPv4 is preferred; if
                // resolution throws, lIP stays empty and the URL is still built.
                System.setProperty("java.net.preferIPv4Stack" , "true");
                try {
                    lIP = InetAddress.getByName(aHostName).hostAddress
                } catch (e : Throwable) {
                    Log.w("Failed to  " + e.message, e)
                }
            }
            fHeartBeat = aHeartBeat;
            fIP = lIP;
            // Under STOMP 1.2, heart-beat 0,N means the client sends none and asks the server to
            // send one every N ms, which is 0,60000 by default.
            val lURL: String = "stomp://${lIP}:${aPort}?connect.accept-version=1.2&connect.heart-beat=0,${aHeartBeat}&connect.host=/";
            Log.i("RabbitMQ","URL = " + lURL);
            this.fPasObj = pBTConnectionFactory_Create(lURL,aUser,aPassword);
        } else {
            this.fPasObj = aPasObj;
        }
    }
    /**
     * Blocks the calling thread, and any connect failure or timeout is logged and reported as
     * false.
     */
    fun isPortOpen(ip: String, port: Int, timeout: Int): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(ip, port), timeout)
            socket.close()
            true
        } catch (e: Exception) {
            Log.e("Port","Connection error to $ip:$port timeout=$timeout")
            false
        }
    }
    fun createConnection() : BTConnection {
        return BTConnection(pBTConnectionFactory_CreateConnection(this.pasObj));
    }
    /**
     * After free the handle is 0, so createConnection and the timeout properties then pass 0 to
     * native code.
     */
    fun free() {
        pBTConnectionFactory_Free(this.pasObj);
        fPasObj =0;
    }
    var connectTimeOut : Long
        get() { return pBTConnectionFactory_Get_ConnectTimeOut(this.pasObj); }
        set(value) { pBTConnectionFactory_Set_ConnectTimeOut(this.pasObj, value) }
    var sendTimeOut : Long
        get() { return pBTConnectionFactory_Get_SendTimeOut(this.pasObj); }
        set(value) { pBTConnectionFactory_Set_SendTimeOut(this.pasObj, value) }
}
