/*
 * Wraps a native connection handle so Kotlin code can start and stop the connection, read its last
 * error and heartbeat difference, and open sessions. Each method forwards PasObj to the matching
 * external function, and free releases the native object and zeroes PasObj, so later calls pass 0.
 */
package com.zenreno.library

import android.util.Log

class BTConnection(aPasObj: Long) {
    private var PasObj : Long;
    private external fun pBTConnection_CreateSession(pasobj: Long,aTransact: Boolean,ackMode: Int): Long
    private external fun pBTConnection_Get_LastError(pasobj: Long): String
    private external fun pBTConnection_GetHeartBeatDiff(pasobj: Long,aHost: String): Long
    private external fun pBTConnection_Start(pasobj: Long)
    private external fun pBTConnection_Stop(pasobj: Long)
    private external fun pBTConnection_Free(pasobj: Long) ;
    init {
        PasObj = aPasObj;
        Log.i("BTConnection","init with " + aPasObj);
    }
    fun start() {
        pBTConnection_Start(PasObj);
    }
    fun stop() {
        pBTConnection_Stop(PasObj);
    }
    fun getHeartBeatDiff(aHost: String) : Long {
        return pBTConnection_GetHeartBeatDiff(PasObj,aHost);
    }
    /**
     * The acknowledgement mode crosses to native code as its ordinal, so reordering
     * TAcknowledgementMode changes the value that is sent.
     */
    fun createSession(aTransact: Boolean, ackMode: TAcknowledgementMode) : BTSession {
        return BTSession(pBTConnection_CreateSession(PasObj,aTransact,ackMode.ordinal));
    }
    fun getLastError() : String {
        return pBTConnection_Get_LastError(PasObj);
    }
    fun free() {
        pBTConnection_Free(PasObj);
        PasObj=0;
    }
}
