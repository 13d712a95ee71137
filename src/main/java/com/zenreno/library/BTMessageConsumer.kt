/*
 * Wraps a native message consumer handle. receive waits up to aTimeOut for a message and returns
 * its text, getLastError reads the native error, and free releases the handle and resets it to 0.
 */
package com.zenreno.library

class BTMessageConsumer(aPasObj: Long) {
    private var PasObj : Long =0 ;
    private external fun pBTMessageConsumer_Receive(pasobj: Long,aTimeOut: Int): String
    private external fun pBTMessageConsumer_Get_LastError(pasobj: Long): String
    private external fun pBTMessageConsumer_Free(pasobj: Long) ;
    init {
        PasObj = aPasObj;
    }
    fun receive(aTimeOut: Int) : String {
        return pBTMessageConsumer_Receive(PasObj,aTimeOut);
    }
    fun getLastError(): String {
        return pBTMessageConsumer_Get_LastError(PasObj);
    }
    fun free() {
        pBTMessageConsumer_Free(PasObj);
        PasObj=0;
    }
}
